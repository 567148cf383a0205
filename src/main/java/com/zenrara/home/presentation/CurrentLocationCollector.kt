/*
 * Handles each location result for the home screen, writing to the view model's shared
 * _homeViewState. On success it clears loading and all error fields, then asks the view model to
 * reverse-geocode the coordinates, passing on the isNearby flag given at construction. On error it
 * stops both loading indicators and stores the error for display.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * isNearby is fixed for each instance and is only forwarded to reverseGeocodeAddress, so nearby
 * and non-nearby lookups each need their own instance.
 */
internal class CurrentLocationCollector(
    private val viewModel: HomeViewModel,
    private val isNearby: Boolean
) : FlowCollector<ResponseResource<Location>> {
    override suspend fun emit(resource: ResponseResource<Location>) {
        when (resource) {
            is ResponseResource.Success -> {
                // This update finishes before reverseGeocodeAddress is called, so anything that
                // call writes to the state afterwards is not overwritten here.
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        isLoading = false,
                        exception = null,
                        authException = null,
                        error = null
                    )
                }
                viewModel.reverseGeocodeAddress(
                    latitude = resource.data.latitude,
                    longitude = resource.data.longitude,
                    isNearby = isNearby
                )
            }

            is ResponseResource.Error -> {
                // Only this path resets isAddressLoading, because success leaves it untouched. The
                // exception field gets the raw error whatever its type.
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        isLoading = false,
                        isAddressLoading = false,
                        exception = resource.error,
                        authException = if (resource.error is AuthenticationException) {
                            // Exactly one of authException and error is set, depending
                            // on whether the error is an AuthenticationException. Every callback
                            // only dismisses the error.
                            AuthenticationException(
                                resource.error.message,
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() },
                            )
                        } else null,
                        error = if (resource.error !is AuthenticationException) {
                            // orEmpty() gives UiError an empty string when the error has no
                            // message, while AuthenticationException receives the nullable message
                            // unchanged.
                            UiError(
                                resource.error.message.orEmpty(),
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() }
                            )
                        } else null)
                }
            }
        }
    }
}
