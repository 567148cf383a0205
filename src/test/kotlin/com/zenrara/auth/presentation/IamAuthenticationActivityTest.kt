/*
 * Runs the whole authorization code sign-in through AppAuth's activities under Robolectric, with
 * the host's Browser acting as the phone's browser and the stub backend as the identity server.
 * The test chains the activities by hand. Each started intent is taken by nextStarted and built
 * with Robolectric, and the management activity's result is fed back to the login activity.
 * awaitFinished then pumps the looper while the code exchange and the claims request finish.
 */
package com.zenrara.auth.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zenrara.pikapp.MyApp
import com.zenrara.testing.startSession
import host.Browser
import java.time.Duration
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.backend.StubBackend
import stub.backend.signedInUser

/**
 * The sign-in activity against the stub backend's sign-in stand-in (the data file signs in user 1,
 * Sara), with the phone's browser played by the host.
 */
@RunWith(RobolectricTestRunner::class)
class IamAuthenticationActivityTest {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()

    @Test
    fun loginRunsTheCodeFlowAndReturnsTokensTheBackendAcceptsWithTheUsersName() = StubBackend.fromFile().use { backend ->
        startSession(backend).environment = "DEVELOPMENT"
        Browser.install(app)
        val login = Robolectric.buildActivity(IamAuthenticationActivity::class.java,
            Intent(app, IamAuthenticationActivity::class.java).putExtra("operation", "login")).setup()

        // AppAuth's activity opens the sign-in page in the browser, which comes back with a code.
        val authorize = nextStarted()
        val manager = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authorize).setup()
        // The browser follows the authorization URL and returns the redirect intent that carries
        // the code.
        val redirect = Browser.open(nextStarted().dataString!!)!!
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, redirect).setup()
        // The redirect receiver's intent is delivered to the existing management activity.
        // Restarting and resuming it makes it process the intent and set its result.
        manager.newIntent(nextStarted()).restart().resume()
        // The login activity receives that result as the answer to the authorize intent it
        // started.
        shadowOf(login.get()).receiveResult(authorize, shadowOf(manager.get()).resultCode, shadowOf(manager.get()).resultIntent)

        // The code is exchanged for tokens, then the user's claims are read.
        awaitFinished(login)
        val result = shadowOf(login.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val token = result.resultIntent.getStringExtra("access_token")
        assertEquals(1L, backend.state.signedInUser(token)?.id)
        assertEquals("Sara Alqahtani", result.resultIntent.getStringExtra("full_name"))
        assertEquals("966500000001", result.resultIntent.getStringExtra("phone_number"))
    }

    /**
     * Polls for up to 10 s, idling the main looper 20 ms per pass, and returns the first intent
     * the application records. It throws AssertionError if none arrives.
     */
    private fun nextStarted(): Intent {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("No activity was started")
    }

    /**
     * Waits up to 10 s for the login activity to finish; check fails with IllegalStateException on
     * timeout.
     */
    private fun awaitFinished(activity: ActivityController<*>) {
        val end = System.currentTimeMillis() + 10_000
        while (!activity.get().isFinishing) {
            check(System.currentTimeMillis() < end) { "The sign-in did not finish" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
