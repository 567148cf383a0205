/*
 * Handles a tap on the preview that opens full playback. It takes the shorts item at the preview's
 * current media index and may start the transition animation. Unless a custom action is used, it
 * then loads the SDK config in the activity's lifecycle scope and starts playback from the
 * preview's current position. Separately, the click is reported either natively, through a handler
 * event plus a trace request, or as a bridge message. The playback and the native trace share the
 * session id made at the start of each call.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import kotlinx.coroutines.launch

internal class ShowPopupClickAction(
    private val shortsList: List<IxmeRioShortformData>,
    private val preview: IxmeRioShortformPreview,
    private val canTransition: Boolean,
    private val activity: Activity,
    private val useCustomAction : Boolean,
    private val isNativeEventTrace : Boolean,
    private val handler: IxmeRioShortformHandler?,
    private val referrer: String?,
    private val relatedData: IxmeRioShortformRelatedData?,
    private val parentSrn: String?,
) : () -> Unit {
    override fun invoke() {
        val ixmerioSessionId = IxmeRioCommon.makeIxmerioSeesionId()
        // getOrNull gives null for an out-of-range index, such as index 3 on a two-item list, so
        // playback and tracing then pass a null shortsId or srn instead of throwing.
        val shorts = shortsList.getOrNull(preview.currentMediaItemIndex)
        if(canTransition)IxmeRioShortform.setPreviewTransitionAnimation(activity,preview)
        if(!useCustomAction) {
            (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                val sdkConfig = try {
                    // A config without an sdk section ends the coroutine quietly, without playing.
                    IxmeRioNetwork.getSafeShortsConfig().sdk ?: return@launch
                }catch (e: Exception){
                    // Only IxmeRioCommonError reaches the handler. Other exceptions are dropped.
                    reportError(e)
                    return@launch
                }
                // This flag chooses the play call: when it is set, relatedData is not passed;
                // otherwise relatedData is passed by position, followed by isEnterPreview true and
                // the start position.
                if(sdkConfig.previewDetailCollectionListAll){
                    IxmeRioShortform.play(activity, IxmeRioShortformCollectionData(shortsId = shorts?.shortsId, referrer = referrer).apply {
                        this.handler = this@ShowPopupClickAction.handler
                    }, isEnterPreview = true, startPositionMs = preview.currentPosition, ixmerioSessionId = ixmerioSessionId)
                }else{
                    IxmeRioShortform.play(activity, IxmeRioShortformCollectionData(shortsId = shorts?.shortsId, referrer = referrer).apply {
                        this.handler = this@ShowPopupClickAction.handler
                    }, relatedData, true, preview.currentPosition, ixmerioSessionId = ixmerioSessionId)
                }
            }
        }
        if(isNativeEventTrace){
            (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                handler?.onEvent(activity,null, "PREVIEW_CLICK_SHOW", IxmeRioShortformMessageShortsInNative(shorts).toMap())
                IxmeRioEvent.sendShortformEventTrace(
                    request = IxmeRioShortformEventTraceRequest(
                        srn = parentSrn ?: shorts?.srn,
                        eventName = "PREVIEW_CLICK_SHOW",
                        eventType = "UI",
                        eventCategory = "PREVIEW",
                        ixmerioSessionId = ixmerioSessionId,
                        referrer = referrer,
                    )
                )
            }
        }else{
            // Without native tracing, the click goes out only as a bridge message carrying the
            // shorts item, and no trace request is sent from here.
            IxmeRioShortformBridgeInterface.sendMessage(
                IxmeRioShortformCustomerSendingMessage.ON_CLICK_SHORTFORM_PREVIEW,
                IxmeRioShortformMessageOnClickShortformPreview(shorts)
            )
        }

    }
    /**
     * Reports nothing if the preview has no context or the exception is not a IxmeRioCommonError.
     */
    private fun reportError(e : Exception) {
        handler?.onError(preview.context ?: return, (e as? IxmeRioCommonError) ?: return)
    }
}
