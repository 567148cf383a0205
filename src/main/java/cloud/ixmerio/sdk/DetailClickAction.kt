/*
 * Runs when the preview's detail control is clicked: it logs a PREVIEW_CLICK_DETAIL user event
 * under the preview's session id and, unless the data selects a custom action, opens the player
 * for the campaign key and referrer in that same session.
 */
package cloud.ixmerio.sdk

import android.app.Activity
import cloud.ixmerio.sdk.common.extension.isTablet
import cloud.ixmerio.sdk.network.IxmeRioEvent

class DetailClickAction(
    private val preview: IxmeRioPreview?,
    private val data: IxmeRioPreviewData,
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        if (preview == null) return
        preview.sendEventTrace(
            "PREVIEW_CLICK_DETAIL",
            IxmeRioEvent.EventCategory.DETAIL_PLAYER,
            IxmeRioEvent.EventType.USER, preview.ixmerioSessionId
        )
        if (data.useCustomAction) {

        } else {
            // The transition animation is set up only off tablets and only when the data allows
            // it.
            if (data.canTransition && !activity.isTablet()) {
                IxmeRio.setPreviewTransitionAnimation(activity, preview)
            }
            val playerData = IxmeRioPlayerData(data.campaignKey).apply {
                referrer = data.referrer
            }
            IxmeRio.play(activity, playerData, preview.ixmerioSessionId)
        }
    }
}
