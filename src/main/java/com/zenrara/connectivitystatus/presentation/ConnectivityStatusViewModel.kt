/*
 * Turns the shared connectivity flag into screen state for an offline UI. On creation it starts
 * monitoring, waits briefly, then collects the flag for the rest of the ViewModel's lifetime. UI
 * events change the same state flow, and clearing the ViewModel stops monitoring. Every change is
 * a copy of the current state value with a few fields replaced.
 */
package com.zenrara.connectivitystatus.presentation

import com.zenrara.connectivitystatus.SharedConnectivityStatus
import com.zenrara.connectivitystatus.presentation.data.ConnectivityStatusEvents
import com.zenrara.connectivitystatus.presentation.data.ConnectivityStatusViewState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Connectivity Status ViewModel
 * Handles network connectivity state and offline UI
 */
class ConnectivityStatusViewModel() : ViewModel() {

    private val _connectivityStatusViewState = MutableStateFlow(ConnectivityStatusViewState())
    /**
     * Exposed read-only as a CommonFlow, so observers can watch the state but cannot set it.
     */
    val connectivityStatusViewState: CommonFlow<ConnectivityStatusViewState> = _connectivityStatusViewState.asCommonFlow()

    init {
        viewModelScope.launch {
            SharedConnectivityStatus.start()
            // Small delay before collecting the connectivity status
            delay(500)
            // collect suspends until viewModelScope is cancelled, so this coroutine lives as long
            // as the ViewModel. status is read here, after start and the delay, so it picks up
            // whatever flow setContext assigned.
            SharedConnectivityStatus.status.collect { hasNetwork ->
                _connectivityStatusViewState.update {
                    _connectivityStatusViewState.value.copy(
                        showNoNetworkScreen = !hasNetwork,
                        navigateToHome = if (hasNetwork) {
                            _connectivityStatusViewState.value.showNoNetworkScreen
                        } else {
                            false
                        }
                    )
                }
            }
        }
    }

    /**
     * Handle connectivity status events
     */
    fun onEvent(event: ConnectivityStatusEvents) {
        when (event) {
            is ConnectivityStatusEvents.OnRetryClicked -> onRetryClicked()
            is ConnectivityStatusEvents.NavigateToHomeHandled -> navigateToHomeHandled()
        }
    }

    /**
     * Handle retry button clicked
     * Shows the retrying state for a short time
     */
    private fun onRetryClicked() {
        // Only toggles isLoading for a moment. Connectivity changes still reach the state only
        // through the collector started in init.
        _connectivityStatusViewState.update {
            _connectivityStatusViewState.value.copy(isLoading = true)
        }
        viewModelScope.launch {
            // Small delay to show loading state
            delay(1000)
            _connectivityStatusViewState.update {
                _connectivityStatusViewState.value.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * Navigate to home handled
     * Hides the no network screen after navigation is handled
     */
    private fun navigateToHomeHandled() {
        // Clears both flags, so one reconnection leads to only one navigation.
        _connectivityStatusViewState.update {
            _connectivityStatusViewState.value.copy(showNoNetworkScreen = false, navigateToHome = false)
        }
    }

    /**
     * Clears the error fields
     */
    private fun dismissError() {
        _connectivityStatusViewState.update {
            _connectivityStatusViewState.value.copy(
                authException = null,
                error = null
            )
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Stops the shared monitor that init started.
        SharedConnectivityStatus.stop()
    }
}
