package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.view.View
import kotlinx.coroutines.delay

/** While the feed loads: its progress bar shows once the load has taken a second. */
internal suspend fun progressLoop(view: IxmeRioShortformDetailTypeView) {
    delay(1000)
    view.progressBar.visibility = View.VISIBLE
}

/** The feed's last short is in full view: with nothing more to load, the handler hears the end, once. */
internal fun scrollStateChangedLoad(view: IxmeRioShortformDetailTypeView, context: Context) {
    if (view.getHasMore()) return
    if (view.isShowShortformEnd.getAndSet(true)) return
    view.handler.onEvent(context, null, "DETAIL_LAST_SHORTS", emptyMap())
}
