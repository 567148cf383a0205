/*
 * Turns a reverse-geocoding result for one coordinate pair into home screen state, a persisted
 * saved location and a follow-up event. On Success, emit fills the location item and the address
 * label from the geocoded fields; on Error it uses placeholders for the same coordinates. Either
 * way it stores a matching SavedLocation through locationRepository and waits for that to finish,
 * then sends GetNearbyBranches or GetCmsSections to the view model.
 */
package com.zenrara.home.presentation

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.domain.model.NearbyBranchesRequest
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.UiHomeLocationItem
import com.zenrara.location.domain.model.GeocodedAddress
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update

/**
 * isNearby picks which follow-up event emit sends; the coordinates are reused for the state and
 * the saved location.
 */
internal class ReverseGeocodeCollector(
    private val viewModel: HomeViewModel,
    private val latitude: Double,
    private val longitude: Double,
    private val isNearby: Boolean,
) : FlowCollector<ResponseResource<GeocodedAddress>> {
    /**
     * Every emission overwrites uiHomeLocationItem and clears isLoading, isAddressLoading,
     * authException and error.
     */
    override suspend fun emit(value: ResponseResource<GeocodedAddress>) {
        when (value) {
            is ResponseResource.Success -> {
                // Name falls back from street to fullAddressText to "-", and city from city to
                // province to "Riyadh". For example, street null, fullAddressText "Main Rd 5",
                // city null and province "North" give name "Main Rd 5" and city "North".
                viewModel._homeViewState.update {
                    // addressLabel skips the "-" default, so mapAddressAsUILabel gets null when
                    // street and fullAddressText are both missing.
                    viewModel._homeViewState.value.copy(
                        uiHomeLocationItem = UiHomeLocationItem(
                            location = Location(latitude, longitude),
                            name = value.data.street ?: value.data.fullAddressText ?: "-",
                            city = value.data.city ?: value.data.province ?: "Riyadh"
                        ),
                        isLoading = false,
                        addressLabel = viewModel.mapAddressAsUILabel(
                            value.data.street ?: value.data.fullAddressText
                        ),
                        isAddressLoading = false,
                        authException = null,
                        error = null,
                    )
                }

                // collect() runs the save flow here, so emit suspends until the save ends and the
                // event below is sent after it. Missing fields become blank strings, and area is
                // stored as province.
                viewModel.locationRepository.setSavedLocation(
                    savedLocation = SavedLocation(
                        location = Location(latitude, longitude),
                        name = value.data.street ?: value.data.fullAddressText
                        ?: "-",
                        street = value.data.street ?: "",
                        details = value.data.building ?: "",
                        zipCode = value.data.zipCode ?: "",
                        province = value.data.area ?: "",
                        city = value.data.city ?: value.data.province ?: "Riyadh",
                        country = value.data.country ?: "",
                        fullAddressText = value.data.fullAddressText ?: "",
                    )
                ).collect()
            }

            is ResponseResource.Error -> {
                // Unlike Success, the coordinates are kept,
                // with "-" and "Riyadh" as placeholder address and city.
                viewModel._homeViewState.update {
                    // addressLabel is not set here, so any earlier label stays.
                    viewModel._homeViewState.value.copy(
                        uiHomeLocationItem = UiHomeLocationItem(
                            location = Location(latitude, longitude),
                            name = "-",
                            city = "Riyadh",
                        ),
                        isLoading = false,
                        isAddressLoading = false,
                        authException = null,
                        error = null,
                    )
                }

                viewModel.locationRepository.setSavedLocation(
                    savedLocation = SavedLocation(
                        location = Location(latitude, longitude),
                        name = "-",
                        street = "",
                        details = "",
                        zipCode = "",
                        province = "",
                        city = "Riyadh",
                        country = "",
                        fullAddressText = "",
                    )
                ).collect()
            }
        }

        // The request reads location and city back from the state just written; Double.MIN_VALUE
        // and "Riyadh" apply only if uiHomeLocationItem or its location is null at that point.
        if (isNearby)
            viewModel.onEvent(
                HomeEvents.GetNearbyBranches(
                    NearbyBranchesRequest(
                        longitude = viewModel._homeViewState.value.uiHomeLocationItem?.location?.longitude ?: Double.MIN_VALUE,
                        latitude = viewModel._homeViewState.value.uiHomeLocationItem?.location?.latitude ?: Double.MIN_VALUE,
                        city = viewModel._homeViewState.value.uiHomeLocationItem?.city ?: "Riyadh"
                    )
                )
            )
        else viewModel.onEvent(HomeEvents.GetCmsSections)
    }

}
