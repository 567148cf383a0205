/*
 * Reports a close click on a preview in two ways. It first passes a PREVIEW_CLICK_CLOSE event with
 * the shorts data to the preview's handler, if one is set, and then sends a UI trace request in
 * the PREVIEW category.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

internal class InitCloseClickTrace(private val preview: IxmeRioShortformPreview, private val shorts : IxmeRioShortformData?) {
    fun trace(){
        preview.handler?.onEvent(preview.context, null, "PREVIEW_CLICK_CLOSE", IxmeRioShortformMessageShortsInNative(shorts).toMap())

        // The trace srn prefers the preview's parent srn and falls back to the shorts' own srn, so
        // it may be null when both are missing.
        IxmeRioEvent.sendShortformEventTrace(
            request = IxmeRioShortformEventTraceRequest(
                srn = preview.parentSrn ?: shorts?.srn,
                eventName = "PREVIEW_CLICK_CLOSE",
                eventType = "UI",
                eventCategory = "PREVIEW",
                referrer = preview.referrer,
            )
        )
    }
}
