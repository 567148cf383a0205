/*
 * Fetches related shorts for an access key and shows them in a preview popup. Each setting is
 * chosen in order: first the caller's optional data, then this function's own flags or the SDK
 * config. A failed fetch does not stop the popup; the list and parent srn just stay null.
 * Cancellation is rethrown so the coroutine stops. When there is no SDK config, the function
 * returns before anything is built.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.view.View
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.extension.toDp
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.IxmeRioShortformServiceImpl
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun showPopupSuspend(
    data: IxmeRioShortformPreviewData?,
    activity: Activity, accessKey: String,
    isAutoClosed: Boolean,
    canTransition: Boolean,
    canVibrated: Boolean,
    listener: View.OnClickListener?
) {
    val shortsResponse = try {
        // With no data, null is passed as the request. The returned list is later capped by
        // maxCount through take; for example, 10 items with maxCount 3 keep the first 3.
        IxmeRioShortformServiceImpl().related(accessKey, data?.toRequest())
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine is not swallowed by the generic Throwable
        // catch below.
        throw e
    } catch (e: Throwable) {
        // Any other failure yields null, so the popup is still built, with a null shortsList and a
        // null parentSrn.
        null
    }
    // Without an SDK config, nothing is shown. Only a IxmeRioCommonError reaches the handler;
    // other exceptions return silently.
    val sdkConfig = try {
        IxmeRioNetwork.getSafeShortsConfig().sdk ?: return
    } catch (e: Exception) {
        data?.handler?.onError(activity, e as? IxmeRioCommonError ?: return)
        return
    }
    // Values not set by the caller fall back to the SDK config
    val previewData = IxmeRioShortformPreviewInternalData(
        activity = activity,
        accessKey = accessKey,
        shortsList = shortsResponse?.shortsList?.let { urlList ->
            data?.maxCount?.let { urlList.take(it) } ?: urlList
        }
    ).apply {
        // Config sizes go through toDp and are truncated to Int. Width and height both fall back
        // to the same previewMaxSize.
        this.width = data?.width ?: sdkConfig.previewMaxSize.toDp(activity).toInt()
        this.height = data?.height ?: sdkConfig.previewMaxSize.toDp(activity).toInt()
        this.marginTop = data?.marginTop ?: sdkConfig.previewMarginTop.toDp(activity).toInt()
        this.marginBottom = data?.marginBottom ?: sdkConfig.previewMarginBottom.toDp(activity).toInt()
        this.marginLeft = data?.marginLeft ?: sdkConfig.previewMarginLeft.toDp(activity).toInt()
        this.marginRight = data?.marginRight ?: sdkConfig.previewMarginRight.toDp(activity).toInt()
        // Radius is the only size kept as a Float, so it is not truncated.
        this.radius = data?.radius ?: sdkConfig.previewRadius.toDp(activity)
        // These three flags fall back to the function's parameters, not to the SDK config.
        this.isAutoClosed = data?.isAutoClosed ?: isAutoClosed
        this.canTransition = data?.canTransition ?: canTransition
        this.canVibrated = data?.canVibrated ?: canVibrated
        this.useCloseButton = data?.useCloseButton ?: sdkConfig.previewUseCloseButton
        this.enabledSwipeOut = data?.enabledSwipeOut ?: sdkConfig.enabledSwipeOut
        this.position = data?.position ?: sdkConfig.previewPosition.config
        this.isMuted = data?.isMuted ?: sdkConfig.previewIsMuted
        // These two have no config fallback and default to off.
        this.isEnabledVolumeKey = data?.isEnabledVolumeKey ?: false
        this.useCustomAction = data?.useCustomAction ?: false
        // Keeps the caller's original data, which may be null.
        this.relatedData = data
        this.isNativeEventTrace = true
    }
    previewData.apply {
        // Null when the related fetch failed.
        this.parentSrn = shortsResponse?.srn
        this.referrer = data?.referrer
        this.handler = data?.handler
        this.onClickListener = listener
    }

    // Hands the fully filled data to the popup display.
    IxmeRioShortformPreview.showPopup(previewData)
}
