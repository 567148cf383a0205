package cloud.ixmerio.sdk.shorts

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog

/** The YouTube page's chrome client: its console goes to the SDK's log. */
internal class ShortformWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        debugIxmeRioLog("youtube page: ${consoleMessage?.message()}")
        return true
    }
}
