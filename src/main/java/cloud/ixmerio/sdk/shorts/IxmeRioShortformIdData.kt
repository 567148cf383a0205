package cloud.ixmerio.sdk.shorts

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A short asked for by its id, with a value of the app's own that comes back with it. */
@Parcelize
data class IxmeRioShortformIdData @JvmOverloads constructor(
    val shortsId: String,
    val payload: String? = null,
) : Parcelable
