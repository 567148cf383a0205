/*
 * Takes the connectivity view model through losing the network, tapping retry and getting the
 * network back. It does this by calling the network callbacks the app registered on Robolectric's
 * shadow ConnectivityManager. The initializer runs first so those callbacks exist. Each step then
 * waits with awaitState for the state flag it expects.
 */
package com.zenrara.connectivitystatus.presentation

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zenrara.connectivitystatus.ConnectivityStatusInitializer
import com.zenrara.connectivitystatus.presentation.data.ConnectivityStatusEvents
import com.zenrara.testing.awaitState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectivityStatusViewModelTest {

    @Test
    fun losingTheNetworkShowsTheOfflineScreenAndItsReturnGoesHome() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ConnectivityStatusInitializer().create(context)
        val viewModel = ConnectivityStatusViewModel()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The !! relies on Robolectric reporting an active network by default.
        val network = manager.activeNetwork!!
        // The callbacks the app registered, told what the system would tell them.
        val callbacks = { shadowOf(manager).networkCallbacks }
        // The test waits until the callbacks are registered, since a network loss sent before then
        // would reach no callback.
        viewModel.connectivityStatusViewState.awaitState { callbacks().isNotEmpty() }
        // Past the view model's start-up delay, online still shows no offline screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // awaitState { true } takes the current state as it is.
        assertEquals(false, viewModel.connectivityStatusViewState.awaitState { true }.showNoNetworkScreen)

        callbacks().forEach { it.onLost(network) }
        viewModel.connectivityStatusViewState.awaitState { it.showNoNetworkScreen }

        viewModel.onEvent(ConnectivityStatusEvents.OnRetryClicked)
        // After a retry while still offline, the state shows loading.
        viewModel.connectivityStatusViewState.awaitState { it.isLoading }

        callbacks().forEach { it.onAvailable(network) }
        val back = viewModel.connectivityStatusViewState.awaitState { !it.showNoNetworkScreen }
        // Getting the network back hides the offline screen and sets a one-time request to go
        // home.
        assertEquals(true, back.navigateToHome)
        viewModel.onEvent(ConnectivityStatusEvents.NavigateToHomeHandled)
        // Reporting the navigation as handled clears that request, and loading ends with it.
        viewModel.connectivityStatusViewState.awaitState { !it.navigateToHome && !it.isLoading }
    }
}
