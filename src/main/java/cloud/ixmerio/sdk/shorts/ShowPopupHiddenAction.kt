/*
 * Runs when the preview is hidden. It reports PREVIEW_HIDDEN for the shorts item at the preview's
 * current index, then releases the video and destroys the preview. With native tracing, the report
 * goes to the handler and out as a VIEW trace request from a coroutine in the activity's lifecycle
 * scope. Otherwise it is sent as a bridge message.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import kotlinx.coroutines.launch

internal class ShowPopupHiddenAction(
    private val shortsList: List<IxmeRioShortformData>,
    private val preview: IxmeRioShortformPreview,
    private val isNativeEventTrace: Boolean,
    private val activity: Activity,
    private val handler: IxmeRioShortformHandler?,
    private val parentSrn: String?,
    private val referrer: String?,
) : () -> Unit {
    override fun invoke() {
        // This is null when the current index is past the end of the list, and the report then
        // carries no shorts data.
        val shorts = shortsList.getOrNull(preview.currentMediaItemIndex)
        if(isNativeEventTrace){
            (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                handler?.onEvent(activity,null, "PREVIEW_HIDDEN", IxmeRioShortformMessageShortsInNative(shorts).toMap())
                IxmeRioEvent.sendShortformEventTrace(
                    request = IxmeRioShortformEventTraceRequest(
                        srn = parentSrn ?: shorts?.srn,
                        eventName = "PREVIEW_HIDDEN",
                        eventType = "VIEW",
                        eventCategory = "PREVIEW",
                        referrer = referrer,
                    )
                )
            }
        }else{
            IxmeRioShortformBridgeInterface.sendMessage(
                IxmeRioShortformCustomerSendingMessage.ON_SHORTFORM_PREVIEW_HIDDEN,
                IxmeRioShortformMessageOnShortformPreviewHidden(shorts)
            )
        }
        // Cleanup runs in both branches, after the report has been launched or sent.
        preview.releaseVideo()
        preview.destroy()
    }
}
