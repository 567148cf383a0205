package cloud.ixmerio.sdk.shorts

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The detail feed's layout: one short per screen, one above the other. */
internal class IxmeRioShortformLayoutManager(
    context: Context,
    private val view: IxmeRioShortformDetailTypeView,
) : LinearLayoutManager(context, VERTICAL, false)
