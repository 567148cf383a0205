/*
 * Switches the create-order screen to a saved delivery location. It first reads one
 * current-location emission and then rebuilds the state from the saved point and its lookup
 * response. The map is centered and marked on the saved point at zoom 14. The address fields, both
 * address requests and the global shipping address take the saved data. Whether the
 * delivering-elsewhere message shows comes from comparing the saved and current locations.
 * Validation runs only after the new state is in place.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderLocationType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update

/**
 * The response must be a Success, or the cast below throws ClassCastException. currentLocation is
 * a shared ref, so the caller sees the current location after this returns.
 */
suspend fun CreateOrderViewModel.updateCurrentSavedLocation(
    currentLocation: Ref.ObjectRef<Location?>,
    savedLocation: Location,
    response: ResponseResource<SavedLocation>
) {
    // firstOrNull takes only the first emission. If the flow completes empty, the state update and
    // validation are both skipped.
    locationRepository.getCurrentLocation().firstOrNull()?.let { currentLoc ->
        when (currentLoc) {

            is ResponseResource.Error -> {
            }
            is ResponseResource.Success -> {
                // On an Error emission the ref keeps its previous value, so the address-message
                // check compares against that instead.
                currentLocation.element = currentLoc.data
                _actualLocation = currentLoc.data
            }

        }
        _createOrderState.update {
            // The cast happens inside update, so a non-Success response fails before any state is
            // written.
            val success = response as ResponseResource.Success<SavedLocation>
            //check address from saved location,if the address is different,set showAddressMessage true
            _createOrderState.value.copy(
                createOrderLocationType = CreateOrderLocationType.MAP,
                mapState = MapState(
                    markerPosition = savedLocation,
                    mapZoomLevel = 14f,
                    mapPosition = savedLocation
                ),
                fullAddressText = success.data.fullAddressText,
                name = success.data.name,
                shortAddressText = success.data.name,
                showAddressMessage = shouldShowAddressMessage(
                    savedLocation, currentLocation.element
                ),
                latitude = savedLocation.latitude,
                longitude = savedLocation.longitude,
                addressMessage = LanguageHelper.getLocalizedValue("It seems you are delivering to another location. Click here if you want to change the delivery address", "يبدو أنك تقوم بالتوصيل إلى موقع آخر. اضغط هنا إذا كنت تريد تغيير عنوان التوصيل"),
                createAddressRequest = it.createAddressRequest.copy(
                    location = savedLocation,
                ),
                updateAddressRequest = it.updateAddressRequest.copy(
                    location = savedLocation,
                ),
                globalShippingAddress = it.globalShippingAddress.copy(
                    postalCode = success.data.zipCode,
                    buildingNumber = "",
                    street = success.data.street,
                    neighborhood = "",
                    city = success.data.city,
                ),
                street = success.data.street,
                zipCode = success.data.zipCode,
                city = success.data.city,
                province = success.data.province,
                country = success.data.country,
                details = success.data.details,
                error = null,
                exception = null,
                isLoading = false,
            )
        }
        // Runs after the update, so validation sees the new address fields.
        isDataValid()
    }
}
