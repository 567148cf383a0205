/*
 * Opens MainActivity signed in with token-1 and follows the Account tab to the wallet, checking
 * that the balance and two transactions show. Each test instance builds its backend from the
 * default data with a rating section that does not ask, and closes it after the test. The session
 * values and the prime popup flag are written before the activity is built, so its first screens
 * read them. waitForText drives the main looper and the compose clock until a text shows.
 */
package com.zenrara.wallet

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.localstorage.LocalStorage
import com.zenrara.pikapp.MainActivity
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.StubBackend

/** The wallet, opened from the Account tab of MainActivity, signed in as user 1 of the default data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WalletScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    // User 1 has answered the rating prompt, which would cover the Account tab.
    private val backend = StubBackend(JsonObject(Json.parseToJsonElement(StubBackend.defaultDataFile.readText()).jsonObject +
        ("rating" to buildJsonObject { put("ask", false) })).toString())

    @After
    fun stopBackend() = backend.close()

    /**
     * Matching on substrings lets a formatted price inside a longer text count; the 15,000 limit
     * counts 100 ms simulated steps, about 150 rounds of 50 ms real sleep each.
     */
    private fun waitForText(text: String) {
        var waited = 0L
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            if (waited > 15_000) throw AssertionError("\"$text\" did not show:\n" + compose.onAllNodes(isRoot()).printToString())
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            waited += 100
        }
    }

    @Test
    fun theAccountTabsWalletRowOpensTheBalanceAndTheTransactions() {
        SessionLocalImpl().run {
            isLoggedIn = true
            accessToken = "token-1"
        }
        // The prime popup is marked as dismissed so that it does not cover the tabs.
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
        val app = Robolectric.buildActivity(MainActivity::class.java, Intent(ApplicationProvider.getApplicationContext<Context>(), MainActivity::class.java)).setup()
        try {
            waitForText("Account")
            compose.onNodeWithText("Account").performClick()
            waitForText("Wallet")
            compose.onNodeWithText("Wallet").performClick()

            waitForText("Wallet balance")
            // The expected balance goes through CurrencyHelper.formatPrice, so it matches the text
            // the app builds for 42.5 with the same helper.
            waitForText(CurrencyHelper.formatPrice(42.5))
            waitForText("Paid for order 480")
            waitForText("Refund of order 470")
        } finally {
            // This runs in finally, so the activity is torn down even when a wait fails.
            app.pause().stop().destroy()
        }
    }
}
