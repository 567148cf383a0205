/*
 * Drives a home-location picker: it lists saved addresses, restores a saved location or falls back
 * to the device position, turns picked coordinates into address fields by reverse geocoding, and
 * saves the chosen location. All screen data lives in one MutableStateFlow of LocationViewState,
 * which the UI observes as a CommonFlow. Each event passed to onEvent goes to a private method
 * that launches a coroutine in viewModelScope and writes a copy of the state as repository results
 * arrive. The main chains are checkSavedLocation, then getCurrentUserLocation on error, then
 * reverseGeocodeAddress; and setLocation, then reverseGeocodeAddress, then saveLocation through
 * ConfirmLocation when confirmation was asked for.
 */
package com.zenrara.home.presentation

import com.zenrara.address.data.repository.AddressRepositoryImpl
import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.presentation.data.HomeLocationEvents
import com.zenrara.home.presentation.data.LocationViewState
import com.zenrara.home.presentation.data.UiHomeAddressItem
import com.zenrara.home.presentation.data.UiHomeAddressMapper
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.location.presentation.data.MapState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeLocationViewModel : ViewModel() {
    /**
     * The repositories and the mapper are built on first use, and each view model gets its own
     * instances.
     */
    private val addressRepository: AddressRepositoryImpl by lazy { AddressRepositoryImpl() }
    private val locationRepository: LocationRepositoryImpl by lazy { LocationRepositoryImpl() }
    private val uiHomeAddressMapper: UiHomeAddressMapper by lazy { UiHomeAddressMapper() }

    /**
     * Every method replaces the state with a copy, so any field a copy does not name keeps its
     * previous value.
     */
    private val _locationState = MutableStateFlow(LocationViewState())
    val locationState: CommonFlow<LocationViewState> = _locationState.asCommonFlow()

    /**
     * Holds the most recent reverse-geocode coroutine so that a newer point can cancel it; it
     * stays null until the first geocode.
     */
    private var geocodeJob: Job? = null

    /**
     * This method is also the internal route for follow-up steps: checkSavedLocation sends
     * GetCurrentUserLocation here, and reverseGeocodeAddress sends ConfirmLocation here.
     */
    fun onEvent(event: HomeLocationEvents) {
        // SetLocation and SetAndConfirmLocation differ only in the flag, which decides whether a
        // successful geocode goes on to save the location.
        when (event) {
            is HomeLocationEvents.GetAddresses -> getAddressList()
            is HomeLocationEvents.CheckSavedLocation -> checkSavedLocation()
            is HomeLocationEvents.SetLocation -> setLocation(event.latitude, event.longitude, false)
            is HomeLocationEvents.SetAndConfirmLocation -> setLocation(
                event.latitude,
                event.longitude,
                true,
            )

            is HomeLocationEvents.SetAddress -> setAddress(event.uiHomeAddressItem)
            is HomeLocationEvents.GetCurrentUserLocation -> getCurrentUserLocation()
            is HomeLocationEvents.UserDismissResolvableException -> {
                // Dismissing the resolvable exception clears every error field, which is the same
                // thing the error callbacks do.
                dismissError()
            }

            is HomeLocationEvents.ConfirmLocation -> saveLocation()
        }
    }

    /**
     * Sets the loading flag, then replaces the address list with each emission from the repository
     * flow.
     */
    private fun getAddressList() {
        _locationState.update {
            _locationState.value.copy(isLoading = true)
        }
        viewModelScope.launch {
            addressRepository.getAddressList().collect {
                when (it) {
                    is ResponseResource.Error -> {
                        // On failure the list becomes null and loading stops. An
                        // AuthenticationException sets neither error nor authException, so the
                        // screen shows no message for it.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                addresses = null,
                                authException = null,
                                error = if (it.error !is AuthenticationException)
                                    UiError(it.error.message ?: "", {
                                        // Both callbacks given to UiError run dismissError, so
                                        // either user action clears the same fields.
                                        this@HomeLocationViewModel.dismissError()
                                    }) {
                                        this@HomeLocationViewModel.dismissError()
                                    }
                                else null,
                                isLoading = false,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Each saved address is mapped into a UI item, so an empty result gives an
                        // empty list rather than null.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                addresses = it.data.map { savedAddressItem ->
                                    uiHomeAddressMapper.mapToUI(savedAddressItem)
                                },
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

    /**
     * Restores the previously saved location. When that fails, the screen falls back to the device
     * position without showing an error.
     */
    private fun checkSavedLocation() {
        _locationState.update {
            _locationState.value.copy(isLoading = true)
        }
        viewModelScope.launch {
            locationRepository.getSavedLocation().collect {
                when (it) {
                    is ResponseResource.Error -> {
                        _locationState.update { current ->
                            _locationState.value.copy(
                                authException = null,
                                error = null,
                                isLoading = false,
                            )
                        }
                        // For example, with nothing saved the repository emits Error, and
                        // getCurrentUserLocation then fetches the device position and geocodes it.
                        onEvent(HomeLocationEvents.GetCurrentUserLocation)
                    }

                    is ResponseResource.Success -> {
                        // Nothing is geocoded here because the saved record already carries its
                        // address text, so the confirm button is enabled at once and the map is
                        // centred at zoom 14.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                isLoading = false,
                                location = it.data.location,
                                confirmButtonEnabled = true,
                                selectAddressFirstError = false,
                                name = it.data.name,
                                street = it.data.street,
                                details = it.data.details,
                                zipCode = it.data.zipCode,
                                province = it.data.province,
                                city = it.data.city,
                                country = it.data.country,
                                fullAddressText = it.data.fullAddressText,
                                mapState = MapState(
                                    mapPosition = it.data.location,
                                    mapZoomLevel = 14f,
                                    markerPosition = it.data.location,
                                ),
                                authException = null,
                                error = null,
                            )
                        }
                    }
                }
            }
        }

        // The analytics event is logged once per call, right after the coroutine is launched and
        // before the repository answers, whatever the result turns out to be.
        Analytics.logEvent("Select Location Clicked")
    }

    /**
     * Picking a saved address copies its fields straight into the state without geocoding, enables
     * confirmation and centres the map at zoom 14. The loading flag is left unchanged.
     */
    private fun setAddress(uiHomeAddressItem: UiHomeAddressItem) {
        _locationState.update { current ->
            _locationState.value.copy(
                location = uiHomeAddressItem.location,
                confirmButtonEnabled = true,
                selectAddressFirstError = false,
                name = uiHomeAddressItem.name,
                street = uiHomeAddressItem.street,
                details = uiHomeAddressItem.details,
                zipCode = uiHomeAddressItem.zipCode,
                province = uiHomeAddressItem.province,
                city = uiHomeAddressItem.city,
                country = uiHomeAddressItem.country,
                fullAddressText = uiHomeAddressItem.fullAddressText,
                mapState = MapState(
                    mapPosition = uiHomeAddressItem.location,
                    mapZoomLevel = 14f,
                    markerPosition = uiHomeAddressItem.location,
                ),
            )
        }
    }

    /**
     * Handles a point chosen on the map. Confirmation stays disabled until reverseGeocodeAddress
     * writes its result, whether that result is a success or a failure.
     */
    private fun setLocation(latitude: Double, longitude: Double, confirmLocation: Boolean) {
        _locationState.update {
            // The old address text is wiped so it can't be shown against the new point until
            // geocoding refills it. Only markerPosition is set on the new MapState; its other
            // fields keep MapState's defaults.
            _locationState.value.copy(
                location = Location(
                    latitude = latitude,
                    longitude = longitude,
                ),
                name = null,
                street = null,
                details = null,
                zipCode = null,
                province = null,
                city = null,
                country = null,
                fullAddressText = null,
                confirmButtonEnabled = false,
                selectAddressFirstError = false,
                mapState = MapState(
                    markerPosition = Location(
                        latitude = latitude,
                        longitude = longitude,
                    ),
                ),
            )
        }
        // The confirm flag is passed along so that SetAndConfirmLocation saves only after the
        // address for the new point has been resolved.
        reverseGeocodeAddress(latitude, longitude, confirmLocation)

    }

    /**
     * Fetches the device position and then geocodes it, but never asks for confirmation, so a
     * device location is not saved automatically.
     */
    private fun getCurrentUserLocation() {
        _locationState.update {
            _locationState.value.copy(isLoading = true)
        }
        // The coroutine runs explicitly on the main dispatcher, and CoroutineStart.DEFAULT
        // schedules it right away.
        viewModelScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            locationRepository.getCurrentLocation().collect {
                when (it) {
                    is ResponseResource.Error -> {
                        // The raw error is always stored in exception. An AuthenticationException
                        // is rebuilt with dismiss callbacks into authException, and any other
                        // error becomes a UiError, so exactly one of the two is non-null.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                isLoading = false,
                                exception = it.error,
                                authException = if (it.error is AuthenticationException)
                                    AuthenticationException(it.error.message, {
                                        this@HomeLocationViewModel.dismissError()
                                    }) {
                                        this@HomeLocationViewModel.dismissError()
                                    }
                                else null,
                                error = if (it.error !is AuthenticationException)
                                    UiError(it.error.message ?: "", {
                                        this@HomeLocationViewModel.dismissError()
                                    }) {
                                        this@HomeLocationViewModel.dismissError()
                                    }
                                else null,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The map is centred and the marker placed on the device position at zoom
                        // 14, and all error fields are cleared.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                isLoading = false,
                                location = it.data,
                                mapState = MapState(
                                    mapPosition = it.data,
                                    mapZoomLevel = 14f,
                                    markerPosition = it.data,
                                ),
                                exception = null,
                                authException = null,
                                error = null,
                            )
                        }
                        // This runs inside collect, so every emitted position starts a new geocode
                        // that cancels the one before it.
                        reverseGeocodeAddress(
                            latitude = it.data.latitude,
                            longitude = it.data.longitude,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns coordinates into address fields. Both outcomes store the coordinates and enable
     * confirmation, but only a success can go on to save.
     */
    private fun reverseGeocodeAddress(latitude: Double, longitude: Double, confirmLocation: Boolean) {
        _locationState.update { _locationState.value.copy(isLoading = true) }

        // Cancelling first means that after two quick picks, A then B, the results for A stop
        // being collected and B's request is the one tracked in geocodeJob.
        geocodeJob?.cancel()
        geocodeJob = viewModelScope.launch {
            locationRepository.geocodeAddress(latitude, longitude).collect {
                when (it) {
                    is ResponseResource.Error -> {
                        // On failure the point can still be confirmed with a placeholder name "-"
                        // and city "Riyadh", and no error is shown. Even when confirmLocation is
                        // true, nothing is saved on this path.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                isLoading = false,
                                name = "-",
                                street = null,
                                details = null,
                                zipCode = null,
                                province = null,
                                city = "Riyadh",
                                country = null,
                                fullAddressText = null,
                                location = Location(latitude, longitude),
                                confirmButtonEnabled = true,
                                selectAddressFirstError = false,
                                authException = null,
                                error = null,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The fields are filled through fallback chains: name uses street, then
                        // fullAddressText, then "-"; city uses city, then province, then "Riyadh".
                        // For example, street null and fullAddressText "X" give name "X" and
                        // street "". Note that province is taken from area and details from
                        // building.
                        _locationState.update { current ->
                            _locationState.value.copy(
                                isLoading = false,
                                name = it.data.street ?: it.data.fullAddressText ?: "-",
                                street = it.data.street ?: "",
                                details = it.data.building ?: "",
                                zipCode = it.data.zipCode ?: "",
                                province = it.data.area ?: "",
                                city = it.data.city ?: it.data.province ?: "Riyadh",
                                country = it.data.country ?: "",
                                location = Location(latitude, longitude),
                                fullAddressText = it.data.fullAddressText ?: "",
                                confirmButtonEnabled = true,
                                selectAddressFirstError = false,
                                authException = null,
                                error = null,
                            )
                        }

                        // Automatic confirmation happens only here, after a successful geocode, so
                        // the saved record includes the resolved address.
                        if (confirmLocation) onEvent(HomeLocationEvents.ConfirmLocation)
                    }
                }
            }
        }
    }

    /**
     * Saves the current selection when a location is present. Otherwise it only raises
     * selectAddressFirstError and launches nothing.
     */
    private fun saveLocation() {
        if (isLocationValid()) {
            viewModelScope.launch {
                // The SavedLocation is built from the state as it is when the coroutine runs. Null
                // text fields become empty strings and city falls back to "Riyadh", the same
                // fallback used for geocoding.
                val savedLocation =
                    SavedLocation(
                        location = _locationState.value.location!!,
                        name = _locationState.value.name ?: "",
                        street = _locationState.value.street ?: "",
                        details = _locationState.value.details ?: "",
                        zipCode = _locationState.value.zipCode ?: "",
                        province = _locationState.value.province ?: "",
                        city = _locationState.value.city ?: "Riyadh",
                        country = _locationState.value.country ?: "",
                        fullAddressText = _locationState.value.fullAddressText ?: ""
                    )
                // Every emission from the save flow is handled, and each one updates the state
                // again.
                locationRepository.setSavedLocation(savedLocation).collect {
                    when (it) {
                        is ResponseResource.Error -> {
                            // After a failed save the confirm button stays enabled so the user can
                            // try again. An AuthenticationException leaves both error and
                            // authException null.
                            _locationState.update { current ->
                                _locationState.value.copy(
                                    isLoading = false,
                                    confirmButtonEnabled = true,
                                    selectAddressFirstError = false,
                                    authException = null,
                                    error = if (it.error !is AuthenticationException)
                                        UiError(it.error.message ?: "", {
                                            this@HomeLocationViewModel.dismissError()
                                        }) {
                                            this@HomeLocationViewModel.dismissError()
                                        }
                                    else null,
                                )
                            }
                        }

                        is ResponseResource.Success -> {
                            // navigateBack is set here and nowhere in this class is it reset.
                            _locationState.update { current ->
                                _locationState.value.copy(
                                    isLoading = false,
                                    confirmButtonEnabled = true,
                                    navigateBack = true,
                                    selectAddressFirstError = false,
                                    authException = null,
                                    error = null,
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Only the prompt flag is raised, and the rest of the state is kept unchanged.
            _locationState.update { current ->
                _locationState.value.copy(
                    selectAddressFirstError = true,
                )
            }
        }
    }

    /**
     * A selection counts as valid once coordinates exist, even when every address text field is
     * null.
     */
    private fun isLocationValid() = _locationState.value.location != null

    /**
     * Clears all four error-related fields together but leaves isLoading and the other data
     * unchanged.
     */
    private fun dismissError() {
        _locationState.update { current ->
            _locationState.value.copy(
                selectAddressFirstError = false,
                exception = null,
                authException = null,
                error = null,
            )
        }
    }
}
