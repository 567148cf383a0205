package cloud.ixmerio.sdk.shorts

import android.content.Context

/** A tap on a short's banner, with the link it leads to. */
fun interface IxmeRioShortformUrlListener {
    fun onClick(context: Context, data: IxmeRioShortformIdentifier?, url: String)
}
