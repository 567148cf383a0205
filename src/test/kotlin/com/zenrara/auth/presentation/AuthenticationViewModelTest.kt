/*
 * Drives AuthenticationViewModel through sign-in and sign-out as the login and logout screens
 * would. Each test uses its own stub backend from the default file, closed by use. Outcomes are
 * read back through a new SessionLocalImpl and from LocalStorage, so they show what was persisted
 * rather than what the view model holds.
 */
package com.zenrara.auth.presentation

import com.zenrara.auth.presentation.data.AuthenticationEvents
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.localstorage.LocalStorage
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend
import stub.backend.signedInUser

/**
 * The sign-in's view model as the login and logout screens drive it.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticationViewModelTest {

    @Test
    fun aFinishedSignInKeepsTheTokensAndTheNameAndLeadsHome() = StubBackend.fromFile().use { backend ->
        startSession(backend)
        val viewModel = AuthenticationViewModel()

        // The start event only asks the screen to run the sign-in. The test then plays the
        // screen's part by sending the finished event with tokens, name and phone.
        viewModel.onEvent(AuthenticationEvents.StartIAMAuthentication)
        viewModel.authenticationViewState.awaitState { it.startAuthentication }
        viewModel.onEvent(AuthenticationEvents.OnIAMAuthenticationFinished("access", "refresh", "Sara", "966500000001", null))

        viewModel.authenticationViewState.awaitState { it.navigateToHome }
        val session = SessionLocalImpl()
        assertEquals("access", session.accessToken)
        assertEquals("refresh", session.refreshToken)
        assertEquals("Sara", session.fullName)
    }

    @Test
    fun theFendevikTenantSignsInWithItsTokenInstead() = StubBackend.fromFile().use { backend ->
        startSession(backend).apply {
            // With this tenant and token set on the session, the start event signs in by itself:
            // no screen step follows, and startAuthentication stays false.
            tenant = "fendevik"
            fendevikToken = "fendevik-1"
        }
        val viewModel = AuthenticationViewModel()

        viewModel.onEvent(AuthenticationEvents.StartIAMAuthentication)

        // The wait ends on either outcome, so an error returns at once instead of running out the
        // wait; the assertions then decide.
        val state = viewModel.authenticationViewState.awaitState { it.navigateToHome || it.error != null }
        assertFalse(state.startAuthentication)
        // The backend resolves the access token now stored in the session to user 1.
        assertEquals(1L, backend.state.signedInUser(SessionLocalImpl().accessToken)?.id)
    }

    @Test
    fun aFinishedSignOutClearsTheSessionCachedKeysAndSavedLocationThenRestarts() = StubBackend.fromFile().use { backend ->
        startSession(backend, token = "token-1").refreshToken = "refresh-1"
        // These keys are expected to be removed by sign-out.
        LocalStorage.putString("prime_status", "{}")
        LocalStorage.putString("home_current_location", "{}")
        val viewModel = AuthenticationViewModel()

        viewModel.onEvent(AuthenticationEvents.Logout)
        viewModel.logoutViewState.awaitState { it.startLogout }
        // Logout follows the same handshake as sign-in: the view model asks the screen to start,
        // then the test reports that the screen finished.
        viewModel.onEvent(AuthenticationEvents.OnLogoutFinished)

        viewModel.logoutViewState.awaitState { it.restartApp }
        val session = SessionLocalImpl()
        assertFalse(session.isLoggedIn)
        assertNull(session.accessToken)
        assertNull(session.refreshToken)
        assertNull(LocalStorage.getString("prime_status"))
        assertNull(LocalStorage.getString("home_current_location"))
    }
}
