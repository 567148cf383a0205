// The phone's web browser (the host's part), as much of one as the app's sign-in needs: installed, so
// the app's sign-in library finds a browser to open its page in, and loading a page of this machine
// (the sign-in stand-in) the way a person signing in there would end it: the page's redirects are
// followed, and one to a link the app handles goes back to the app.
package host

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Shadows.shadowOf

object Browser {
    const val PACKAGE = "host.browser"

    fun install(app: Application) {
        val pm = shadowOf(app.packageManager)
        if (pm.getInternalMutablePackageInfo(PACKAGE) != null) return
        val activity = ActivityInfo().apply {
            packageName = PACKAGE
            name = "$PACKAGE.BrowserActivity"
            exported = true
        }
        pm.installPackage(PackageInfo().apply {
            packageName = PACKAGE
            versionName = "1.0"
            signatures = arrayOf(Signature(byteArrayOf(1, 2, 3, 4)))
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE; enabled = true }
        })
        pm.addOrUpdateActivity(activity)
        pm.addIntentFilterForActivity(ComponentName(PACKAGE, activity.name), IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /**
     * Loads [url] if it is a page of this machine, following its redirects; answers the link the
     * page leads to outside the web (to be opened in the app), or null where the page ends.
     */
    fun open(url: String): Intent? {
        var location = url
        repeat(10) {
            val uri = Uri.parse(location)
            if (uri.scheme != "http" && uri.scheme != "https") {
                return Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
            }
            if (uri.host != "127.0.0.1" && uri.host != "localhost") return null
            val connection = (URL(location).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
            val next = try {
                if (connection.responseCode in 300..399) connection.getHeaderField("Location") else null
            } finally {
                connection.disconnect()
            }
            location = next ?: return null
        }
        return null
    }
}
