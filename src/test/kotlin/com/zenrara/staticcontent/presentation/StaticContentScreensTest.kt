/*
 * Drives the real MainActivity through Robolectric and the Compose test rule against a StubBackend
 * built from the default data file, with its rating section replaced by one that does not ask.
 * Each test calls openAccountTab, which writes the session and the prime popup flag before
 * building the activity so that its first screens read them, then taps through screens by their
 * visible text. waitUntil is the one waiting loop: it sleeps, idles the main looper and advances
 * the compose clock, and on timeout prints the semantics tree. Outgoing intents are read from
 * Robolectric's record of started activities, and embedded views are found by walking the window's
 * view tree.
 */
package com.zenrara.staticcontent.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.zenrara.localstorage.LocalStorage
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.pikapp.MainActivity
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import stub.backend.StubBackend

/**
 * About us, its sheets and the VAT certificate, privacy and security, and contact us, opened from
 * the Account tab of MainActivity against the stub backend's default data (the rating already
 * answered).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StaticContentScreensTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: StubBackend
    private lateinit var app: ActivityController<MainActivity>
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startBackend() {
        // User 1 has answered the rating prompt, which would cover the Account tab.
        val data = Json.parseToJsonElement(StubBackend.defaultDataFile.readText()).jsonObject
        // Adding the "rating" key to the parsed map replaces the default section whole, so only
        // ask = false is left of it.
        backend = StubBackend(JsonObject(data + ("rating" to buildJsonObject { put("ask", false) })).toString())
    }

    @After
    fun closeApp() {
        // The activity goes through pause, stop and destroy before the backend closes.
        app.pause().stop().destroy()
        backend.close()
    }

    /**
     * With signedIn = false the login flag is cleared and the token set to null, so the app starts
     * signed out.
     */
    private fun openAccountTab(signedIn: Boolean = false) {
        SessionLocalImpl().run {
            isLoggedIn = signedIn
            accessToken = if (signedIn) "token-1" else null
        }
        // User 1 is a prime member who has seen the prime welcome at an earlier start.
        LocalStorage.putBoolean("user_dismiss_prime_popup", signedIn)
        // setup() takes the activity through create, start and resume to visible, so its screens
        // exist before the Account tab is tapped.
        app = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup()
        tap("Account")
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        var waited = 0L
        while (!done()) {
            // The limit counts 100 ms of looper and compose time per round, not wall time, so
            // 15,000 means about 150 rounds; on timeout the whole semantics tree goes into the
            // error.
            if (waited > 15_000) throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString())
            // The real sleep gives work on other threads, such as backend calls, time to finish
            // between rounds.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            waited += 100
        }
    }

    private fun waitForText(text: String, substring: Boolean = false) = waitUntil("\"$text\" did not show") {
        // With substring false a node's whole text must equal the given text.
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun tap(text: String) {
        waitForText(text)
        // The wait comes first because onNodeWithText fails at once when no node matches; it also
        // fails when more than one node matches.
        compose.onNodeWithText(text).performClick()
    }

    /** The texts of the text views the screens embed (the privacy and terms sheets' HTML). */
    private fun viewTexts(): List<String> = views(TextView::class.java).map { it.text.trim().toString() }

    /** The views of [type] in the activity's window, depth first. */
    private fun <T : View> views(type: Class<T>, view: View = app.get().window.decorView): List<T> = when {
        // A matching view is returned without searching its children, so views of the same type
        // nested inside it are not listed.
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(type, view.getChildAt(it)) }
        else -> emptyList()
    }


    /**
     * Each call takes the next intent off the shadow's record, so two calls in a row read two
     * started intents in the order they were started.
     */
    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

    @Test
    fun aboutUsShowsItsTextAndTheVatCertificateOpensAsAPdf() {
        openAccountTab()
        tap("About us")
        // substring = true because this sentence is only the start of the About us text.
        waitForText("Pik brings the shops of your city to your door", substring = true)

        tap("VAT certificate")

        // The content description names page 1 of 1 of the shown certificate.
        waitUntil("The certificate's page did not show") {
            compose.onAllNodes(hasContentDescription("VAT certificate 1/1")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun thePrivacyPolicyAndTheTermsSheetsEachShowTheirOwnText() {
        openAccountTab()
        tap("About us")

        tap("Privacy policy")
        val privacy = "We keep your name, phone number and addresses to deliver your orders, and never sell them."
        // The sheets show their text in TextViews inside the window, not as compose text nodes, so
        // the check reads the view tree.
        waitUntil("The privacy policy did not show") { privacy in viewTexts() }
        // The privacy sheet is closed before the terms are tapped.
        compose.onNodeWithContentDescription("close").performClick()

        tap("Terms and conditions")
        val terms = "Orders are confirmed once the store accepts them. Prices include VAT."
        waitUntil("The terms did not show") { terms in viewTexts() }
    }

    @Test
    fun privacyAndSecurityLeadsToThePrivacyPolicyAndToDeletingTheAccountByEmail() {
        openAccountTab(signedIn = true)
        tap("Privacy and security")
        waitForText("Privacy policy")

        tap("Delete account")
        tap("Send email")

        val chooser = app.get().nextStarted()
        // The mail intent sits inside the started chooser as its EXTRA_INTENT; this typed
        // getParcelableExtra overload is the API 33 one.
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto:support@example.com", email.dataString)
    }

    @Test
    fun contactUsShowsTheDetailsAndHandsThePhoneToTheDialerAndTheEmailToAMailApp() {
        openAccountTab()
        tap("Contact us")
        waitForText("12 King Road, Riyadh")

        tap("+966 11 000 0000")
        val dial = app.get().nextStarted()
        // Action and data are compared as one pair in a single assertion.
        assertEquals(Intent.ACTION_DIAL to "tel:+966 11 000 0000", dial.action to dial.dataString)

        tap("support@pik.example")
        // The mail app is also reached through a chooser, so the intent is taken out of its extra.
        val email = app.get().nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@pik.example", email.action to email.dataString)
    }

    @Test
    fun shipmentsOpenTheMarketplaceInTheInAppWebViewWithTheSession() {
        openAccountTab(signedIn = true)
        tap("Shipments")

        // The marketplace page carries the session's token and language as query parameters.
        val page = "http://127.0.0.1/marketplace?tenant=pik&lang=en&token=token-1"
        waitUntil("The web view did not load the marketplace") {
            // The shadow's lastLoadedUrl is the URL of the last load call made on that web view.
            views(WebView::class.java).any { shadowOf(it).lastLoadedUrl == page }
        }
    }
}
