/*
 * Every 100 ms sends the holder's position in whole seconds (2750 ms gives 2) to its WebView,
 * running until the coroutine is cancelled.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

import kotlinx.coroutines.delay

internal suspend fun videoDurationCheck(holder: IxmeRioShortformAdapter.BaseViewHolder, item: IxmeRioShortformData) = repeat(Int.MAX_VALUE){
    delay(100)
    holder.webView?.onVideoTimeUpdated(
        IxmeRioShortformMessageOnVideoTimeUpdated(
            item.srn,
            holder.videoUrl,
            holder.currentPosition / 1000
        )
    )
}
