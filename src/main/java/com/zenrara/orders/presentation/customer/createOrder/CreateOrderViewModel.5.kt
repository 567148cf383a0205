package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderLocationType
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateOrderViewModel : ViewModel() {

    private var _actualLocation: Location? = null

    private var _userPickedLocation: Location? = null

    private fun setAddress(addressItem: UiDeliveryAddressItem) {
        // Recorded immediately, before the coroutine below has run.
        _userPickedLocation = addressItem.location
        val addressLocation = addressItem.location
        var currentLocation: Location? = null
        viewModelScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            // Only the first emission is used. If the flow completes without emitting, neither the
            // state update nor isDataValid runs, though the picked location and the analytics
            // event below are still recorded.
            locationRepository.getCurrentLocation().firstOrNull()?.let { resource ->
                when (resource) {
                    is ResponseResource.Error -> {}
                    is ResponseResource.Success -> {
                        // On Error this stays null, and that null is what shouldShowAddressMessage
                        // receives below.
                        currentLocation = resource.data
                        // Only a Success overwrites this, so an Error keeps the previous value.
                        _actualLocation = resource.data
                    }
                }
                // Runs for both Success and Error. Only the out-of-site message depends on the
                // lookup result.
                _createOrderState.update { currentState ->
                    _createOrderState.value.copy(
                        addresses =
                            currentState.addresses?.map {
                                // Exactly the picked id ends up selected. For ids 1, 2, 3 and a
                                // pick of 2, only item 2 is selected. If no id matches, none is. A
                                // null list stays null.
                                it.copy(isSelected = it.id == addressItem.id)
                            },
                        selectedAddressId = addressItem.id.toLong(),
                        latitude = addressLocation.latitude,
                        longitude = addressLocation.longitude,
                        selectedAddressName = addressItem.name,
                        // Numeric address type: 1 = home, 2 = office, 3 = other
                        selectedAddressType =
                            when (addressItem.type) {
                                CreateOrderAddressType.HOME -> 1L
                                CreateOrderAddressType.OFFICE -> 2L
                                CreateOrderAddressType.OTHER -> 3L
                            },
                        selectedLocationType =
                            when (addressItem.type) {
                                CreateOrderAddressType.HOME -> CreateOrderLocationType.HOME
                                CreateOrderAddressType.OFFICE -> CreateOrderLocationType.OFFICE
                                CreateOrderAddressType.OTHER -> CreateOrderLocationType.OTHER
                            },
                        selectedAddressStringType = addressItem.type.toString(),
                        selectedAddressTypeLabel = addressItem.type.toString(),
                        isDeliverOrderToCurrentLocation = false,
                        deliveryAddressStreet = addressItem.street,
                        deliveryAddressStreet2Building = addressItem.details,
                        deliveryAddressZip = addressItem.zipCode,
                        deliveryAddressCity = addressItem.city,
                        deliveryAddressCountry = addressItem.country,
                        deliveryAddressRegion = addressItem.province,
                        hasOutOfSiteAddressMessage =
                            shouldShowAddressMessage(
                                addressLocation,
                                currentLocation,
                            ),
                        outOfSiteAddressMessage =
                            LanguageHelper.getLocalizedValue(
                                "It seems you are delivering to another location. Click here if you want to change " +
                                    "the delivery address",
                                "يبدو أنك تقوم بالتوصيل إلى موقع آخر. اضغط هنا إذا كنت تريد تغيير عنوان التوصيل",
                            ),
                        mapState =
                            MapState(
                                location = addressItem.location,
                                zoomLevel = 14.0f,
                                center = addressItem.location,
                            ),
                        selectedAddressNotes = addressItem.fullAddressText,
                        addressFullAddressLine1 = addressItem.name,
                        createAddressRequest =
                            currentState.createAddressRequest.copy(
                                location = addressItem.location,
                            ),
                        updateAddressRequest =
                            currentState.updateAddressRequest.copy(
                                location = addressItem.location,
                            ),
                        globalShippingAddress =
                            currentState.globalShippingAddress.copy(
                                city = addressItem.city,
                                governorate = "",
                                streetBuilding = addressItem.street,
                                floorApartment = "",
                                zipCode = addressItem.zipCode,
                            ),
                    )
                }
                // Runs after the update so validation sees the new address.
                isDataValid()
            }
        }
        // launch returns without waiting for the coroutine, so this event is logged every time,
        // even if the current-location lookup fails or emits nothing.
        Analytics.logEvent(
            "Delivery Address changed",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            ),
        )
    }

    private fun reverseGeocodeAddress(
        latitude: Double,
        longitude: Double,
    ) {
        // Set before the coroutine starts, so loading shows while the geocode request is in
        // flight.
        _createOrderState.update {
            _createOrderState.value.copy(
                isLoadingAddressDetails = true,
            )
        }

        viewModelScope.launch {
            val resource =
                locationRepository
                    .geocodeAddress(
                        latitude = latitude,
                        longitude = longitude,
                    ).firstOrNull()
            // A flow that completes without emitting gives null here. Then nothing below runs,
            // including isDataValid.
            if (resource != null) {
                when (resource) {
                    is ResponseResource.Error -> {
                        // The coordinates are still stored on failure, so the picked point is
                        // kept. The notes get "-" in place of an address text.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                isLoadingAddressDetails = false,
                                latitude = latitude,
                                longitude = longitude,
                                selectedAddressNotes = "-",
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        val geocoded = resource.data
                        // In both requests, city takes the geocoded area and state takes the
                        // geocoded city. globalShippingAddress gets "" for any missing part.
                        _createOrderState.update {
                            _createOrderState.value.copy(
                                selectedAddressName = geocoded.street ?: geocoded.fullAddressText ?: "-",
                                // Clicked locations are stored with the "other" address type (3)
                                selectedAddressType = 3L,
                                deliveryAddressStreet = geocoded.street,
                                deliveryAddressStreet2Building = geocoded.building,
                                deliveryAddressZip = geocoded.zipCode,
                                deliveryAddressCity = geocoded.city ?: geocoded.province,
                                deliveryAddressCountry = geocoded.country,
                                latitude = latitude,
                                longitude = longitude,
                                isLoadingAddressDetails = false,
                                selectedAddressNotes = geocoded.fullAddressText,
                                addressFullAddressLine1 = geocoded.street ?: geocoded.area ?: geocoded.province,
                                deliveryAddressRegion = geocoded.area,
                                createAddressRequest =
                                    it.createAddressRequest.copy(
                                        streetBuilding = geocoded.street ?: geocoded.fullAddressText,
                                        streetArea = geocoded.street,
                                        zipCode = geocoded.zipCode,
                                        city = geocoded.area,
                                        state = geocoded.city,
                                        country = geocoded.country,
                                    ),
                                updateAddressRequest =
                                    it.updateAddressRequest.copy(
                                        streetBuilding = geocoded.street ?: geocoded.fullAddressText,
                                        streetArea = geocoded.street,
                                        zipCode = geocoded.zipCode,
                                        city = geocoded.area,
                                        state = geocoded.city,
                                        country = geocoded.country,
                                    ),
                                globalShippingAddress =
                                    it.globalShippingAddress.copy(
                                        city = geocoded.city ?: "",
                                        governorate = geocoded.area ?: "",
                                        streetBuilding = geocoded.street ?: "",
                                        floorApartment = geocoded.building ?: "",
                                        zipCode = geocoded.zipCode ?: "",
                                    ),
                            )
                        }
                    }
                }
                // Runs after either branch, so validation reflects the geocoded or the fallback
                // fields.
                isDataValid()
            }
        }
    }
}
