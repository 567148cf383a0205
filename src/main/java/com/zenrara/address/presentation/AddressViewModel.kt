/*
 * Runs the address screens (listing, viewing, creating, editing and deleting addresses) by holding
 * six MutableStateFlow states, each exposed read-only as a CommonFlow. The UI sends an
 * AddressEvent to onEvent, and a private handler updates the flows directly or launches a
 * coroutine that collects a repository flow of ResponseResource results into one of them. The
 * create and edit forms are edited side by side: each form event writes into both requests, and
 * saveAddress chooses which request to send by whether the edit request carries an id. Choosing a
 * location starts reverse geocoding, which fills the street fields of both forms. A successful
 * save or delete sets navigateBack and reloads the list, and the UI must send NavigateBackHandled
 * afterwards to clear that flag.
 */
package com.zenrara.address.presentation

import com.zenrara.address.data.repository.AddressRepositoryImpl
import com.zenrara.address.domain.mapper.toRequestDto
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.domain.model.CreateAddressRequest
import com.zenrara.address.domain.model.UpdateAddressRequest
import com.zenrara.address.presentation.data.AddressEvent
import com.zenrara.address.presentation.data.AddressListState
import com.zenrara.address.presentation.data.CreateAddressState
import com.zenrara.address.presentation.data.DeleteAddressState
import com.zenrara.address.presentation.data.GeocodeAddressState
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.address.presentation.data.UiAddressMapper
import com.zenrara.address.presentation.data.UpdateAddressState
import com.zenrara.address.presentation.data.UserAddressState
import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AddressViewModel : ViewModel() {
    /**
     * Created on first use, so building the view model does no repository work until an event
     * needs it.
     */
    private val repository by lazy { AddressRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    private val uiAddressMapper by lazy { UiAddressMapper() }

    /**
     * The backing flow stays private, and screens only observe the CommonFlow wrapper below, so
     * every change goes through this class.
     */
    private val _createAddressState = MutableStateFlow(CreateAddressState())
    public val createAddressState: CommonFlow<CreateAddressState> = _createAddressState.asCommonFlow()

    private val _updateAddressState = MutableStateFlow(UpdateAddressState())
    public val updateAddressState: CommonFlow<UpdateAddressState> = _updateAddressState.asCommonFlow()

    private val _geocodeAddressState = MutableStateFlow(GeocodeAddressState())
    public val geocodeAddressState: CommonFlow<GeocodeAddressState> = _geocodeAddressState.asCommonFlow()
    /**
     * Holds the running reverse-geocode request so a newer location can cancel it before its
     * result overwrites the forms.
     */
    private var geocodeJob: Job? = null

    private val _userAddressState = MutableStateFlow(UserAddressState())
    public val userAddressState: CommonFlow<UserAddressState> = _userAddressState.asCommonFlow()

    private val _addressListState = MutableStateFlow(AddressListState())
    public val addressListState: CommonFlow<AddressListState> = _addressListState.asCommonFlow()

    private val _deleteAddressState = MutableStateFlow(DeleteAddressState())
    public val deleteAddressState: CommonFlow<DeleteAddressState> = _deleteAddressState.asCommonFlow()

    /**
     * Single entry point for the UI. Every CreateUpdateAddressEvents handler writes to both the
     * create state and the update state, so the same events drive the new-address form and the
     * edit form.
     */
    public fun onEvent(event: AddressEvent) {
        when (event) {
            is AddressEvent.GetAddressList -> getAddressList()
            is AddressEvent.GetUserAddress -> getUserAddress(event.addressId)
            is AddressEvent.DeleteAddress -> deleteAddress(event.addressId)
            is AddressEvent.CreateUpdateAddressEvents.SetIsNewAddress -> setIsNewAddress()
            is AddressEvent.CreateUpdateAddressEvents.SetAddress -> setAddress(event.uiAddressItem)
            is AddressEvent.CreateUpdateAddressEvents.SetName -> setAddressName(event.name)
            is AddressEvent.CreateUpdateAddressEvents.SetDetails -> setAddressDetails(event.details)
            is AddressEvent.CreateUpdateAddressEvents.SetType -> setAddressType(event.type)
            is AddressEvent.CreateUpdateAddressEvents.SetLocation -> {
                setAddressLocation(event.latitude, event.longitude)
            }

            is AddressEvent.CreateUpdateAddressEvents.GetCurrentUserLocation -> {
                getCurrentUserLocation()
            }

            is AddressEvent.CreateUpdateAddressEvents.SaveAddress -> saveAddress()
            // Not a type check like the other branches, so NavigateBackHandled is matched by
            // equality as a single object.
            AddressEvent.NavigateBackHandled -> resetBackNavigationState()
        }
    }
    
    /**
     * Consumes the one-shot navigateBack flags set by successful saves and deletes, so returning
     * to a screen does not trigger another back navigation. The geocode state is replaced
     * outright, which drops its data and any error.
     */
    private fun resetBackNavigationState() {
        _createAddressState.update { it.copy(navigateBack = false) }
        _updateAddressState.update { it.copy(navigateBack = false) }
        _deleteAddressState.update { it.copy(navigateBack = false) }
        _geocodeAddressState.update { GeocodeAddressState() }
    }

    /**
     * Loads an existing address into the edit form: the map is centred on the address and its
     * marker placed there at zoom 12, and every request field is copied, including the id that
     * later makes saveAddress choose updateAddress.
     */
    private fun setAddress(uiAddressItem: UiAddressItem) {
        _updateAddressState.update {
            it.copy(
                navigateBack = false,
                mapState = MapState(
                    mapPosition = Location(
                        uiAddressItem.location.latitude,
                        uiAddressItem.location.longitude
                    ),
                    mapZoomLevel = 12f,
                    markerPosition = Location(
                        uiAddressItem.location.latitude,
                        uiAddressItem.location.longitude
                    )
                ),
                updateAddressRequest = UpdateAddressRequest(
                    addressId = uiAddressItem.id,
                    name = uiAddressItem.name,
                    street = uiAddressItem.street,
                    details = uiAddressItem.details,
                    zipCode = uiAddressItem.zipCode,
                    province = uiAddressItem.province,
                    city = uiAddressItem.city,
                    country = uiAddressItem.country,
                    location = uiAddressItem.location,
                    type = uiAddressItem.type
                )
            )
        }
        // Checked once the edit form holds the address, as in setAddressName.
        _updateAddressState.update { it.copy(addButtonEnabled = isAddressValid()) }

        // Clears a leftover navigateBack from an earlier delete so opening the edit form does not
        // navigate away at once.
        _deleteAddressState.update {
            it.copy(
                navigateBack = false
            )
        }
    }

    /**
     * Starts a blank form: both requests are replaced with fresh ones, both maps move to
     * MapState.defaultLocation and both save buttons are disabled until a name and a location are
     * set.
     */
    private fun setIsNewAddress() {
        _createAddressState.update {
            it.copy(
                navigateBack = false,
                mapState = MapState(MapState.defaultLocation),
                createAddressRequest = CreateAddressRequest(),
                addButtonEnabled = false
            )
        }

        _updateAddressState.update {
            it.copy(
                navigateBack = false,
                mapState = MapState(MapState.defaultLocation),
                updateAddressRequest = UpdateAddressRequest(),
                addButtonEnabled = false
            )
        }

        _deleteAddressState.update {
            it.copy(
                navigateBack = false
            )
        }
    }

    /**
     * The validity check runs in separate updates after the name is stored. Inside the first
     * update lambdas, isAddressValid would still read the old name through the flows' value.
     */
    private fun setAddressName(name: String) {
        _createAddressState.update { currentState ->
            currentState.copy(
                createAddressRequest = currentState.createAddressRequest.copy(name = name)
            )
        }
        _updateAddressState.update { currentState ->
            currentState.copy(
                updateAddressRequest = currentState.updateAddressRequest.copy(name = name)
            )
        }

        // Example: the location is set and the name goes from "" to "Home". The copies above are
        // already applied, so isAddressValid now sees "Home" and the button turns on.
        _createAddressState.update { currentState ->
            currentState.copy(addButtonEnabled = isAddressValid())
        }

        _updateAddressState.update { currentState ->
            currentState.copy(addButtonEnabled = isAddressValid())

        }
    }

    /**
     * Details do not affect isAddressValid, so computing it in the same copy is enough here, even
     * though it reads the state as it was before this update.
     */
    private fun setAddressDetails(details: String) {
        _createAddressState.update { currentState ->
            currentState.copy(
                createAddressRequest = currentState.createAddressRequest.copy(details = details),
                addButtonEnabled = isAddressValid()
            )
        }

        _updateAddressState.update { currentState ->
            currentState.copy(
                updateAddressRequest = currentState.updateAddressRequest.copy(details = details),
                addButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Like setAddressDetails, the type plays no part in validity, so the button state is worked
     * out from the state before the update.
     */
    private fun setAddressType(type: AddressDetails.AddressType) {
        _createAddressState.update { currentState ->
            currentState.copy(
                createAddressRequest = currentState.createAddressRequest.copy(type = type),
                addButtonEnabled = isAddressValid()
            )
        }

        _updateAddressState.update { currentState ->
            currentState.copy(
                updateAddressRequest = currentState.updateAddressRequest.copy(type = type),
                addButtonEnabled = isAddressValid()
            )
        }
    }

    /**
     * Marks the chosen point on both maps and stores it in both requests. MapState is rebuilt with
     * only markerPosition given, so map position and zoom take MapState's defaults rather than
     * keeping their current values.
     */
    private fun setAddressLocation(latitude: Double, longitude: Double) {
        val location = Location(latitude, longitude)
        _createAddressState.update { currentState ->
            currentState.copy(
                mapState = MapState(markerPosition = location),
                createAddressRequest = currentState.createAddressRequest.copy(location = location)
            )
        }

        _updateAddressState.update { currentState ->
            currentState.copy(
                mapState = MapState(markerPosition = location),
                updateAddressRequest = currentState.updateAddressRequest.copy(location = location)
            )
        }

        // Validity is checked only after both requests hold the new location, because a set
        // location is one of its two conditions.
        _createAddressState.update { currentState ->
            currentState.copy(addButtonEnabled = isAddressValid())
        }

        _updateAddressState.update { currentState ->
            currentState.copy(addButtonEnabled = isAddressValid())
        }

        // Runs last, so the geocoded street fields arrive after the location is already stored.
        // The geocode also overwrites details typed by the user.
        reverseGeocodeAddress(latitude, longitude)
    }

    /**
     * Both forms show loading before the request starts. The collection runs on Dispatchers.Main,
     * so every state update from this flow happens on the main thread.
     */
    private fun getCurrentUserLocation() {
        _createAddressState.update { it.copy(isLoading = true) }
        _updateAddressState.update { it.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.Main) {
            // Each emitted result is handled as it arrives. A flow that emits several locations
            // moves the marker and starts a new reverse geocode for each one.
            locationRepository.getCurrentLocation().collect { result ->
                when (result) {
                    is ResponseResource.Success -> {
                        // The map is centred on the found location with its marker there at zoom
                        // 14, and the location goes into both requests.
                        _createAddressState.update {
                            it.copy(
                                mapState = MapState(
                                    markerPosition = result.data,
                                    mapZoomLevel = 14f,
                                    mapPosition = result.data
                                ),
                                createAddressRequest = it.createAddressRequest.copy(
                                    location = result.data
                                ),
                                isLoading = false
                            )
                        }

                        _updateAddressState.update {
                            it.copy(
                                mapState = MapState(
                                    markerPosition = result.data,
                                    mapZoomLevel = 14f,
                                    mapPosition = result.data
                                ),
                                updateAddressRequest = it.updateAddressRequest.copy(location = result.data),
                                isLoading = false
                            )
                        }
                        // Checked after the location copies above for the same reason as in
                        // setAddressName: checking inside them would read the location from before
                        // the update.
                        _createAddressState.update { it.copy(addButtonEnabled = isAddressValid()) }
                        _updateAddressState.update { it.copy(addButtonEnabled = isAddressValid()) }
                        reverseGeocodeAddress(result.data.latitude, result.data.longitude)
                    }

                    is ResponseResource.Error -> {
                        // On failure only the spinner is cleared. The previous location and map
                        // stay as they were, and no error is shown.
                        _createAddressState.update { it.copy(isLoading = false) }
                        _updateAddressState.update { it.copy(isLoading = false) }
                    }
                }
            }
        }
    }

    /**
     * The edit request decides the branch. Example: after SetAddress with an item whose id is
     * "a1", updateAddress sends "a1". With a null or blank id, the create request is sent instead.
     */
    private fun saveAddress() {
        // An address without an id has not been stored yet
        if (_updateAddressState.value.updateAddressRequest.addressId.isNullOrBlank()) {
            createAddress()
        } else {
            updateAddress()
        }
    }

    private fun createAddress() {
        // The button stays disabled while the request runs and is enabled again on both success
        // and error.
        _createAddressState.update { it.copy(addButtonEnabled = false, isLoading = true) }
        viewModelScope.launch {
            // Read inside the coroutine, so the request holds the form as it is when the coroutine
            // starts.
            val request = _createAddressState.value.createAddressRequest
            repository.createAddress(request).collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        // Exactly one of authException and error is set: an
                        // AuthenticationException becomes a new AuthenticationException with its
                        // message, and any other error becomes a UiError. Both dialog actions call
                        // dismissError.
                        _createAddressState.update {
                            it.copy(
                                navigateBack = false,
                                addButtonEnabled = true,
                                authException = if (result.error is AuthenticationException) {
                                    AuthenticationException(
                                        result.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (result.error !is AuthenticationException) {
                                    // A null message is shown as an empty string.
                                    UiError(
                                        result.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // navigateBack tells the screen to leave. It stays true until
                        // NavigateBackHandled resets it.
                        _createAddressState.update {
                            it.copy(
                                navigateBack = true,
                                addButtonEnabled = true,
                                error = null,
                                authException = null,
                                isLoading = false
                            )
                        }
                        // Reloads the list so it includes the new address. This also goes through
                        // getAddressList's analytics event.
                        onEvent(AddressEvent.GetAddressList)
                    }
                }
            }
        }
    }

    /**
     * Mirrors createAddress, but sends the edit request as a DTO together with its id.
     */
    private fun updateAddress() {
        _updateAddressState.update { it.copy(addButtonEnabled = false, isLoading = true) }
        viewModelScope.launch {
            // The id was non-blank when saveAddress chose this branch, so the empty-string
            // fallback only covers the nullable type.
            repository.updateAddress(
                _updateAddressState.value.updateAddressRequest.addressId ?: "",
                _updateAddressState.value.updateAddressRequest.toRequestDto()
            ).collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        // Same split as in createAddress: authentication failures set
                        // authException and every other failure sets error, never both.
                        _updateAddressState.update {
                            it.copy(
                                navigateBack = false,
                                addButtonEnabled = true,
                                authException = if (result.error is AuthenticationException) {
                                    AuthenticationException(
                                        result.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (result.error !is AuthenticationException) {
                                    UiError(
                                        result.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // A successful update leaves the edit form and reloads the list so it
                        // shows the changed address.
                        _updateAddressState.update {
                            it.copy(
                                navigateBack = true,
                                addButtonEnabled = true,
                                error = null,
                                authException = null,
                                isLoading = false
                            )
                        }
                        onEvent(AddressEvent.GetAddressList)
                    }
                }
            }
        }
    }

    /**
     * Resetting to a fresh GeocodeAddressState drops the old data and error. Cancelling the
     * previous job before launching the next means only the latest coordinates can fill the forms.
     */
    private fun reverseGeocodeAddress(latitude: Double, longitude: Double) {
        _geocodeAddressState.update { GeocodeAddressState(isLoading = true) }
        geocodeJob?.cancel()
        geocodeJob = viewModelScope.launch {
            // The coordinates are passed in by the caller rather than read from state, so the
            // result matches the point that started this request.
            locationRepository.geocodeAddress(
                latitude,
                longitude
            ).collect { result ->
                when (result) {
                    is ResponseResource.Error -> {
                        // Unlike the other requests, every geocode failure becomes a UiError and
                        // authException stays null, even for an AuthenticationException.
                        _geocodeAddressState.update {
                            it.copy(
                                isLoading = false,
                                data = null,
                                error = UiError(
                                    result.error.message ?: "",
                                    negativeAction = { dismissError() },
                                    positiveAction = { dismissError() }
                                ),
                                authException = null
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The raw geocode result is kept for the UI, and its fields are also
                        // copied into both forms below.
                        _geocodeAddressState.update {
                            it.copy(
                                isLoading = false,
                                data = result.data,
                                error = null,
                                authException = null
                            )
                        }
                        // building fills details and area fills province. This replaces whatever
                        // the user typed in those fields, while the name and location are kept.
                        _createAddressState.update {
                            it.copy(
                                createAddressRequest = it.createAddressRequest.copy(
                                    street = result.data.street,
                                    details = result.data.building,
                                    zipCode = result.data.zipCode,
                                    province = result.data.area,
                                    city = result.data.city,
                                    country = result.data.country
                                ),
                                addButtonEnabled = isAddressValid()
                            )
                        }
                        // Validity is computed from the state before this update, which is enough
                        // because geocoded fields do not change it.
                        _updateAddressState.update {
                            it.copy(
                                updateAddressRequest = it.updateAddressRequest.copy(
                                    street = result.data.street,
                                    details = result.data.building,
                                    zipCode = result.data.zipCode,
                                    province = result.data.area,
                                    city = result.data.city,
                                    country = result.data.country
                                ),
                                addButtonEnabled = isAddressValid()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Replacing the state rather than copying it drops the previously shown address while the new
     * one loads.
     */
    private fun getUserAddress(addressId: String) {
        _userAddressState.update { UserAddressState(isLoading = true) }
        viewModelScope.launch {
            // it here is the ResponseResource. The error lambdas refer to it.error, not to the
            // state.
            repository.getUserAddress(addressId).collect {
                when (it) {
                    is ResponseResource.Error -> {
                        // On failure the old data is cleared and the error is routed as in the
                        // save handlers.
                        _userAddressState.update { currentState ->
                            currentState.copy(
                                data = null,
                                isLoading = false,
                                authException = if (it.error is AuthenticationException) {
                                    AuthenticationException(
                                        it.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (it.error !is AuthenticationException) {

                                    UiError(
                                        it.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                }
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The domain address is turned into a UiAddressItem, the shape setAddress
                        // later takes for editing.
                        _userAddressState.update { currentState ->
                            currentState.copy(
                                data = uiAddressMapper.mapToUI(it.data),
                                isLoading = false,
                                authException = null,
                                error = null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Called directly from the UI and again after every successful create, update or delete, each
     * time starting from an empty loading state.
     */
    private fun getAddressList() {
        _addressListState.update { AddressListState(isLoading = true) }
        viewModelScope.launch {
            repository.getAddressList().collect {
                when (it) {
                    is ResponseResource.Error -> {
                        _addressListState.update { currentState ->
                            currentState.copy(
                                data = null,
                                isLoading = false,
                                authException = if (it.error is AuthenticationException) {
                                    AuthenticationException(
                                        it.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (it.error !is AuthenticationException) {
                                    UiError(
                                        it.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                }
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Each domain address is mapped separately. The inner it shadows the
                        // result, so mapToUI gets the list element.
                        _addressListState.update { currentState ->
                            currentState.copy(
                                data = it.data.map { uiAddressMapper.mapToUI(it) },
                                isLoading = false,
                                authException = null,
                                error = null
                            )
                        }
                    }
                }
            }
        }
        // Runs right after launch, without waiting for the result, so the event is logged for
        // every load, including the refreshes after a save or delete, and for failed loads.
        Analytics.logEvent("My addresses Clicked")
    }

    /**
     * A fresh DeleteAddressState shows loading and clears any earlier navigateBack or error.
     */
    private fun deleteAddress(addressId: String) {
        _deleteAddressState.update { DeleteAddressState(isLoading = true) }
        viewModelScope.launch {
            repository.deleteUserAddress(addressId).collect {
                when (it) {
                    is ResponseResource.Error -> {
                        _deleteAddressState.update { currentState ->
                            currentState.copy(
                                navigateBack = false,
                                isLoading = false,
                                authException = if (it.error is AuthenticationException) {
                                    AuthenticationException(
                                        it.error.message,
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (it.error !is AuthenticationException) {
                                    UiError(
                                        it.error.message ?: "",
                                        negativeAction = { dismissError() },
                                        positiveAction = { dismissError() }
                                    )
                                } else {
                                    null
                                }
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Success asks the screen to go back and reloads the list so the deleted
                        // address disappears.
                        _deleteAddressState.update { currentState ->
                            currentState.copy(
                                navigateBack = true,
                                isLoading = false,
                                authException = null,
                                error = null
                            )
                        }
                        onEvent(AddressEvent.GetAddressList)
                    }
                }
            }
        }
    }

    /**
     * True when either form has a location and a non-blank name. Example: the create request has
     * name "Home" but no location, and the edit request has name "Office" with a location; the
     * result is true, and the form handlers use it to set both forms' button state.
     */
    private fun isAddressValid(): Boolean {
        return (_createAddressState.value.createAddressRequest.location != null && _createAddressState.value.createAddressRequest.name?.isNotBlank() == true)
                || (_updateAddressState.value.updateAddressRequest.location != null && _updateAddressState.value.updateAddressRequest.name?.isNotBlank() == true)
    }

    /**
     * Every error dialog's actions end here, so dismissing one dialog clears the errors on all six
     * states, not just the one that raised it.
     */
    private fun dismissError() {
        _createAddressState.update {
            it.copy(
                authException = null,
                error = null
            )
        }

        _geocodeAddressState.update {
            it.copy(
                authException = null,
                error = null
            )
        }

        _updateAddressState.update {
            it.copy(
                authException = null,
                error = null
            )
        }

        _userAddressState.update {
            it.copy(
                authException = null,
                error = null
            )
        }

        _addressListState.update {
            it.copy(
                authException = null,
                error = null
            )
        }

        _deleteAddressState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
    }
}
