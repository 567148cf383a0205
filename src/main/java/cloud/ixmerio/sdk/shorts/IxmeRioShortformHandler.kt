package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.content.Intent
import android.util.Log
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData

/**
 * What the app hears from the shorts (IxmeRioShortform.setHandler, or a collection's handler): errors,
 * the events of the feed and its page, shares (by default the system's share sheet), the shorts
 * shown and hidden, taps on a product or a banner, and the detail screen's start and end.
 */
open class IxmeRioShortformHandler {
    open fun onError(context: Context, error: IxmeRioCommonError) {
        Log.e("IxmeRioShortform", "onError ${error.code} ${error.message}")
    }

    open fun onEvent(context: Context, messenger: IxmeRioShortformMessageListener?, command: String, payload: Map<String, Any>) {}

    open fun onShare(context: Context, url: String) {
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    open fun onShare(context: Context, data: IxmeRioShortformShareData) {}

    open fun onShortsAttached(data: IxmeRioShortformData) {}

    open fun onShortsDetached(data: IxmeRioShortformData) {}

    open val onClickProductListener: IxmeRioShortformProductListener? get() = null

    open val onClickBannerListener: IxmeRioShortformUrlListener? get() = null

    open fun onCreate() {}

    open fun onDestroy() {}
}
