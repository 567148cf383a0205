package cloud.ixmerio.sdk.shorts

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** The feed of a list of shorts by id: the ids, the one to start at, and the referrer. */
@Parcelize
data class IxmeRioShortformIdsData @JvmOverloads constructor(
    val ids: List<IxmeRioShortformIdData>?,
    val currentId: String? = null,
    val referrer: String? = null,
) : Parcelable {
    @IgnoredOnParcel
    var handler: IxmeRioShortformHandler? = null
}
