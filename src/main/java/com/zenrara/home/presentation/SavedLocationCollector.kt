/*
 * Applies a saved-location response to the home view state and then starts the next load. On
 * success it sets the location, the address label and the loading flag. isNearby then picks the
 * follow-up event: a nearby branches request built from the saved coordinates and city, or a
 * request for CMS sections. Both outcomes clear nearByData, so earlier nearby results are not kept
 * alongside the new location.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.UiHomeLocationItem
import com.zenrara.location.domain.model.SavedLocation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SavedLocationCollector(
    private val viewModel: HomeViewModel,
    private val isNearby: Boolean
) :
    FlowCollector<ResponseResource<SavedLocation>> {
    override suspend fun emit(value: ResponseResource<SavedLocation>) {
        when (value) {
            is ResponseResource.Error -> {
                // On error, the location and nearby branches are cleared and the location
                // permission prompt is shown. No follow-up event is sent.
                viewModel._homeViewState.update {
                    viewModel._homeViewState.value.copy(
                        uiHomeLocationItem = null,
                        isLoading = false,
                        askForPermissions = true,
                        authException = null,
                        nearByData = null,
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel._homeViewState.update {
                    // authException is reset here too, so an earlier authentication failure stops
                    // showing once a location loads.
                    viewModel._homeViewState.value.copy(
                        uiHomeLocationItem = UiHomeLocationItem(
                            location = value.data.location,
                            name = value.data.name
                        ),
                        isLoading = false,
                        addressLabel = viewModel.mapAddressAsUILabel(value.data.name),
                        // A home location is had again, so the no-location prompt goes.
                        locationServicesTurnedOff = false,
                        authException = null,
                        nearByData = null
                    )
                }
                // The state update runs first, so the new location is already in the state when
                // the follow-up event is sent.
                if (isNearby)
                    // Longitude, latitude and city are taken directly from the saved location,
                    // with no checks on their values.
                    viewModel.onEvent(
                        HomeEvents.GetNearbyBranches(
                            NearbyBranchesRequest(
                                longitude = value.data.location.longitude,
                                latitude = value.data.location.latitude,
                                city = value.data.city,
                            )
                        )
                    )
                else
                    viewModel.onEvent(HomeEvents.GetCmsSections)
            }
        }
    }
}
