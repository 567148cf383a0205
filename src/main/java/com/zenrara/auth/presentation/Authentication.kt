package com.zenrara.auth.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zenrara.auth.AuthenticationNavigator
import com.zenrara.auth.R
import com.zenrara.auth.presentation.data.AuthenticationEvents
import com.zenrara.auth.presentation.data.AuthenticationViewState
import com.zenrara.auth.presentation.data.LogoutViewState
import com.zenrara.auth.presentation.data.RefreshTokenViewState
import com.zenrara.core.designSystem.components.PikAlertDialog
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.restartApp
import com.zenrara.core.utilities.network.AuthenticationException

/**
 * Core composable for handling authentication functionality.
 * This composable manages the entire authentication UI flow, including:
 * - Starting the IAM authentication activity
 * - Handling authentication exceptions
 * - Managing navigation after authentication
 *
 * @param navigator Used to control navigation after authentication events
 * @param viewModel Provides access to authentication state and handles authentication events
 * @param exception Optional exception whose negative action runs when the login dialog is cancelled
 * @param showDialog Whether to show a login dialog or automatically start authentication
 */
@Composable
fun Login(
    navigator: AuthenticationNavigator,
    viewModel: AuthenticationViewModel,
    exception: AuthenticationException? = null,
    showDialog:Boolean = false,
) {
    // With the dialog shown, authentication starts only when the positive button is pressed.
    // Cancelling runs only the exception's negative action and sends no event to the view model.
    if (showDialog){
        PikAlertDialog(
            title = stringResource(R.string.login_required_title),
            message = stringResource(R.string.login_required_message),
            positiveActionText = stringResource(R.string.login_required_action),
            negativeActionText = stringResource(R.string.lbl_cancel),
            positiveAction = remember(viewModel){{ viewModel.onEvent(AuthenticationEvents.StartIAMAuthentication) }},
            negativeAction = remember(exception){{ exception?.negativeAction?.invoke() }}
        )
    }else{
        // Automatically start authentication when the screen becomes visible
        val onStart = remember(viewModel){{_:LifecycleOwner,event:Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_START){
                // The event is sent on every ON_START this callback receives, not only the first,
                // including when the screen becomes visible again.
                viewModel.onEvent(AuthenticationEvents.StartIAMAuthentication)
            }
        }}
        LifecycleDisposableEffect(onStart)
    }
    // This is composed in both branches. The dialog's positive click works through the same state
    // observer and result launcher as the automatic start.
    AuthenticationHandle(navigator, viewModel)
}

/**
 * UI component that handles token refresh functionality.
 * This composable manages the token refresh flow, including:
 * - Starting the IAM authentication activity for token refresh
 * - Handling refresh results and errors
 * - Managing navigation after token refresh events
 *
 * @param navigator Used to control navigation after token refresh events
 * @param viewModel Provides access to authentication state and handles token refresh events
 */
@Composable
fun RefreshToken(navigator: AuthenticationNavigator, viewModel: AuthenticationViewModel) {
    // Automatically start token refresh when the screen becomes visible
    val onStart = remember(viewModel){{ _:LifecycleOwner, event:Lifecycle.Event ->
        if (event == Lifecycle.Event.ON_START){
            // Refresh is requested on each ON_START delivered to this callback.
            viewModel.onEvent(AuthenticationEvents.RefreshToken)
        }
    }}
    LifecycleDisposableEffect(onStart)
    RefreshTokenHandle(navigator, viewModel)
}

/**
 * UI component that handles logout functionality.
 * This composable manages the logout flow, including:
 * - Starting the IAM authentication activity for logout
 * - Handling logout results and errors
 * - Managing navigation after logout events
 * - App restart after successful logout
 *
 * @param navigator Used to control navigation after logout events
 * @param viewModel Provides access to authentication state and handles logout events
 */
@Composable
fun Logout(navigator: AuthenticationNavigator,viewModel: AuthenticationViewModel) {
    // Automatically start logout when the screen becomes visible
    val onStart = remember(viewModel){{_: LifecycleOwner, event: Lifecycle.Event ->
        if (event == Lifecycle.Event.ON_START){
            // Logout is requested on each ON_START delivered to this callback.
            viewModel.onEvent(AuthenticationEvents.Logout)
        }
    }}
    
    // Handle lifecycle events using Compose's lifecycle management
    LifecycleDisposableEffect(onStart)
    
    LogoutHandle(navigator, viewModel)

}

/**
 * Helper composable that handles the authentication state and activity results.
 * This composable:
 * - Registers activity result launchers for IAM authentication
 * - Monitors authentication state changes
 * - Shows loading state during authentication
 * - Handles authentication errors and exceptions
 * - Manages navigation after successful authentication
 *
 * @param navigator Used to control navigation after authentication completion
 * @param viewModel Provides authentication state and receives authentication result events
 */
@Composable
fun AuthenticationHandle(navigator: AuthenticationNavigator, viewModel: AuthenticationViewModel) {
    // Register activity result launcher with stable callback to prevent recreation
    val contract = ActivityResultContracts.StartActivityForResult()
    // Keyed on viewModel and navigator, so the launcher gets a new callback only when one of them
    // changes, not on every recomposition.
    val onResult = remember(viewModel,navigator){{ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Extract authentication data from result
            val accessToken = result.data?.extras?.getString("access_token", "") ?: ""
            // As with accessToken, a null result Intent, missing extras or a missing key all
            // become "". The finished event therefore always carries non-null strings, possibly
            // empty ones.
            val refreshToken = result.data?.extras?.getString("refresh_token", "") ?: ""
            val fullName = result.data?.extras?.getString("full_name", "") ?: ""
            val phoneNumber = result.data?.extras?.getString("phone_number", "") ?: ""
            val image = result.data?.extras?.getString("image", "") ?: ""
            
            // Process authentication result
            viewModel.onEvent(
                AuthenticationEvents.OnIAMAuthenticationFinished(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    fullName = fullName,
                    phoneNumber = phoneNumber,
                    image = image
                )
            )
            // On success the event is sent before leaving, so the view model receives the tokens
            // even though this screen is popped. Both result codes end in navigateBack.
            navigator.navigateBack()
        }else{
            // Cancelled or failed authentication sends no event and only leaves the screen.
            navigator.navigateBack()
        }
    }}
    val launcher = rememberLauncherForActivityResult(contract, onResult)
    
    // Prepare authentication intent
    val context = LocalContext.current
    val intent = Intent(context, IamAuthenticationActivity::class.java)
    // The "operation" extra tells IamAuthenticationActivity which flow to run. The values used
    // here are "login", "refreshToken" and "logout".
    intent.putExtra("operation", "login")

    // Reactively observe authentication state to update UI
    val value = viewModel.authenticationViewState.collectAsState(AuthenticationViewState()).value
    // Branch order matters. Loading masks errors, either error blocks navigation, and the activity
    // is launched only when no earlier state matches. The launch runs in an effect, so it fires
    // once each time startAuthentication becomes the first matching state.
    if (value.isLoading) {
        ShowLoadingIndicator()
    } else if (value.authException != null){
        // Show authentication error dialog
        ShowError(
            errorMessage = value.authException.message,
            positiveAction = remember(navigator){{  navigator.navigateBack() }},
            negativeAction = remember(navigator){{ navigator.navigateBack() }}
        )
    } else if (value.error != null) {
        // Show general error dialog
        ShowError(
            errorMessage = value.error?.errorMessage,
            positiveAction = remember(navigator){{ navigator.navigateBack() }},
            negativeAction = remember(navigator){{ navigator.navigateBack() }}
        )
    } else if (value.navigateToHome) {
        // Navigate to home screen on successful authentication
        LaunchedEffect(Unit) { navigator.navigateToHome() }
    } else if (value.startAuthentication) {
        // Launch the IAM authentication activity
        LaunchedEffect(Unit) { launcher.launch(intent) }
    }
}


/**
 * Helper composable that handles the token refresh state and activity results.
 * This composable:
 * - Registers activity result launchers for token refresh
 * - Monitors refresh token state changes
 * - Shows loading state during token refresh
 * - Handles refresh errors and exceptions
 * - Manages navigation after successful token refresh
 *
 * @param navigator Used to control navigation after token refresh completion
 * @param viewModel Provides token refresh state and receives refresh result events
 */
@Composable
fun RefreshTokenHandle(
    navigator: AuthenticationNavigator,
    viewModel: AuthenticationViewModel
) {
    // Register activity result launcher with stable callback to prevent recreation
    val contract = ActivityResultContracts.StartActivityForResult()
    val onResult = remember(viewModel,navigator){{ result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK){
            // Extract refreshed token data from result
            val accessToken = result.data?.extras?.getString("access_token", "") ?: ""
            // A missing Intent, bundle or key yields "" rather than null, the same as in the login
            // handler.
            val refreshToken = result.data?.extras?.getString("refresh_token", "") ?: ""
            val fullName = result.data?.extras?.getString("full_name", "") ?: ""
            val phoneNumber = result.data?.extras?.getString("phone_number", "") ?: ""
            val image = result.data?.extras?.getString("image", "") ?: ""
            
            // Process token refresh result
            viewModel.onEvent(
                AuthenticationEvents.OnRefreshTokenFinished(
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    fullName = fullName,
                    phoneNumber = phoneNumber,
                    image = image
                )
            )

            // The refresh event is dispatched first, then the screen is left. A non-OK result
            // skips the event and only navigates back.
            navigator.navigateBack()
        }else{
            navigator.navigateBack()
        }
    }}
    val launcher = rememberLauncherForActivityResult(contract, onResult)
    
    // Prepare token refresh intent
    val context = LocalContext.current
    val intent = Intent(context, IamAuthenticationActivity::class.java)
    // The same activity runs the refresh flow, selected by this operation value.
    intent.putExtra("operation", "refreshToken")

    // Reactively observe refresh token state to update UI
    val value = viewModel.refreshTokenViewState.collectAsState(RefreshTokenViewState()).value
    // While authException is set this branch draws nothing, so navigateToHome and
    // startRefreshToken are ignored until it clears.
    if (value.isLoading) {
        ShowLoadingIndicator()
    } else if (value.authException != null){
        // Handle authentication exceptions without showing error
    } else if (value.error != null) {
        // Show general error dialog with custom actions
        ShowError(
            errorMessage = value.error?.errorMessage,
            positiveAction = value.error?.positiveAction,
            negativeAction = value.error?.negativeAction
        )
    } else if (value.navigateToHome) {
        // Navigate to home screen on successful token refresh
        LaunchedEffect(Unit) { navigator.navigateToHome() }
    } else if (value.startRefreshToken) {
        // Launch the IAM authentication activity for token refresh
        LaunchedEffect(Unit) { launcher.launch(intent) }
    }
}

/**
 * Helper composable that handles the logout state and activity results.
 * This composable:
 * - Registers activity result launchers for logout
 * - Monitors logout state changes
 * - Shows loading state during logout
 * - Handles logout errors
 * - Manages app restart or exit after successful logout
 *
 * @param navigator Used to control navigation after logout completion
 * @param viewModel Provides logout state and receives logout result events
 */
@Composable
fun LogoutHandle(
    navigator: AuthenticationNavigator,
    viewModel: AuthenticationViewModel
) {
    // Get current activity context for app restart functionality
    val activity = LocalContext.current as Activity
    
    // Register activity result launcher with stable callback to prevent recreation
    val contract = ActivityResultContracts.StartActivityForResult()
    // A successful logout does not navigate back. The screen stays until the view state asks for a
    // restart or an exit. A cancelled or failed result leaves through navigateBack.
    val onResult = remember(viewModel,navigator){ { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Process successful logout result
            viewModel.onEvent(AuthenticationEvents.OnLogoutFinished)
        }
        else{
            navigator.navigateBack()
        }
    }}
    // The launcher is registered unconditionally so it exists before startLogout can request a
    // launch.
    val launcher =
        rememberLauncherForActivityResult(contract, onResult)
    
    // Prepare logout intent
    val context = LocalContext.current
    val intent = Intent(context, IamAuthenticationActivity::class.java)
    // The same activity runs the logout flow, selected by this operation value.
    intent.putExtra("operation", "logout")

    // Reactively observe logout state to update UI
    val value = viewModel.logoutViewState.collectAsState(LogoutViewState()).value
    // Check order sets precedence. Loading hides everything else, and an error wins over restart
    // or exit. restartApp is checked before exitApp, so if both are set the app restarts. The
    // launch happens only when no earlier branch matches.
    if (value.isLoading) {
        ShowLoadingIndicator()
    } else if (value.authException != null){
        // Handle authentication exceptions without showing error
    } else if (value.error != null) {
        // Show general error dialog with custom actions
        ShowError(
            errorMessage = value.error?.errorMessage,
            positiveAction = value.error?.positiveAction,
            negativeAction = value.error?.negativeAction
        )
    }else if (value.restartApp) {
        // Restart the application after successful logout
        LaunchedEffect(Unit) { activity.restartApp() }
    }else if (value.exitApp) {
        // Exit the application after successful logout
        LaunchedEffect(Unit) { navigator.exitApp() }
    } else if (value.startLogout) {
        // Launch the IAM authentication activity for logout
        LaunchedEffect(Unit) { launcher.launch(intent) }
    }
}
