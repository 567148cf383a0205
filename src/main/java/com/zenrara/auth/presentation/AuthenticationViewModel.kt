/*
 * Runs sign-in, token refresh and sign-out for the UI through three state flows, each driven by a
 * pair of start and finished events. onEvent routes each event to a handler. The start handlers
 * mostly just set a flag (startAuthentication, startRefreshToken, startLogout) that tells the UI
 * to run the outside step. The exception is the FENDEVIK tenant, which signs in directly through
 * the repository. The finish handlers write tokens and profile into the shared session and set
 * navigateToHome, or on logout wipe the session and caches before asking the UI to exit or
 * restart.
 */
package com.zenrara.auth.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.auth.data.repository.AuthenticationRepositoryImpl
import com.zenrara.auth.presentation.data.AuthenticationEvents
import com.zenrara.auth.presentation.data.AuthenticationViewState
import com.zenrara.auth.presentation.data.LogoutViewState
import com.zenrara.auth.presentation.data.RefreshTokenViewState
import com.zenrara.auth.presentation.data.UserSession
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.DatastoreStorage
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes no constructor dependencies. Each collaborator is built lazily on first use, so the
 * location repository is only created when finishLogout runs.
 */
class AuthenticationViewModel: ViewModel() {
    /**
     * Shared store behind isLoggedIn and the tenant checks. The finish handlers fill it and
     * finishLogout nulls it.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }
    private val localStorage by lazy { LocalStorage }
    private val datastoreStorage by lazy { DatastoreStorage }
    private val authenticationRepository: AuthenticationRepositoryImpl by lazy { AuthenticationRepositoryImpl() }
    private val locationRepository: LocationRepositoryImpl by lazy { LocationRepositoryImpl() }

    /**
     * Every update on the three flows builds a fresh state object, so any field not passed falls
     * back to its default. Only dismissError keeps earlier values, through copy.
     */
    private val _authenticationViewState = MutableStateFlow(AuthenticationViewState())
    val authenticationViewState = _authenticationViewState.asCommonFlow()

    private val _refreshTokenViewState = MutableStateFlow(RefreshTokenViewState())
    val refreshTokenViewState = _refreshTokenViewState.asCommonFlow()

    private val _logoutViewState = MutableStateFlow(LogoutViewState())
    val logoutViewState = _logoutViewState.asCommonFlow()

    /**
     * Read from the session on each access, not cached, so it reflects the last write made by a
     * finish handler.
     */
    val isLoggedIn get() = session.isLoggedIn

    /**
     * The start events only ask the UI to begin an outside step. The finished events carry the
     * tokens and profile back in.
     */
    fun onEvent(event: AuthenticationEvents) {
        when (event) {
            is AuthenticationEvents.StartIAMAuthentication -> startIAMAuthentication()
            is AuthenticationEvents.OnIAMAuthenticationFinished -> finishIAMAuthentication(
                event.accessToken,
                event.refreshToken,
                event.fullName,
                event.phoneNumber,
                event.image
            )

            is AuthenticationEvents.RefreshToken -> refreshToken()
            is AuthenticationEvents.OnRefreshTokenFinished -> finishRefreshToken(
                event.accessToken,
                event.refreshToken,
                event.fullName,
                event.phoneNumber,
                event.image
            )

            is AuthenticationEvents.Logout -> logout()
            is AuthenticationEvents.OnLogoutFinished -> finishLogout()
        }
    }

    private fun startIAMAuthentication() {
        // Replaces the whole state, so any earlier error or navigateToHome is dropped before
        // either branch runs.
        _authenticationViewState.update { AuthenticationViewState(isLoading = true) }

        // The FENDEVIK tenant logs in with its stored token; other tenants are sent to the IAM login
        if (session.tenant.equals("FENDEVIK", ignoreCase = true)) {
            viewModelScope.launch {
                // A Success result passes the returned tokens to finishIAMAuthentication with
                // empty strings for name, phone and image, so those session fields become empty
                // rather than null. Any result other than Success or Error leaves the state
                // unchanged.
                authenticationRepository.loginWithFendevikToken(session.fendevikToken).collect { result ->
                    when (result) {
                        is ResponseResource.Success -> finishIAMAuthentication(
                            result.data.accessToken,
                            result.data.refreshToken,
                            "",
                            "",
                            ""
                        )

                        is ResponseResource.Error -> {
                            // Exactly one error field is set. AuthenticationException goes to
                            // authException and any other error goes to error. Both retry
                            // and dismiss only clear the errors and do not restart login.
                            _authenticationViewState.update {
                                AuthenticationViewState(
                                    data = null,
                                    navigateToHome = false,
                                    authException =
                                        if (result.error is AuthenticationException)
                                            AuthenticationException(result.error.message,
                                                { dismissError() },
                                                { dismissError() })
                                        else null,
                                    error =
                                        if (result.error !is AuthenticationException)
                                            UiError(result.error.message ?: "",
                                                { dismissError() },
                                                { dismissError() })
                                        else null,
                                    isLoading = false
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // isLoading is cleared at once here. The UI reacts to startAuthentication by running
            // the IAM login, then reports back with OnIAMAuthenticationFinished.
            _authenticationViewState.update {
                AuthenticationViewState(
                    startAuthentication = true,
                    data = null,
                    authException = null,
                    error = null,
                    isLoading = false
                )
            }
        }
    }


    /**
     * Reached both from the UI's finished event and from the FENDEVIK repository path, so it must
     * work with tokens from either source.
     */
    private fun finishIAMAuthentication(
        accessToken: String,
        refreshToken: String,
        fullName: String?,
        phoneNumber: String?,
        image: String?
    ) {
        // The session is written before the state is published, so anything reacting to
        // navigateToHome can already read the new tokens from session.
        session.isLoggedIn = true
        session.accessToken = accessToken
        session.refreshToken = refreshToken
        session.fullName = fullName
        session.phoneNumber = phoneNumber
        session.image = image

        // startAuthentication is reset to false, so a collector reading this state sees no pending
        // request to start login.
        _authenticationViewState.update {
            AuthenticationViewState(
                startAuthentication = false,
                navigateToHome = true, data = UserSession(
                    accessToken, refreshToken, fullName, phoneNumber, image
                ),
                authException = null,
                error = null,
                isLoading = false
            )
        }
        // Logged after the state is published. The customer ID is the phone number, which is an
        // empty string on the FENDEVIK path.
        Analytics.logEvent("Customer signed in", mapOf("Customer ID" to phoneNumber))
    }

    private fun refreshToken() {
        // The next update in this same call overwrites this loading value, and StateFlow
        // collectors may only see that second value.
        _refreshTokenViewState.update { RefreshTokenViewState(isLoading = true) }
        // As with sign-in, refresh is left to the UI: startRefreshToken asks it to refresh and
        // answer with OnRefreshTokenFinished.
        _refreshTokenViewState.update {
            RefreshTokenViewState(
                startRefreshToken = true,
                data = null,
                navigateToHome = false,
                authException = null,
                error = null,
                isLoading = false
            )
        }
    }

    /**
     * Writes the same session fields as finishIAMAuthentication, but publishes to the refresh flow
     * and logs no analytics event.
     */
    private fun finishRefreshToken(
        accessToken: String,
        refreshToken: String,
        fullName: String?,
        phoneNumber: String?,
        image: String?
    ) {
        session.isLoggedIn = true
        session.accessToken = accessToken
        session.refreshToken = refreshToken
        session.fullName = fullName
        session.phoneNumber = phoneNumber
        session.image = image

        // navigateToHome is raised on the refresh flow, separately from the sign-in flow's own
        // flag.
        _refreshTokenViewState.update {
            RefreshTokenViewState(
                navigateToHome = true,
                startRefreshToken = false,
                data = UserSession(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    fullName = fullName,
                    phoneNumber = phoneNumber,
                    image = image
                ),
                authException = null,
                error = null,
                isLoading = false
            )
        }
    }

    /**
     * Works like refreshToken: the loading value is replaced at once by startLogout, which the UI
     * answers with OnLogoutFinished.
     */
    private fun logout() {
        _logoutViewState.update { LogoutViewState(isLoading = true) }
        _logoutViewState.update {
            LogoutViewState(
                startLogout = true,
                restartApp = false,
                exitApp = false,
                authException = null,
                error = null,
                isLoading = false
            )
        }
    }

    /**
     * Order matters: analytics first while the phone number is still set, then session and storage
     * clearing, and last the tenant check that picks the outcome.
     */
    private fun finishLogout() {
        // Must run before the session is cleared, because phoneNumber is set to null just below.
        Analytics.logEvent("Customer signed out", mapOf("Customer ID" to session.phoneNumber))

        // tenant is not cleared here, so the check after the delay still sees the tenant of the
        // user who signed out.
        session.isLoggedIn = false
        session.accessToken = null
        session.refreshToken = null
        session.fullName = null
        session.phoneNumber = null
        session.image = null

        // Runs synchronously on the calling thread, unlike the datastore and location clears,
        // which run in launched coroutines.
        localStorage.clearAllCachedData()

        // Runs asynchronously, and the logout state is emitted only after this job completes.
        val datastoreJob = viewModelScope.launch { datastoreStorage.clearAll() }

        // Each key is written with null. The Boolean keys rely on putBoolean accepting a nullable
        // value.
        localStorage.putString("wishlist_cache", null)
        localStorage.putString("recently_viewed_products", null)
        localStorage.putBoolean("user_dismiss_tamara_hint", null)
        localStorage.putBoolean("user_dismiss_prime_popup", null)
        localStorage.putString("prime_status", null)

        // Launched on its own so it runs alongside the datastore clear. Both jobs are joined below
        // before the outcome is published.
        val locationJob = viewModelScope.launch {
            locationRepository.clearSavedLocation()
        }

        viewModelScope.launch {
            // Waits for the clearing coroutines launched above, then 500 ms more before
            // publishing the logout outcome.
            datastoreJob.join()
            locationJob.join()
            delay(500)
            // Example: a tenant of "fendevik" matches despite the case difference and leads to
            // exitApp. Any other tenant value leads to restartApp.
            if (session.tenant.equals("FENDEVIK", ignoreCase = true)) {
                _logoutViewState.update {
                    LogoutViewState(
                        exitApp = true,
                        isLoading = false,
                        startLogout = false,
                        authException = null,
                        error = null
                    )
                }
            } else {
                _logoutViewState.update {
                    LogoutViewState(
                        restartApp = true,
                        isLoading = false,
                        startLogout = false,
                        authException = null,
                        error = null
                    )
                }
            }
        }
    }


    /**
     * Touches only the sign-in flow. Errors on the refresh and logout states are never cleared by
     * this method.
     */
    private fun dismissError() {
        _authenticationViewState.update {
            // Uses copy so navigateToHome, data and startAuthentication survive, and only the two
            // error fields are cleared.
            _authenticationViewState.value.copy(authException = null, error = null)
        }
    }
}
