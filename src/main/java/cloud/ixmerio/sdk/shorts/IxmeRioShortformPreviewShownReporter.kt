/*
 * Reports that the preview was shown in two ways. The preview's optional handler gets a
 * PREVIEW_SHOWN event carrying the shorts data as a map, and IxmeRioEvent sends a VIEW trace in
 * category PREVIEW.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context

import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

class IxmeRioShortformPreviewShownReporter(
    private val preview: IxmeRioShortformPreview,
    private val context: Context,
    private val shorts: IxmeRioShortformData?
) {
    fun run() {
        // With no handler set, the local event is skipped, but the trace below is still sent.
        preview.handler?.onEvent(
            context,
            null,
            "PREVIEW_SHOWN",
            IxmeRioShortformMessageShortsInNative(shorts).toMap()
        )

        IxmeRioEvent.sendShortformEventTrace(
            IxmeRioShortformEventTraceRequest(
                srn = preview.parentSrn ?: shorts?.srn,
                eventName = "PREVIEW_SHOWN",
                eventType = "VIEW",
                eventCategory = "PREVIEW",
                referrer = preview.referrer
            )
        )
    }
}
