/*
 * Runs an OpenID Connect sign-in, token refresh or sign-out with the AppAuth library and returns
 * the outcome to the calling screen as an activity result. onCreate checks the configuration and
 * may reset the stored state, then decide picks the operation from the OPERATION extra. Login
 * passes between a single-thread executor and the UI thread in a fixed order: get the service
 * configuration, get a client ID, build the request, warm up a Custom Tab, then launch the
 * browser. onActivityResult then leads to the code exchange and the userinfo fetch, and setData
 * returns the tokens and profile fields. AuthStateManager's current AuthState and the atomic
 * references are the state these threads share, and a latch makes the browser launch wait for the
 * warm-up.
 */
package com.zenrara.auth.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

import com.zenrara.auth.R
import com.zenrara.auth.data.AuthStateManager
import com.zenrara.auth.data.Configuration

import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.RegistrationRequest
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.browser.BrowserMatcher

import okio.buffer
import okio.source

import org.json.JSONException
import org.json.JSONObject

class IamAuthenticationActivity : AppCompatActivity() {
    /**
     * Single-thread executor, so submitted tasks run one at a time in the order given. onStop
     * shuts it down and onStart replaces it, because a shut-down executor rejects new tasks.
     */
    private lateinit var mExecutor: ExecutorService
    private lateinit var mStateManager: AuthStateManager
    private lateinit var mConfiguration: Configuration

    /**
     * Client ID chosen by initializeClient or handleRegistrationResponse, and read later by
     * createAuthRequest.
     */
    private val mClientId = AtomicReference<String?>()
    /**
     * Built on the UI thread by createAuthRequest and read on the executor by warmUpBrowser and
     * doAuth, hence the atomic holder; recreateAuthorizationService resets it to null.
     */
    private val mAuthRequest = AtomicReference<AuthorizationRequest?>()
    /**
     * Custom Tabs intent made by warmUpBrowser; doAuth uses it only after the latch opens.
     */
    private val mAuthIntent = AtomicReference<CustomTabsIntent?>()
    /**
     * warmUpBrowser replaces it with a fresh count-of-one latch before each login attempt; doAuth
     * blocks on it until the warm-up task counts it down.
     */
    private var mAuthIntentLatch = CountDownLatch(1)
    private lateinit var mAuthService: AuthorizationService
    /**
     * doAuth starts the browser only while this is false.
     */
    private var mUsePendingIntents = false
    /**
     * Accepts any installed browser; createAuthorizationService applies it to each service it
     * builds.
     */
    private var mBrowserMatcher: BrowserMatcher = AnyBrowserMatcher.INSTANCE

    /**
     * Parsed userinfo response. onSaveInstanceState saves it, onCreate restores it, and
     * extractUserInfo reads its fields.
     */
    private val mUserInfoJson = AtomicReference<JSONObject?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iam_authentication)

        // Created first, because later steps in onCreate may submit work to it.
        mExecutor = Executors.newSingleThreadExecutor()
        mStateManager = AuthStateManager.getInstance(this)
        mConfiguration = Configuration.getInstance(this)
        // First service, built without the browser matcher; login replaces it through
        // recreateAuthorizationService.
        mAuthService = AuthorizationService(
            this, AppAuthConfiguration
                .Builder()
                .setConnectionBuilder(mConfiguration.connectionBuilder)
                .build()
        )

        // With an invalid configuration the error is shown and no result is set, so the activity
        // stays open on the error screen.
        if (!mConfiguration.isValid) {
            displayError(mConfiguration.configurationError)
            return
        }

        if (mStateManager.current.isAuthorized) {
            // An authorized state that was built under an older configuration is thrown away, and
            // the operation is not run.
            if (mConfiguration.hasConfigurationChanged()) {
                // discard any existing authorization state due to the change of configuration
                Log.i(TAG, "Configuration change detected, discarding old state")
                mStateManager.replace(AuthState())
                mConfiguration.acceptConfiguration()
                Log.i(TAG, "User is already authenticated")
                Toast.makeText(this, "Configuration change detected", Toast.LENGTH_SHORT).show()

                // The state was just replaced with an empty AuthState, so signOut finds no service
                // configuration and only returns RESULT_OK and finishes.
                signOut()
                return
            }
        }
        // Reached when the user is not authorized, or is authorized with an unchanged
        // configuration. A changed configuration resets the state here and the requested operation
        // still runs.
        if (mConfiguration.hasConfigurationChanged()) {
            // discard any existing authorization state due to the change of configuration
            Log.i(TAG, "Configuration change detected, discarding old state")
            mStateManager.replace(AuthState())
            mConfiguration.acceptConfiguration()
        } else if (savedInstanceState != null) {
            try {
                // user info is only saved once it has been fetched
                val savedUserInfo = savedInstanceState.getString(KEY_USER_INFO)
                if (savedUserInfo != null) {
                    mUserInfoJson.set(JSONObject(savedUserInfo))
                }
            } catch (ex: JSONException) {
                Log.e(TAG, "Failed to parse saved user info JSON, discarding", ex)
            }
        }

        // The caller can set this flag to end the activity at once with RESULT_CANCELED.
        if (intent.getBooleanExtra(EXTRA_FAILED, false)) {
            displayError("Authorization canceled")
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        decide()
    }

    private fun decide() {
        // A missing or unknown operation matches no branch, so the screen shows only its layout
        // and no result is set.
        val operation = intent.extras?.get(OPERATION)

        when (operation) {
            LOGIN -> {
                displayLoading(LOGIN.uppercase())
                Log.d(TAG, LOGIN.uppercase())
                // initializeAppAuth runs on the executor; each later step moves back to the UI
                // thread when it has to touch views.
                mExecutor.submit { this.initializeAppAuth() }
            }

            LOGOUT -> {
                displayLoading(LOGOUT.uppercase())
                Log.d(TAG, LOGOUT.uppercase())
                // Runs on the UI thread because it may start the end-session activity or finish at
                // once.
                endSession()
            }

            REFRESH_TOKEN -> {
                displayLoading("REFRESH_TOKEN")
                Log.d(TAG, "isAuthorized: ${mStateManager.current.isAuthorized}")
                Log.d(TAG, "token: " + if (mStateManager.current.refreshToken != null) "<present>" else "null")
                // Without an authorized state and a refresh token there is nothing to refresh, so
                // the full login flow runs instead.
                if (mStateManager.current.isAuthorized && mStateManager.current.refreshToken != null) {
                    refreshAccessToken()
                } else {
                    mExecutor.submit { this.initializeAppAuth() }
                }
            }
        }
    }

    private fun displayLoading(loadingMessage: String?) {
        findViewById<View>(R.id.loading_container)?.visibility = View.VISIBLE
        (findViewById<View>(R.id.loading_description) as TextView).text = loadingMessage
    }

    private fun displayError(error: String?) {
        // Showing an error also hides the loading panel, so only one of the two panels is visible.
        findViewById<View>(R.id.error_container)?.visibility = View.VISIBLE
        findViewById<View>(R.id.loading_container)?.visibility = View.GONE
        (findViewById<View>(R.id.error_description) as TextView).text = error
    }

    private fun displayErrorLater(error: String?, recoverable: Boolean) {
        // Posts to the UI thread so that callbacks on background threads can report errors.
        runOnUiThread { displayError(error) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved until the userinfo response has been parsed.
        if (mUserInfoJson.get() != null) {
            outState.putString(KEY_USER_INFO, mUserInfoJson.toString())
        }
    }

    override fun onStart() {
        super.onStart()
        // Gives the activity a working executor again after onStop, for example when it returns
        // from the browser.
        if (mExecutor.isShutdown) {
            mExecutor = Executors.newSingleThreadExecutor()
        }
    }

    override fun onStop() {
        super.onStop()
        // shutdownNow interrupts a running task, such as doAuth waiting on the latch, and drops
        // queued ones.
        mExecutor.shutdownNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the AppAuth service; later callbacks must not use it.
        mAuthService.dispose()
        mExecutor.shutdownNow()
    }

    private fun extractUserInfo(setData: Boolean) {
        // Read before the JSON so that the returned tokens come from the state updated by the last
        // token response.
        val state = mStateManager.current

        var FullName: String? = null
        var Phone: String? = null
        var Image: String? = null
        val userInfo = mUserInfoJson.get()
        // Each of the three fields is optional: a missing key leaves null, and a JSONException
        // keeps whatever was read before the failure.
        if (userInfo != null) {
            try {
                FullName =
                    if (userInfo.has("fullName")) userInfo.getString("fullName") else null
                // The preferred_username claim is returned to the caller under phone_number; for
                // example {"preferred_username":"0912…"} yields that string as the phone.
                Phone =
                    if (userInfo.has("preferred_username")) userInfo.getString("preferred_username") else null
                Image = if (userInfo.has("picture")) userInfo.getString("picture") else null

            } catch (ex: JSONException) {
                Log.e(TAG, "Failed to read userinfo JSON", ex)
            }
        }
        // Only the true form ends the flow; the false calls just read the fields.
        if (setData) {
            setData(state.accessToken, state.refreshToken, FullName, Phone, Image)
        }
    }

    private fun setData(
        access_token: String?,
        refresh_token: String?,
        full_name: String?,
        phone_number: String?,
        image: String?
    ) {
        // The result carries five string extras; a null value is still put in under its key.
        val intent = Intent()
        intent.putExtra("access_token", access_token)
        intent.putExtra("refresh_token", refresh_token)
        intent.putExtra("full_name", full_name)
        intent.putExtra("phone_number", phone_number)
        intent.putExtra("image", image)
        setResult(RESULT_OK, intent)
        // Finishing here ends a successful login or refresh with RESULT_OK.
        finish()
    }

    private fun initializeAppAuth() {
        Log.i(TAG, "Initializing AppAuth")
        // Each login starts with a new service and cleared request and intent, so nothing from an
        // earlier attempt is reused.
        recreateAuthorizationService()

        // A service configuration already in the stored state skips discovery and the static
        // endpoints.
        if (mStateManager.current.authorizationServiceConfiguration != null) {
            Log.i(TAG, "auth config already established")
            initializeClient()
            return
        }

        // Without a discovery URI the configuration comes from static endpoint values; a missing
        // authorization or token endpoint becomes Uri.EMPTY.
        if (mConfiguration.discoveryUri == null) {
            Log.i(TAG, "Creating auth config from res/raw/auth_config.json")
            val config = AuthorizationServiceConfiguration(
                mConfiguration.authEndpointUri ?: Uri.EMPTY,
                mConfiguration.tokenEndpointUri ?: Uri.EMPTY,
                mConfiguration.registrationEndpointUri,
                mConfiguration.endSessionEndpoint
            )

            // Replacing the whole AuthState drops any earlier tokens and registration, leaving
            // only the new configuration.
            mStateManager.replace(AuthState(config))
            initializeClient()
            return
        }

        runOnUiThread { displayLoading("Retrieving discovery document") }
        Log.i(TAG, "Retrieving OpenID discovery doc")
        // Asynchronous fetch; the result goes to handleConfigurationRetrievalResult, which
        // continues the chain.
        AuthorizationServiceConfiguration.fetchFromUrl(
            mConfiguration.discoveryUri ?: Uri.EMPTY,
            { config: AuthorizationServiceConfiguration?, ex: AuthorizationException? ->
                this.handleConfigurationRetrievalResult(
                    config,
                    ex
                )
            },
            mConfiguration.connectionBuilder
        )
    }

    private fun recreateAuthorizationService() {
        Log.i(TAG, "Discarding existing AuthService instance")
        // The old service is disposed of before the new one replaces it.
        mAuthService.dispose()
        mAuthService = createAuthorizationService()
        mAuthRequest.set(null)
        // Clearing these makes doAuth skip launching until the new request and intent have been
        // built.
        mAuthIntent.set(null)
    }

    private fun createAuthorizationService(): AuthorizationService {
        Log.i(TAG, "Creating authorization service")
        val builder = AppAuthConfiguration.Builder()
        // Unlike the service built in onCreate, this one has the browser matcher set.
        builder.setBrowserMatcher(mBrowserMatcher)
        builder.setConnectionBuilder(mConfiguration.connectionBuilder)

        return AuthorizationService(this, builder.build())
    }

    private fun handleConfigurationRetrievalResult(
        config: AuthorizationServiceConfiguration?,
        ex: AuthorizationException?
    ) {
        // A null configuration is treated as failure whether or not an exception came with it; the
        // error stays on screen and no result is set.
        if (config == null) {
            Log.i(TAG, "Failed to retrieve discovery document", ex)
            displayError("Failed to retrieve discovery document: " + ex?.message)
            return
        }

        Log.i(TAG, "Discovery document retrieved")
        // The fetched configuration starts a new AuthState, dropping any earlier tokens.
        mStateManager.replace(AuthState(config))
        // The next step goes back on the executor.
        mExecutor.submit { this.initializeClient() }
    }

    private fun initializeClient() {
        // Client ID sources are tried in order: static configuration, a stored dynamic
        // registration, then a new registration.
        if (mConfiguration.clientId != null) {
            Log.i(TAG, "Using static client ID: " + mConfiguration.clientId)
            // use a statically configured client ID
            mClientId.set(mConfiguration.clientId)
            // initializeAuthRequest updates views, so it runs on the UI thread.
            runOnUiThread { this.initializeAuthRequest() }
            return
        }

        val lastResponse = mStateManager.current.lastRegistrationResponse
        if (lastResponse != null) {
            Log.i(TAG, "Using dynamic client ID: " + lastResponse.clientId)
            // already dynamically registered a client ID
            mClientId.set(lastResponse.clientId)
            runOnUiThread { this.initializeAuthRequest() }
            return
        }

        runOnUiThread { displayLoading("Dynamically registering client") }
        Log.i(TAG, "Dynamically registering client")

        val config = mStateManager.current.authorizationServiceConfiguration
        // With no service configuration no registration is sent, and the loading message stays
        // shown.
        if (config != null) {
            val registrationRequest = RegistrationRequest.Builder(
                config, listOf<Uri>(mConfiguration.redirectUri)
            )
                .setTokenEndpointAuthenticationMethod("client_secret_basic")
                .build()

            mAuthService.performRegistrationRequest(registrationRequest) { response, ex ->
                this.handleRegistrationResponse(
                    response,
                    ex
                )
            }
        }
    }

    private fun handleRegistrationResponse(
        response: RegistrationResponse?,
        ex: AuthorizationException?
    ) {
        // The registration outcome is stored even on failure, before the response is checked.
        mStateManager.updateAfterRegistration(response, ex)
        if (response == null) {
            Log.i(TAG, "Failed to dynamically register client", ex)
            displayErrorLater("Failed to register client: " + ex?.message, true)
            return
        }

        Log.i(TAG, "Dynamically registered client: " + response.clientId)
        mClientId.set(response.clientId)
        // Continues straight from the registration callback to building and launching the request.
        initializeAuthRequest()
    }

    private fun initializeAuthRequest() {
        // Order matters: warmUpBrowser reads the request built here, and it resets the latch
        // before startAuth queues doAuth to wait on it.
        createAuthRequest()
        warmUpBrowser()
        startAuth()
    }

    private fun createAuthRequest() {
        Log.i(TAG, "Creating auth request")
        val authConfig = mStateManager.current.authorizationServiceConfiguration

        if (authConfig != null) {
            val authRequestBuilder = AuthorizationRequest.Builder(
                authConfig,
                mClientId.get() ?: "",  // the client ID, typically pre-registered and static
                ResponseTypeValues.CODE,  // the response type to request
                mConfiguration.redirectUri
            ) // the redirect URI to which the auth response is sent
                .setScope(mConfiguration.scope)
            // prompt=login asks the server to make the user sign in again even if a server session
            // exists.
            authRequestBuilder.setPrompt("login")

            mAuthRequest.set(authRequestBuilder.build())
        }
    }

    private fun warmUpBrowser() {
        // The new latch is set on the UI thread before the task is queued, so doAuth, queued
        // later, waits on this latch and not on an older one.
        mAuthIntentLatch = CountDownLatch(1)
        mExecutor.execute {
            Log.i(TAG, "Warming up browser instance for auth request")
            // The request URI lets the browser prefetch the authorization page.
            val intentBuilder = mAuthService.createCustomTabsIntentBuilder(mAuthRequest.get()?.toUri())
            mAuthIntent.set(intentBuilder.build())
            // Counting down lets doAuth go on once mAuthIntent is set.
            mAuthIntentLatch.countDown()
        }
    }

    fun startAuth() {
        // Shows progress at once, while the launch waits on the executor.
        displayLoading("Making authorization request")

        mExecutor.submit { this.doAuth() }
    }

    /**
     * Waits for the warmed-up browser intent and launches the authorization request.
     */
    private fun doAuth() {
        try {
            // Blocks the executor thread until warmUpBrowser has set the intent; an interrupt, for
            // example from shutdownNow, stops the wait early.
            mAuthIntentLatch.await()
        } catch (ex: InterruptedException) {
            Log.w(TAG, "Interrupted while waiting for auth intent")
        }

        // If the request or the intent is still null, no browser is started and the loading
        // message stays shown.
        if (!mUsePendingIntents && mAuthRequest.get() != null && mAuthIntent.get() != null) {
            val intent = mAuthService.getAuthorizationRequestIntent(
                mAuthRequest.get()!!,
                mAuthIntent.get()!!
            )
            // The browser result comes back to onActivityResult under RC_AUTH.
            startActivityForResult(intent!!, RC_AUTH)
        }
    }

    private fun startTokenActivityFlow(intent: Intent?) {
        Log.i(TAG, "startTokenActivityFlow else")

        // A null intent gives a null response; the exception is read from the same intent.
        val authorizationResponse = intent?.let { AuthorizationResponse.fromIntent(it) }

        Log.i(TAG, "startTokenActivityFlow response: $authorizationResponse")

        val authorizationException = AuthorizationException.fromIntent(intent)

        Log.i(TAG, "startTokenActivityFlow exception: $authorizationException")

        // The stored state is updated only when the intent carried a response or an error.
        if (authorizationResponse != null || authorizationException != null) {
            mStateManager.updateAfterAuthorization(
                authorizationResponse,
                authorizationException
            )
        }

        // A code means the server accepted the request; it still has to be exchanged for tokens.
        if (authorizationResponse?.authorizationCode != null) {
            // authorization code exchange is required
            Log.i(TAG, "startTokenActivityFlow authorizationCode received")
            mStateManager.updateAfterAuthorization(
                authorizationResponse,
                authorizationException
            )
            exchangeAuthorizationCode(authorizationResponse)
        } else if (authorizationException != null) {
            Log.i(TAG, "Authorization flow failed: " + authorizationException.message)
            displayError("Authorization flow failed: " + authorizationException.message)
        } else {
            Log.i(TAG, "No authorization state retained - reauthorization required")
            displayError("No authorization state retained - reauthorization required")
        }
    }

    private fun refreshAccessToken() {
        displayLoading("Refreshing access token")
        // createTokenRefreshRequest builds a request from the stored refresh token; decide calls
        // this only when that token is present.
        performTokenRequest(
            mStateManager.current.createTokenRefreshRequest(),
            { tokenResponse, authException ->
                this.handleAccessTokenResponse(
                    tokenResponse,
                    authException
                )
            }
        )
    }

    private fun exchangeAuthorizationCode(authorizationResponse: AuthorizationResponse) {
        Log.i(TAG, "exchangeAuthorizationCode: $authorizationResponse")

        displayLoading("Exchanging authorization code")
        // The exchange request is built from the authorization response, so it carries the code
        // and the request's redirect URI.
        performTokenRequest(
            authorizationResponse.createTokenExchangeRequest(),
            { tokenResponse, authException ->
                this.handleCodeExchangeResponse(
                    tokenResponse,
                    authException
                )
            }
        )
    }

    private fun performTokenRequest(
        request: TokenRequest,
        callback: AuthorizationService.TokenResponseCallback
    ) {
        val clientAuthentication: ClientAuthentication
        try {
            // Built from the stored state, for example from a dynamic registration's client
            // secret; an unsupported method stops the request before any network call.
            clientAuthentication = mStateManager.current.clientAuthentication
        } catch (ex: ClientAuthentication.UnsupportedAuthenticationMethod) {
            Log.d(
                TAG,
                "Token request cannot be made, client authentication for the token "
                        + "endpoint could not be constructed (%s)",
                ex
            )
            displayError("Client authentication method is unsupported")
            return
        }

        // Asynchronous; the callback gets either a token response or an exception.
        mAuthService.performTokenRequest(request, clientAuthentication, callback)
    }

    private fun handleAccessTokenResponse(
        tokenResponse: TokenResponse?,
        authException: AuthorizationException?
    ) {
        Log.i(
            TAG, "handleAccessTokenResponse: tokenResponse: $tokenResponse, authException: $authException"
        )
        // The response or the error is stored before anything else runs.
        mStateManager.updateAfterTokenResponse(tokenResponse, authException)

        // Unlike handleCodeExchangeResponse, no authorization check is made before fetchUserInfo
        // runs.
        runOnUiThread {
            extractUserInfo(false)
            fetchUserInfo()
        }
    }

    private fun handleCodeExchangeResponse(
        tokenResponse: TokenResponse?,
        authException: AuthorizationException?
    ) {
        Log.i(
            TAG, "handleCodeExchangeResponse: tokenResponse: $tokenResponse, authException: $authException"
        )
        mStateManager.updateAfterTokenResponse(tokenResponse, authException)
        // Success is judged from the updated state, not from the callback arguments.
        if (!mStateManager.current.isAuthorized) {
            // The message gets the server's error code when an exception is present, and nothing
            // else otherwise.
            val message = ("Authorization Code exchange failed"
                    + if ((authException != null)) authException.error else "")

            runOnUiThread { displayErrorLater(message, false) }
        } else {
            runOnUiThread {
                extractUserInfo(false)
                fetchUserInfo()
            }
        }
    }

    private fun fetchUserInfo() {
        displayLoading("Fetching user info")
        Log.i(TAG, "fetchUserInfo")

        // AppAuth supplies a current access token, refreshing it first if it has expired, and then
        // calls the overload below.
        mStateManager.current.performActionWithFreshTokens(
            mAuthService,
            { accessToken, idToken, ex ->
                this.fetchUserInfo(accessToken, idToken, ex)
            })
    }

    private fun fetchUserInfo(
        accessToken: String?,
        idToken: String?,
        ex: AuthorizationException?
    ) {
        // A failed refresh clears the cached user info and leaves the error on screen without
        // setting a result.
        if (ex != null) {
            Log.e(
                TAG,
                "Token refresh failed when fetching user info: " + ex.error + " " + ex.message
            )
            mUserInfoJson.set(null)
            runOnUiThread {
                extractUserInfo(false)
                displayError("Token refresh failed when fetching user info")
            }
            return
        }

        val discovery =
            mStateManager.current.authorizationServiceConfiguration?.discoveryDoc
        // A configured userinfo endpoint wins over the one in the discovery document.
        val userInfoEndpoint =
            if (mConfiguration.userInfoEndpointUri != null)
                Uri.parse(mConfiguration.userInfoEndpointUri.toString())
            else {
                Uri.parse(discovery?.userinfoEndpoint.toString())
            }

        // Network I/O runs on the executor, off the UI thread.
        mExecutor.submit {
            try {
                val conn =
                    mConfiguration.connectionBuilder.openConnection(userInfoEndpoint)
                // The access token is sent as a Bearer token.
                conn.setRequestProperty("Authorization", "Bearer $accessToken")
                conn.instanceFollowRedirects = false
                // The whole body is read as UTF-8 and the connection is closed whether or not the
                // read succeeds.
                val response = try {
                    conn.inputStream.source().buffer()
                        .use { it.readString(Charset.forName("UTF-8")) }
                } finally {
                    conn.disconnect()
                }
                // A body that is not a JSON object throws JSONException and reaches the
                // parse-error branch below.
                mUserInfoJson.set(JSONObject(response))
                // On success the fields are extracted and the result is returned, which ends the
                // activity.
                runOnUiThread { extractUserInfo(true) }
            } catch (ioEx: IOException) {
                Log.e(TAG, "Network error when querying userinfo endpoint", ioEx)
                runOnUiThread { displayError("Fetching user info failed") }
            } catch (jsonEx: JSONException) {
                Log.e(TAG, "Failed to parse userinfo response")
                runOnUiThread { displayError("Failed to parse user info") }
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to get user info, please try again")
                runOnUiThread { displayError("Failed to get user info, please try again") }
            }
        }
    }

    private fun endSession() {
        val currentState = mStateManager.current
        val config = currentState.authorizationServiceConfiguration

        // Without an end-session endpoint, or without an ID token to send as a hint, sign-out is
        // only local.
        if (config?.endSessionEndpoint == null) {
            signOut()
            return
        }
        if (currentState.idToken.isNullOrBlank()) {
            signOut()
            return
        } else {
            // The ID token hint tells the server whose session to end.
            val builder = EndSessionRequest.Builder(config!!)
                .setIdTokenHint(currentState.idToken)
            val endSessionRequest =
                builder.setPostLogoutRedirectUri(mConfiguration.endSessionRedirectUri)
                    .build()
            val endSessionIntent =
                mAuthService.getEndSessionRequestIntent(endSessionRequest)
            // The browser result comes back to onActivityResult under END_SESSION_REQUEST_CODE.
            startActivityForResult(endSessionIntent!!, END_SESSION_REQUEST_CODE)
        }
    }

    private fun signOut() {
        // discard the authorization and token state, but retain the configuration and
        // dynamic client registration (if applicable), to save from retrieving them again.
        val currentState = mStateManager.current
        val config = currentState.authorizationServiceConfiguration
        // Without a configuration the stored state is left as it is, and RESULT_OK is still
        // returned.
        if (config != null) {
            val clearedState = AuthState(config)
            if (currentState.lastRegistrationResponse != null) {
                // Keeping the registration lets the next login reuse its client ID in
                // initializeClient instead of registering again.
                clearedState.update(currentState.lastRegistrationResponse)
            }
            mStateManager.replace(clearedState)
        }
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes other than OK and CANCELED are ignored, so the activity stays open.
        if (resultCode == RESULT_OK) {
            Log.i(TAG, "onActivityResult RESULT_OK")
            // The request code tells a finished sign-out apart from an authorization response.
            if (requestCode == END_SESSION_REQUEST_CODE) {
                Log.i(TAG, "onActivityResult END_SESSION_REQUEST_CODE")
                signOut()
            } else {
                Log.i(TAG, "onActivityResult startTokenActivityFlow")
                startTokenActivityFlow(data)
            }
        } else if (resultCode == RESULT_CANCELED) {
            Log.i(TAG, "onActivityResult RESULT_CANCELED")
            if (requestCode == END_SESSION_REQUEST_CODE) {
                // A canceled sign-out still clears local state, and signOut then reports
                // RESULT_OK.
                displayError("Sign out canceled")
                signOut()
            } else {
                // A canceled login shows the message, returns RESULT_CANCELED and finishes.
                displayError("Authorization canceled")
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    companion object {
        private const val TAG = "LoginActivity"

        /**
         * Request codes that onActivityResult uses to tell the browser result from the end-session
         * result.
         */
        private const val RC_AUTH = 100
        private const val END_SESSION_REQUEST_CODE = 911
        private const val KEY_USER_INFO = "userInfo"
        /**
         * Boolean extra checked in onCreate; when true the activity ends canceled without running
         * an operation.
         */
        private const val EXTRA_FAILED = "failed"

        /**
         * Callers put one of LOGIN, LOGOUT or REFRESH_TOKEN under this extra key; decide matches
         * on these exact strings.
         */
        const val OPERATION = "operation"
        const val LOGIN = "login"
        const val LOGOUT = "logout"
        const val REFRESH_TOKEN = "refreshToken"
    }
}
