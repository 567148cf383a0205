/*
 * Runs when a preview is dismissed. It logs a player_close action, notifies the close listener,
 * schedules the player view to hide, and sends a PREVIEW_DISMISS trace when the campaign has an
 * id.
 */
package cloud.ixmerio.sdk

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.network.IxmeRioEvent
import kotlinx.coroutines.launch

internal class PreviewDismissHandler(
    private val context: Context,
    private val preview: IxmeRioPreview,
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        IxmeRio.sendEvent(
            context,
            "player_close",
            IxmeRioLog.Feature.ACTION,
            preview.campaignKey,
            mapOf("type" to "preview")
        )
        preview.onCloseListener?.onClosed(preview)
        // Cancelling the pending hide first means repeated dismissals leave only one hide
        // scheduled.
        preview.playerHideJob?.cancel()
        val activity = context as? LifecycleOwner
        // If the context is not a LifecycleOwner, nothing is launched, playerHideJob becomes null,
        // and the player is not hidden here.
        preview.playerHideJob = activity?.lifecycleScope?.launch {
            preview.hidePlayerAfterDelay()
        }
        val campaignId = preview.campaignConfig.campaignId
        if (campaignId != null) {
            preview.sendEventTrace(
                "PREVIEW_DISMISS",
                IxmeRioEvent.EventCategory.PREVIEW,
                IxmeRioEvent.EventType.SYSTEM,
                preview.ixmerioSessionId
            )
        }
    }
}
