/*
 * Waits 500 ms unless in the detail view, then prepares the holder's player and pauses or resumes
 * it as the pause request says.
 */
package cloud.ixmerio.sdk.shorts

import kotlinx.coroutines.delay

internal suspend fun shortsPauseCheck(
    adapter: IxmeRioShortformAdapter,
    holder: IxmeRioShortformAdapter.BaseViewHolder,
    data: IxmeRioShortformReceiveSetVideoPause
) {
    if (adapter.listener.type != IxmeRioShortform.ViewType.DETAIL_TYPE) {
        delay(500)
    }
    holder.initVideoPlayer()
    if (data.pause) {
        holder.pauseVideo()
    } else {
        holder.playVideo()
    }
}
