package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderLocationType
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for creating an order. It tracks the location the user picked and the last device
 * location fix.
 */
class CreateOrderViewModel : ViewModel() {

    /**
     * Last device location fix, set by getCurrentLocation or setLocation. It stays null until a
     * lookup succeeds, and a failed lookup keeps the previous value.
     */
    var _actualLocation: Location? = null

    /**
     * Assigned before any coroutine starts, so it holds the newest pick even while the launched
     * lookups are still running.
     */
    private var _userPickedLocation: Location? = null

    /**
     * Reads only the first emission of the saved location. An empty flow leaves the state
     * unchanged.
     */
    private fun getCurrentSavedLocation() {

        viewModelScope.launch {
            getLocationRepository().getSavedLocation().firstOrNull()?.let { response ->
                when (response) {
                    is ResponseResource.Error -> _createOrderState.update {
                        // A failed read clears every saved-location field and flags
                        // isLocationError.
                        _createOrderState.value.copy(
                            isLocationError = true,
                            savedLocation = null,
                            savedLocationName = null,
                            savedLocationAddress = null,
                            isSavedLocationSelected = false,
                        )
                    }

                    is ResponseResource.Success -> {
                        _userPickedLocation = response.data.location
                        val location = response.data.location
                        var currentLocation: Location? = null

                        // The address-mismatch flag and its message are updated on the Main
                        // dispatcher.
                        viewModelScope.launch(Dispatchers.Main) {
                            val isAddressValid = shouldShowAddressMessage(location, currentLocation)

                            _createOrderState.update {
                                it.copy(
                                    isAddressMessageShow = isAddressValid,
                                    addressMessage = LanguageHelper.getLocalizedValue(
                                        "This location does not match your current location",
                                        "\u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u062a\u0637\u0627\u0628\u0642 \u0645\u0639 \u0645\u0648\u0642\u0639\u0643 \u0627\u0644\u062d\u0627\u0644\u064a"
                                    ),
                                )
                            }
                        }
                    }
                }
            }

        }


    }

    /**
     * Takes the first device location emission. An error response or an empty flow leaves the
     * state as it was.
     */
    private fun getCurrentLocation() {

        viewModelScope.launch(Dispatchers.Main) {
            getLocationRepository().getCurrentLocation().firstOrNull()?.let { response ->

                when (response) {
                    is ResponseResource.Error -> {}

                    is ResponseResource.Success -> {

                        // The device fix becomes both the picked location and the actual location.
                        _userPickedLocation = response.data
                        _actualLocation = response.data

                        // Centers marker and camera on the fix at zoom 14 and points both address
                        // requests at it. Every saved and typed address detail is cleared so no
                        // field from an earlier address is kept.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                mapState = MapState(
                                    markerPosition = response.data,
                                    cameraZoom = 14f,
                                    cameraPosition = response.data
                                ),
                                createAddressRequest = it.createAddressRequest.copy(
                                    location = response.data
                                ),
                                updateAddressRequest = it.updateAddressRequest.copy(location = response.data),
                                latitude = response.data.latitude,
                                longitude = response.data.longitude,
                                selectedLocationType = CreateOrderLocationType.MAP,
                                selectedAddress = null,
                                selectedAddressId = null,
                                isAddressMessageShow = false,
                                formattedAddress = null,
                                buildingName = null,
                                floorNumber = null,
                                apartmentNumber = null,
                                avenueName = null,
                                landmark = null,
                                additionalDirections = null,
                                isSavedAddressSelected = false,
                                isLocationError = false,
                            )
                        }

                        // Runs after the reset above, so validity is computed once the new
                        // location and cleared fields are in state.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                isFullAddressValid = isAddressValid(),
                                isFullUpdateAddressValid = isAddressValid(),
                            )
                        }
                        reverseGeocodeAddress(
                            latitude = response.data.latitude,
                            longitude = response.data.longitude
                        )
                    }
                }
            }
        }
    }

    /**
     * Applies coordinates picked on the map. The marker and requests always use the given
     * coordinates. The device fix is fetched only to decide whether the mismatch message shows.
     */
    private fun setLocation(latitude: Double, longitude: Double) {
        _userPickedLocation = Location(latitude = latitude, longitude = longitude)

        val newLocation = Location(latitude = latitude, longitude = longitude)
        // Stays null if the device lookup fails, and the mismatch check then receives null.
        var currentLocation: Location? = null

        viewModelScope.launch(Dispatchers.Main) {
            getLocationRepository().getCurrentLocation().firstOrNull()?.let { response ->

                when (response) {
                    is ResponseResource.Error -> { }

                    is ResponseResource.Success -> {
                        currentLocation = response.data
                        _actualLocation = currentLocation
                    }
                }

                // Runs whether the lookup succeeded or failed, but only when the flow emitted at
                // all. An empty flow skips this update, the validity update and the reverse
                // geocoding.
                _createOrderState.update {
                    val isMatchingLocation =
                        shouldShowAddressMessage(newLocation, currentLocation)

                    // All listed addresses are deselected and area, block and street are cleared
                    // along with the other address details. The map pick then replaces any saved
                    // address.
                    _createOrderState.value.copy(
                        addresses = it.addresses?.map { item -> item.copy(isSelected = false) },
                        mapState = MapState(
                            markerPosition = Location(latitude, longitude),
                            cameraZoom = 14f,
                            cameraPosition = Location(latitude, longitude)
                        ),
                        selectedLocationType = CreateOrderLocationType.MAP,
                        isAddressMessageShow = isMatchingLocation,
                        addressMessage = LanguageHelper.getLocalizedValue(
                            "This location does not match your current location",
                            "\u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0642\u0639 \u0644\u0627 \u064a\u062a\u0637\u0627\u0628\u0642 \u0645\u0639 \u0645\u0648\u0642\u0639\u0643 \u0627\u0644\u062d\u0627\u0644\u064a"
                        ),
                        createAddressRequest = it.createAddressRequest.copy(location = Location(latitude = latitude, longitude = longitude)),
                        updateAddressRequest = it.updateAddressRequest.copy(location = Location(latitude = latitude, longitude = longitude)),
                        latitude = latitude,
                        longitude = longitude,
                        selectedAddress = null,
                        selectedAddressId = null,
                        formattedAddress = null,
                        areaName = null,
                        blockName = null,
                        streetName = null,
                        buildingName = null,
                        floorNumber = null,
                        apartmentNumber = null,
                        avenueName = null,
                        landmark = null,
                        additionalDirections = null,
                        isSavedAddressSelected = false,
                    )
                }

                _createOrderState.update {
                    _createOrderState.value.copy(
                        isFullAddressValid = isAddressValid(),
                        isFullUpdateAddressValid = isAddressValid(),
                    )
                }
                // Reverse-geocode the picked coordinates
                reverseGeocodeAddress(latitude = latitude, longitude = longitude)
            }
        }


        // Logged at once, before the launched lookup finishes. It reads only branch and cart
        // fields, which this method never changes.
        Analytics.logEvent(
            "Delivery Address changed",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )

    }

}
