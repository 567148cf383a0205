/*
 * Starts the full MainActivity against the stub backend with a logged-in session and follows flows
 * on the Home tab: the prime welcome popup, the flagged live videos row, and choosing a saved
 * address. Preferences and the experiment flag are set before launch. waitFor advances the main
 * looper and the Compose clock together until the text appears. After each test the flag property
 * is cleared and the backend is closed.
 */
package com.zenrara.home.presentation

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.pikapp.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import stub.backend.StubBackend

/**
 * What the Home tab opens, from MainActivity as the user starts it: user 1 of the default data
 * file, a prime member with two saved addresses; each start begins without a home location.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeJobsTest {

    /**
     * The rule is empty because Robolectric builds MainActivity itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: StubBackend

    @Before
    fun start() {
        // The backend is built with fromFile, and the session is written straight into
        // SessionLocalImpl rather than through startSession.
        backend = StubBackend.fromFile()
        SessionLocalImpl().run {
            isLoggedIn = true
            accessToken = "token-1"
        }
    }

    @After
    fun stop() {
        // The flag is a JVM-wide system property, so clearing it keeps it out of the next test.
        System.clearProperty("experiment.flags")
        backend.close()
    }

    /**
     * An explicit Intent names MainActivity, and setup takes the activity through create, start
     * and resume.
     */
    private fun launch() = Robolectric.buildActivity(
        MainActivity::class.java, Intent(ApplicationProvider.getApplicationContext<Context>(), MainActivity::class.java)
    ).setup()

    /**
     * Exact text match, unlike tap, which matches substrings.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Each pass sleeps 20 ms of real time, then moves the looper and the Compose clock forward 100
     * ms each. The counter adds up the simulated time, so the 15,000 limit allows about 150 passes
     * before the failure with the tree dump.
     */
    private fun waitFor(text: String) {
        var waited = 0L
        while (!shows(text)) {
            if (waited > 15_000) throw AssertionError("\"$text\" did not show:\n" + compose.onAllNodes(isRoot()).printToString())
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            waited += 100
        }
    }

    private fun tap(text: String) = compose.onAllNodes(hasText(text, substring = true))[0].performClick()

    @Test
    fun aPrimeMemberIsWelcomedOnceAndLetsGoLeavesItForGood() {
        launch()

        waitFor("Welcome to Prime")
        tap("Let's go")

        waitFor("Hello, Sara")
        // "Let's go" stores that the popup was dismissed.
        assertEquals(true, LocalStorage.getBoolean("user_dismiss_prime_popup"))
    }

    @Test
    fun theLiveVideosRowOpensTheListWhenItsFlagIsOn() {
        // Turns on the live-videos experiment for this launch.
        System.setProperty("experiment.flags", "live-videos")
        // Set beforehand so the prime popup does not appear.
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
        launch()

        waitFor("Live videos")
        tap("Live videos")

        waitFor("Video 4")
    }

    @Test
    fun aSavedAddressBecomesTheHomeLocationAndTheHomeFollowsIt() {
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
        launch()
        waitFor("Allow location access to find stores near you")
        // Cancel closes the location-permission prompt so the address picker can be reached.
        tap("Cancel")

        tap("Deliver to")
        waitFor("Office")
        tap("Office")
        waitFor("Confirm location")
        tap("Confirm location")

        waitFor("Stores near you")
        // The cast fails the test if the read is an error; the location must be the Office
        // address's point.
        assertEquals(Location(24.7136, 46.6753), runBlocking { LocationRepositoryImpl().getSavedLocation().first() }.let {
            (it as ResponseResource.Success).data.location
        })
    }
}
