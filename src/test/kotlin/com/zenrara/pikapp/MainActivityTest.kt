/*
 * Starts MainActivity through Robolectric against a stub backend built before each test, and
 * checks what a user sees through the Compose semantics tree. Every activity controller made in a
 * test is collected and torn down after the test, before the backend closes. Session values are
 * written straight through SessionLocalImpl and LocalStorage before launch. Time is driven by
 * hand, because waitUntil advances the main looper and the Compose clock together. The two tests
 * whose code ends the process run that code inside withExitBlocked.
 */
package com.zenrara.pikapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.localstorage.LocalStorage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import stub.backend.StubBackend

/**
 * The app as a user starts it: MainActivity, against the stub backend on the port of the app's
 * server setting, with its default data file (version 1.0.0 released, user 1 with two carts and not
 * yet asked for a rating), on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: StubBackend
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startBackend() {
        backend = StubBackend.fromFile()
    }

    /**
     * Holds every controller started in a test, the crash activity included, so teardown reaches
     * each one.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @After
    fun closeApp() {
        // Each controller goes through pause, stop and destroy, the reverse of setup, before the
        // backend is closed.
        activities.forEach { it.pause().stop().destroy() }
        backend.close()
    }

    /**
     * setup runs create, start, post-create, resume and visible. The controller is recorded for
     * teardown.
     */
    private fun launch(intent: Intent = Intent(context, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { activities += it }

    /**
     * The session a finished login leaves for user 1 of the data file, a prime member who has seen
     * the prime welcome at an earlier start.
     */
    private fun signIn() = SessionLocalImpl().run {
        isLoggedIn = true
        accessToken = "token-1"
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
    }

    /**
     * Lets the app's time pass in steps of 100 ms (each also giving the app's background work some
     * real time) until [done], for at most [timeoutMillis] of app time.
     */
    private fun waitUntil(what: String, timeoutMillis: Long = 10_000, done: () -> Boolean) {
        // Counts app time, not wall time: each pass adds 100 whatever the sleep took. The check is
        // greater-than, so the default 10_000 limit fails only after 101 passes, which is 10.1
        // seconds of app time.
        var waited = 0L
        while (!done()) {
            if (waited > timeoutMillis) {
                throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString())
            }
            Thread.sleep(20)
            // The main looper and the Compose clock both move 100 ms per pass, so delays posted on
            // either side come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            waited += 100
        }
    }

    /**
     * Exact by default, so waitForText("2") matches only a node whose whole text is 2.
     */
    private fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

    private fun waitForText(text: String) = waitUntil("\"$text\" did not show") { shows(text) }

    @Test
    fun launchPassesTheVersionGateToHomeWithItsFiveTabs() {
        launch()

        // The search bar's placeholder cycles through the industries ("Search for Groceries", ...).
        waitUntil("The search bar did not show") { shows("Search for", substring = true) }
        // onNodeWithText expects a single node, so a tab label that is missing or shown twice
        // fails here.
        listOf("Home", "Stores", "Categories", "Cart", "Account").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        // Its search bar opens search.
        compose.onNodeWithText("Search for", substring = true).performClick()
        // The back icon's content description shows that the search screen has replaced home.
        waitUntil("Search did not open") {
            compose.onAllNodesWithContentDescription("icon back").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theCartTabShowsTheSignedInUsersCartCount() {
        signIn()
        launch()

        // With the exact match, only a node whose whole text is the count passes. Other texts that
        // contain a 2 do not.
        waitForText("2")
    }

    @Test
    fun losingTheNetworkShowsTheNoInternetScreenUntilItIsBack() {
        launch()
        waitForText("Home")
        // Robolectric's shadow exposes the network callbacks the app registered. The test can then
        // report the network as lost and back by calling those callbacks itself.
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork!!

        // Every registered callback gets onLost with the current active network, the same object
        // that onAvailable later hands back.
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        waitForText("No internet connection. Tap to retry.")
        // Tapping retry while still offline leads to a node that reads exactly "No internet
        // connection", separate from the banner's longer text.
        compose.onNodeWithText("No internet connection. Tap to retry.").performClick()
        waitForText("No internet connection")
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }

        // Matched as a substring, so neither the banner nor the full screen may remain.
        waitUntil("The no-internet screen stayed") { !shows("No internet connection", substring = true) }
        waitUntil("The search bar did not come back") { shows("Search for", substring = true) }
    }

    @Test
    fun theRatingSheetOpensAfterItsDelayAndSubmitsTheRating() {
        signIn()
        launch()

        // The sheet's delay elapses through the app time that waitUntil advances, so it must be
        // shorter than the 10-second default limit.
        waitForText("How was your experience?")
        // Index 2 clicks the third node described as Star, in semantics tree order.
        compose.onAllNodesWithContentDescription("Star")[2].performClick()
        compose.onNodeWithText("Submit").performClick()

        waitForText("Thank you for your rating!")
    }

    @Test
    fun anUncaughtExceptionOpensTheCrashScreen() {
        launch()
        val crash = RuntimeException("crash")

        // The default handler is called directly with the current thread, so no thread has to die.
        // The process exit it leads to is turned into an exception that is caught.
        withExitBlocked {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        }
        // nextStartedActivity takes the next intent started from the application. Robolectric does
        // not launch it, so CrashActivity is built from that same intent.
        val started = shadowOf(ApplicationProvider.getApplicationContext<MyApp>()).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, started.component?.className)
        // Recorded so teardown destroys the crash activity too.
        activities += Robolectric.buildActivity(CrashActivity::class.java, started).setup()

        waitForText("An unexpected error occurred")
        compose.onNodeWithText("Report and continue").assertExists()
        compose.onNodeWithText("Restart app").assertExists()
    }

    @Test
    fun aShakeOpensTheTrafficMonitorWhoseSwitchRestartsWithTheInterceptorOn() {
        // A start before this one left the environment of the dev flavor in the session.
        SessionLocalImpl().environment = "DEVELOPMENT"
        val sensors = context.getSystemService(SensorManager::class.java)!!
        // Added before launch so that the sensor exists when the app looks it up and registers for
        // its events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        launch()
        waitForText("Home")

        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
        // Sends four readings, each with 20 on the x axis, to every registered listener. The
        // timestamps are 0, 0.1, 0.2 and 0.3 seconds in nanoseconds.
        repeat(4) { i ->
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(20f, 0f, 0f))
                    .setTimestamp(i * 100_000_000L).build()
            )
        }
        waitForText("Do you want to enable traffic monitoring?")
        compose.onNodeWithText("Enable & restart app").performClick()

        // Checked right after the click, before the looper has run anything the click posted.
        assertTrue(SessionLocalImpl().enableHttpInterceptor)
        // Idling 500 ms runs whatever the app posted within that time, including the restart and
        // its exit. The exit is blocked, and the started intent is read next.
        withExitBlocked { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        val restart = shadowOf(ApplicationProvider.getApplicationContext<MyApp>()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
    }

    @Test
    fun aDeepLinkOpensItsDestination() {
        // Launched with a view intent on the app's deep link in place of the launcher intent, and
        // without a sign-in beforehand.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("pik-customer://account?autoLogin=false")))

        // The Account tab's screen, here a guest's.
        waitForText("Change language")
    }

    /** Runs [block], which ends the process as the app does, with the exit turned into an exception. */
    @Suppress("DEPRECATION")
    private fun withExitBlocked(block: () -> Unit) {
        // Kept so that finally restores it, even when block throws something other than
        // ExitBlocked.
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // System.exit calls checkExit, which throws before the process ends. checkPermission
            // does nothing, so every other check passes while this manager is installed.
            override fun checkExit(status: Int) = throw ExitBlocked()
            override fun checkPermission(perm: java.security.Permission?) = Unit
        })
        try {
            // An ExitBlocked from the block ends it quietly. Any other exception still propagates
            // after the old manager is restored.
            block()
        } catch (_: ExitBlocked) {
        } finally {
            System.setSecurityManager(previous)
        }
    }

    /**
     * A type of its own, so the catch above swallows only the blocked exit and not other
     * SecurityExceptions.
     */
    private class ExitBlocked : SecurityException()
}
