/*
 * Serves as the base class an app extends to react to player events: handleNavigation is the only
 * abstract member, and every other hook except handleShare does nothing by default. handleShare
 * checks the share URL. If the URL is missing, it reports the error through both onError
 * overloads. Otherwise it opens the system share chooser with the URL as plain text. Several hooks
 * come in pairs, where the deprecated overload is replaced by one taking a Context, a JSONObject
 * or an IxmeRioCommonError.
 */
package cloud.ixmerio.sdk

import android.content.Context
import android.content.Intent
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import org.json.JSONObject

abstract class IxmeRioHandler {
    abstract fun handleNavigation(context : Context, url : String)
    @Deprecated("Use `IxmeRioHandler.handleCustomAction(context: Context, id: String, type: String, payload: JSONObject, callback: IxmeRioHandlerCallback)` instead.")
    open fun handleCustomAction(context: Context, id : String, type : String, payload: String, callback: IxmeRioHandlerCallback) {}
    open fun handleCustomAction(context : Context, id : String, type: String, payload: JSONObject, callback: IxmeRioHandlerCallback){}
    open fun handleDownloadCoupon(context: Context, couponId: String, callback: IxmeRioHandlerCallback) {}
    open fun handleShare(context: Context, data: IxmeRioPlayerShareData) {
        // isNullOrEmpty treats a null URL and an empty URL alike as missing, and no intent is
        // started in either case.
        if(data.url.isNullOrEmpty()){
            onError(context,
                IxmeRioCommonError(
                    data = IxmeRioCommonErrorData.NOT_INITIALIZED_SHARE_URL
                )
            )
            // Also notify through the deprecated callback for older integrations
            val error = IxmeRioCommonError(data = IxmeRioCommonErrorData.NOT_INITIALIZED_SHARE_URL)
            // If the error has no message, the elvis return leaves handleShare before this call,
            // so overrides of the deprecated overload see nothing in that case.
            onError(context, error.code.toString(), error.message ?: return)
            return
        }
        // ACTION_SEND with EXTRA_TEXT and a text/plain type lets any app that accepts shared text
        // receive the URL.
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, data.url)
            type = "text/plain"
        }
        // A null title leaves the chooser without a custom heading.
        val shareIntent = Intent.createChooser(intent, null)
        context.startActivity(shareIntent)
    }
    open fun onReceivedCommand(context: Context, command: String, data: JSONObject) {}
    @Deprecated("Use `IxmeRioHandler.onError(context: Context, error: IxmeRioCommonError)` instead.")
    open fun onError(context: Context, code: String, message: String) {}
    open fun onError(context: Context, error: IxmeRioCommonError) {}
    @Deprecated("Use `IxmeRioHandler.onEvent(context: Context, data: IxmeRioLog.Data)` instead.")
    open fun log(data: IxmeRioLog.Data) {}
    open fun onEvent(context: Context, data: IxmeRioLog.Data) {}
    open fun onSetUserName(jsonObject: JSONObject) {}
    open fun onCampaignInfo(campaignInfo: JSONObject) {}
    open fun onChangeCampaignStatus(context: Context, campaignStatus: String) {}
    /**
     * kotlin.Boolean is written fully qualified but is the same type as Boolean.
     */
    open fun onChangedPlayerStatus(isPipMode: kotlin.Boolean, playerLifecycle: IxmeRio.PlayerLifecycle) {}
}
