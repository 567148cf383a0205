// The host app of the Fendevik tenant (the host's part, for the start command's --fendevik=TOKEN):
// an app that embeds Pik shows PikCustomerMainScreen with its own PikConfig. This one gives the
// app's own values (as MainActivity does for the dev flavor) with tenant FENDEVIK and the Fendevik
// token it was started with.
package host

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenrara.core.session.Session
import com.zenrara.customer.data.PikConfig
import com.zenrara.customer.presentation.main.PikCustomerMainScreen
import com.zenrara.pikapp.BuildConfig

class FendevikHost : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            PikCustomerMainScreen(
                PikConfig(
                    environment = Session.PikEnvironment.DEVELOPMENT,
                    versionName = BuildConfig.VERSION_NAME,
                    versionCode = BuildConfig.VERSION_CODE,
                    tenant = Session.Tenant.FENDEVIK,
                    fendevikToken = intent.getStringExtra(TOKEN).orEmpty(),
                    baseUrl = BuildConfig.BASE_URL,
                )
            )
        }
    }

    companion object {
        const val TOKEN = "fendevikToken"
    }
}
