/*
 * Turns LocationEvents into updates of a single LocationState flow that the UI observes. A
 * GetCurrentLocation event resets the state to loading, then collects the repository's location
 * flow and maps each success or error into the state. The dismissal event marks location services
 * as off and clears errors. Error objects built here carry actions that call back into the same
 * state to clear themselves.
 */
package com.zenrara.location.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.presentation.data.LocationEvents
import com.zenrara.location.presentation.data.LocationState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationViewModel : ViewModel() {
    /**
     * The repository is created on first use, so a view model that never requests a location never
     * builds it.
     */
    private val repository: LocationRepositoryImpl by lazy { LocationRepositoryImpl() }

    private val _locationState = MutableStateFlow(LocationState())
    val locationState: CommonFlow<LocationState> = _locationState.asCommonFlow()

    fun onEvent(event: LocationEvents) {
        when (event) {
            is LocationEvents.GetCurrentLocation -> {
                getCurrentLocation()
            }

            is LocationEvents.UserDismissResolvableException -> {
                // The current state is copied here, so any loaded location and the loading flag
                // are kept as they are.
                setLocationServicesTurnedOff()
            }
        }
    }

    private fun getCurrentLocation() {
        // The whole state is replaced rather than copied, so an earlier location, the services-off
        // flag and any errors are dropped while loading.
        _locationState.update {
            LocationState(isLoading = true)
        }
        // Collection and every state update it triggers run on the main dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            repository.getCurrentLocation().collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Exactly one of authException and error is filled. An
                        // AuthenticationException becomes a new AuthenticationException, and any
                        // other error becomes a UiError. Both carry actions that call
                        // dismissError, and the raw error is kept in exception.
                        _locationState.update {
                            it.copy(
                                data = null,
                                locationServicesTurnedOff = false,
                                isLoading = false,
                                exception = response.error,
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    message = response.error.message,
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() }
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    errorMessage = response.error.message ?: "",
                                    positiveAction = { dismissError() },
                                    negativeAction = { dismissError() }
                                ) else null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // A success stores the new location and clears every error field and the
                        // services-off flag.
                        _locationState.update {
                            it.copy(
                                data = response.data,
                                locationServicesTurnedOff = false,
                                exception = null,
                                authException = null,
                                error = null,
                                isLoading = false,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun setLocationServicesTurnedOff() {
        _locationState.update {
            _locationState.value.copy(
                locationServicesTurnedOff = true,
                exception = null,
                authException = null,
                error = null,
            )
        }
    }

    /**
     * Only the three error fields are cleared, leaving the location, loading and services-off flag
     * unchanged; both dialog actions end up here.
     */
    private fun dismissError() {
        _locationState.update {
            _locationState.value.copy(
                exception = null, authException = null, error = null
            )
        }
    }
}
