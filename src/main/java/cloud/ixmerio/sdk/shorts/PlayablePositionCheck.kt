/*
 * Waits 500 ms unless in the detail view, then checks the holder's current adapter position. If
 * positions contains it, the player is prepared and started; otherwise it is paused.
 */
package cloud.ixmerio.sdk.shorts

import kotlinx.coroutines.delay

internal suspend fun playablePositionCheck(
    adapter: IxmeRioShortformAdapter,
    positions: List<Int>,
    holder: IxmeRioShortformAdapter.BaseViewHolder
) {
    if (adapter.listener.type != IxmeRioShortform.ViewType.DETAIL_TYPE) {
        delay(500)
    }
    if (positions.contains(holder.adapterPosition)) {
        holder.initVideoPlayer()
        holder.playVideo()
    } else {
        holder.pauseVideo()
    }
}
