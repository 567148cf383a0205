/*
 * Runs the gift recipient screen, where the person receiving a gift supplies a phone number, name,
 * delivery location and a delivery day and time slot, and then accepts or rejects the gift. All
 * screen data lives in one MutableStateFlow, and every handler changes it through update. The UI
 * sends events to onEvent. SetToken must come first, because it starts the gift-info fetch and the
 * saved-location fetch, and the accept and reject calls send the stored token. Each input handler
 * ends by recomputing acceptGiftButtonEnabled through isDataValid. Location changes trigger a
 * reverse geocode that is cancelled and replaced whenever a newer point arrives.
 */
package com.zenrara.orders.presentation.customer.giftRecipient

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.GiftMissingInfoRequest
import com.zenrara.orders.domain.model.customer.OrderAddress
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.zenrara.orders.presentation.customer.giftRecipient.data.GiftRecipientEvents
import com.zenrara.orders.presentation.customer.giftRecipient.data.GiftRecipientViewState
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Keeps no state outside the flow apart from the current geocode job, so handlers read fresh
 * values from _giftRecipientState.value rather than from locals.
 */
class GiftRecipientViewModel : ViewModel() {

    /**
     * Repositories and session are built on first use; the session is only read for appLanguage
     * when slot dates and times are formatted.
     */
    private val orderRepository by lazy { OrdersRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    private val session by lazy { SessionLocalImpl() }

    /**
     * Single source of truth for the screen; readers such as isGiftPhoneNumberValid look at
     * .value, so they see only updates that have already completed.
     */
    private val _giftRecipientState = MutableStateFlow(GiftRecipientViewState())
    val giftRecipientState = _giftRecipientState.asCommonFlow()

    /**
     * Holds the latest reverse-geocode coroutine so a new point can cancel it before its result
     * overwrites the address of a newer point.
     */
    private var geocodeJob: Job? = null

    /**
     * The when covers every event type; setToken itself calls back into onEvent to start the
     * saved-location load.
     */
    fun onEvent(event: GiftRecipientEvents) {
        when (event) {
            is GiftRecipientEvents.SetToken -> setToken(event.token)
            is GiftRecipientEvents.SetLocation -> setLocation(event.latitude, event.longitude)
            is GiftRecipientEvents.GetCurrentLocation -> getCurrentLocation()
            is GiftRecipientEvents.GetCurrentSavedLocation -> getCurrentSavedLocation()
            is GiftRecipientEvents.SetAddressDetails -> setAddressDetails(event.details)
            is GiftRecipientEvents.SetPhoneNumber -> setPhoneNumber(event.phoneNumber)
            is GiftRecipientEvents.SetRecipientName -> setRecipientName(event.recipientName)
            is GiftRecipientEvents.SetDate -> setDate(event.day)
            is GiftRecipientEvents.SetTime -> setTime(event.time)
            is GiftRecipientEvents.AcceptGift -> acceptGift()
            is GiftRecipientEvents.RejectGift -> rejectGift()
        }
    }

    /**
     * The token goes into state before the fetch, because getGiftMissingInfo reads it from state
     * and skips the request when it is null.
     */
    private fun setToken(token: String) {
        _giftRecipientState.update {
            it.copy(token = token)
        }
        // Launches its own coroutine and returns at once, so the saved-location load below starts
        // without waiting for the gift info.
        getGiftMissingInfo()
        // This fetch runs in its own coroutine alongside the gift-info fetch. Only the gift-info
        // fetch clears isLoadingData.
        onEvent(GiftRecipientEvents.GetCurrentSavedLocation)
    }

    /**
     * Takes only the first emission of the saved-location flow; if the flow completes empty,
     * firstOrNull gives null and the state is left untouched.
     */
    private fun getCurrentSavedLocation() {
        viewModelScope.launch {
            // On success the saved address fills every address field, with shortAddressText
            // reusing the saved name. The map is centred and pinned on it at zoom 14. The explicit
            // exception, authException, error and isLoading arguments pass the old values through,
            // so those fields are unchanged.
            locationRepository.getSavedLocation().firstOrNull()?.let {
                when (it) {
                    is ResponseResource.Success -> {
                        _giftRecipientState.update { oldState ->
                            oldState.copy(
                                latitude = it.data.location.latitude,
                                longitude = it.data.location.longitude,
                                name = it.data.name,
                                details = it.data.details,
                                street = it.data.street,
                                zipCode = it.data.zipCode,
                                city = it.data.city,
                                province = it.data.province,
                                country = it.data.country,
                                fullAddressText = it.data.fullAddressText,
                                shortAddressText = it.data.name,
                                mapState = MapState(
                                    mapZoomLevel = 14f,
                                    mapPosition = it.data.location,
                                    markerPosition = it.data.location
                                ),
                                isLocationError = false,
                                exception = oldState.exception,
                                authException = oldState.authException,
                                error = oldState.error,
                                isLoading = oldState.isLoading
                            )
                        }
                        // Coordinates are now set, so the accept button may become enabled if the
                        // phone and time checks already pass.
                        isDataValid()
                    }

                    is ResponseResource.Error -> {
                        // Only the location error flag changes; coordinates and address from any
                        // earlier source stay as they were.
                        _giftRecipientState.update { oldState ->
                            oldState.copy(
                                isLocationError = true,
                                exception = oldState.exception,
                                authException = oldState.authException,
                                error = oldState.error,
                                isLoading = oldState.isLoading
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the main dispatcher and uses only the first emitted device location.
     */
    private fun getCurrentLocation() {
        viewModelScope.launch(Dispatchers.Main) {
            locationRepository.getCurrentLocation().firstOrNull()?.let {
                when (it) {
                    is ResponseResource.Success -> {
                        // All address fields are cleared because they described the previous
                        // point; reverseGeocodeAddress fills them for the new coordinates.
                        _giftRecipientState.update { oldState ->
                            oldState.copy(
                                latitude = it.data.latitude,
                                longitude = it.data.longitude,
                                name = null,
                                details = null,
                                street = null,
                                zipCode = null,
                                city = null,
                                province = null,
                                country = null,
                                fullAddressText = null,
                                shortAddressText = null,
                                mapState = MapState(
                                    mapZoomLevel = 14f,
                                    mapPosition = it.data,
                                    markerPosition = it.data
                                ),
                                isLocationError = false
                            )
                        }
                        // Validation is not run here directly; it runs after the geocode result
                        // arrives.
                        reverseGeocodeAddress(it.data.latitude, it.data.longitude)
                    }

                    is ResponseResource.Error -> {

                    }
                }
            }
        }
    }

    /**
     * Handles a point picked on the map, using the same clearing as the device-location path, with
     * the camera and marker both placed on the picked point.
     */
    private fun setLocation(latitude: Double, longitude: Double) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                latitude = latitude,
                longitude = longitude,
                name = null,
                details = null,
                street = null,
                zipCode = null,
                city = null,
                province = null,
                country = null,
                fullAddressText = null,
                shortAddressText = null,
                mapState = MapState(
                    mapZoomLevel = 14f,
                    mapPosition = Location(latitude, longitude),
                    markerPosition = Location(latitude, longitude)
                )
            )
        }
        // Coordinates are already in state, but the address stays empty until this lookup
        // finishes.
        reverseGeocodeAddress(latitude, longitude)
    }

    /**
     * Sets the loading flag before cancelling and relaunching, so the UI shows the address as
     * loading even while an older lookup is being dropped.
     */
    private fun reverseGeocodeAddress(latitude: Double, longitude: Double) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                isAddressLoading = true
            )
        }
        geocodeJob?.cancel()
        geocodeJob = viewModelScope.launch {
            // Reads only the first geocode emission; if the flow emits nothing, neither branch
            // runs and isAddressLoading stays true.
            locationRepository.geocodeAddress(latitude, longitude).firstOrNull()?.let {
                when (it) {
                    is ResponseResource.Success -> {
                        // Fields fall back in order: name uses street, then fullAddressText, then
                        // "-"; city falls back to province; province takes the area;
                        // shortAddressText uses street, then area, then province. Example: a
                        // result with no street and fullAddressText "Main Square 1" gets that text
                        // as its name.
                        _giftRecipientState.update { oldState ->
                            oldState.copy(
                                name = it.data.street ?: it.data.fullAddressText ?: "-",
                                street = it.data.street,
                                details = it.data.building,
                                zipCode = it.data.zipCode,
                                city = it.data.city ?: it.data.province,
                                province = it.data.area,
                                country = it.data.country,
                                fullAddressText = it.data.fullAddressText,
                                shortAddressText = it.data.street ?: it.data.area ?: it.data.province,
                                latitude = latitude,
                                longitude = longitude,
                                isAddressLoading = false
                            )
                        }
                    }

                    is ResponseResource.Error -> {
                        // On failure only the coordinates and a "-" placeholder are written; the
                        // other address fields keep the nulls set by the caller, and the location
                        // still counts as valid.
                        _giftRecipientState.update { oldState ->
                            oldState.copy(
                                latitude = latitude,
                                longitude = longitude,
                                fullAddressText = "-",
                                isAddressLoading = false
                            )
                        }
                    }
                }
                // Runs after either branch, so a failed lookup still enables the accept button
                // when the coordinates, phone and time are valid.
                isDataValid()
            }
        }
    }

    /**
     * Overwrites the details field, which a successful geocode fills from the building value;
     * details play no part in validity.
     */
    private fun setAddressDetails(details: String) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                details = details
            )
        }
        isDataValid()
    }

    /**
     * Stored in its own update first, because isGiftPhoneNumberValid reads .value; inside a single
     * copy block it would still see the old number.
     */
    private fun setPhoneNumber(phoneNumber: String) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                phoneNumber = phoneNumber
            )
        }
        // When the sender already provided the phone number, the flag stays false whatever is
        // typed.
        _giftRecipientState.update { oldState ->
            oldState.copy(
                isInvalidPhoneNumber = !isGiftPhoneNumberValid()
            )
        }
        isDataValid()
    }

    /**
     * The recipient name is stored but is not among the conditions checked by isDataValid.
     */
    private fun setRecipientName(recipientName: String) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                recipientName = recipientName
            )
        }
        isDataValid()
    }

    /**
     * Marks only the day whose day value matches as selected, and replaces the visible time list
     * with that day's slots; a null day list stays null.
     */
    private fun setDate(date: UiScheduleDay) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                scheduleDays = oldState.scheduleDays?.map {
                    it.copy(
                        isSelected = it.day == date.day
                    )
                },
                selectedOrderScheduleDay = date,
                scheduleTimes = date.availableTimes
            )
        }
        isDataValid()
    }

    /**
     * Selection is matched on the time value, so two slots with equal local time would both be
     * marked selected.
     */
    private fun setTime(time: UiScheduleDay.UiScheduleTime) {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                scheduleTimes = oldState.scheduleTimes?.map {
                    it.copy(
                        isSelected = it.time == time.time
                    )
                },
                selectedOrderScheduleTime = time,
                scheduleTimeString = _giftRecipientState.value.selectedOrderScheduleDay?.dayDateString +
                        " - " + time.timeString
            )
        }
        isDataValid()
    }

    /**
     * Combines the phone, location and time checks; the recipient name and details are not
     * required. The result is written to acceptGiftButtonEnabled and also returned.
     */
    private fun isDataValid(): Boolean {
        val isDataValid = listOf(
            isGiftPhoneNumberValid(),
            isLocationValid(),
            isTimeValid()
        ).all { it == true }

        _giftRecipientState.update { oldState ->
            oldState.copy(
                acceptGiftButtonEnabled = isDataValid
            )
        }
        return isDataValid
    }

    /**
     * Passes when the sender supplied the number. Otherwise the typed number must be exactly 9
     * characters and start with "5": "512345678" passes, while "0512345678" (10 characters) and
     * "412345678" fail. A null or empty number fails unless the provided flag is set.
     */
    private fun isGiftPhoneNumberValid(): Boolean {
        val phoneNumber = _giftRecipientState.value.phoneNumber
        return _giftRecipientState.value.isPhoneNumberProvided || (!phoneNumber.isNullOrEmpty()
                && phoneNumber.length == 9 && phoneNumber.startsWith("5"))
    }

    /**
     * Only the coordinates matter, so a point whose geocode failed still counts as a valid
     * location.
     */
    private fun isLocationValid(): Boolean {
        return _giftRecipientState.value.latitude != null
                && _giftRecipientState.value.longitude != null
    }

    /**
     * Needs both a day and a time; either one alone leaves the accept button disabled.
     */
    private fun isTimeValid(): Boolean {
        return _giftRecipientState.value.selectedOrderScheduleDay != null
                && _giftRecipientState.value.selectedOrderScheduleTime != null
    }

    /**
     * Sets isLoading before checking the token, so a null token would leave the loading flag on
     * with no request sent.
     */
    private fun getGiftMissingInfo() {
        _giftRecipientState.update {
            it.copy(
                isLoading = true
            )
        }

        _giftRecipientState.value.token?.let { token ->
            viewModelScope.launch {
                // Collects every emission of the repository flow, so a later emission replaces the
                // fields written by an earlier one.
                orderRepository.getGiftMissingInfoByToken(token = token).collect { response ->
                    when (response) {
                        is ResponseResource.Error -> {
                            // Exactly one of authException and error is set, depending on whether
                            // the failure is an AuthenticationException. Both actions of either
                            // dialog call dismissError. A null message becomes an empty string for
                            // UiError.
                            _giftRecipientState.update {
                                it.copy(
                                    authException = if (response.error is AuthenticationException) AuthenticationException(
                                        message = response.error.message,
                                        positiveAction = {
                                            dismissError()
                                        },
                                        negativeAction = {
                                            dismissError()
                                        }
                                    ) else null,
                                    error = if (response.error !is AuthenticationException) UiError(
                                        errorMessage = response.error.message ?: "",
                                        positiveAction = {
                                            dismissError()
                                        },
                                        negativeAction = {
                                            dismissError()
                                        }
                                    ) else null,
                                    isLoading = false
                                )
                            }
                        }

                        is ResponseResource.Success -> {
                            // Server flags that are null become false, and the server's recipient
                            // phone number and name prefill the inputs. Each availableSlots entry
                            // maps a day to its start times. Each time is read as UTC and shown in
                            // the device zone, with a 30-minute window: 14:00 UTC on a device at
                            // UTC+3 gives "05:00 PM - 05:30 PM". The selected flags of days and
                            // times are carried over from the current state, so a repeated
                            // emission keeps the user's choice.
                            _giftRecipientState.update {
                                it.copy(
                                    senderName = response.data.giftInfo.senderName,
                                    giftAcceptanceStatus = response.data.giftInfo.giftAcceptanceStatus,
                                    isPhoneNumberProvided = response.data.giftInfo.isPhoneNumberProvided ?: false,
                                    isRecipientNameProvided = response.data.giftInfo.isRecipientNameProvided ?: false,
                                    isAddressProvided = response.data.giftInfo.isAddressProvided ?: false,
                                    isScheduledOnProvided = response.data.giftInfo.isScheduledOnProvided ?: false,
                                    phoneNumber = response.data.giftInfo.recipientPhoneNumber,
                                    recipientName = response.data.giftInfo.recipientName,
                                    message = response.data.giftInfo.message,
                                    isLoading = false,
                                    scheduleDays = response.data.availableSlots.map { slot ->
                                        UiScheduleDay(
                                            day = slot.key,
                                            dayString = DateHelper(session.appLanguage).getFormattedDate(
                                                date = slot.key.toString(),
                                                fromFormat = DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                                                toFormat = "EEE, MMM dd"
                                            ),
                                            dateString = DateHelper(session.appLanguage).getFormattedDate(
                                                date = slot.key.toString(),
                                                fromFormat = DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                                                toFormat = "EEE"
                                            ),
                                            dayDateString = DateHelper(session.appLanguage).getFormattedDate(
                                                date = slot.key.toString(),
                                                fromFormat = DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                                                toFormat = "MMM dd"
                                            ),
                                            // Slots come in UTC and are shown in the device's time zone
                                            availableTimes = slot.value.map { time ->
                                                UiScheduleDay.UiScheduleTime(
                                                    time = time.toInstant(TimeZone.UTC)
                                                        .toLocalDateTime(TimeZone.currentSystemDefault()).time,
                                                    timeSlotString = DateHelper(session.appLanguage).getFormattedTime(
                                                        time = time.toInstant(TimeZone.UTC)
                                                            .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                                                        fromFormat = "HH:mm",
                                                        toFormat = "hh:mm a"
                                                    ) + " - " + DateHelper(session.appLanguage).getFormattedTime(
                                                        time = time.toInstant(TimeZone.UTC).plus(30, DateTimeUnit.MINUTE)
                                                            .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                                                        fromFormat = "HH:mm",
                                                        toFormat = "hh:mm a"
                                                    ),
                                                    timeString = DateHelper(session.appLanguage).getFormattedTime(
                                                        time = time.toInstant(TimeZone.UTC)
                                                            .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                                                        fromFormat = "HH:mm",
                                                        toFormat = "hh:mm a"
                                                    ),
                                                    isSelected = _giftRecipientState.value.scheduleTimes?.firstOrNull { it.isSelected }?.time == time.toInstant(TimeZone.UTC)
                                                        .toLocalDateTime(TimeZone.currentSystemDefault()).time
                                                )
                                            },
                                            isSelected = _giftRecipientState.value.scheduleDays?.firstOrNull { it.isSelected }?.day == slot.key
                                        )
                                    }
                                )
                            }

                            // Here the button state comes only from the server's three provided
                            // flags, not from isDataValid. For example, an address provided
                            // without a phone number leaves it disabled until a user input
                            // triggers isDataValid.
                            _giftRecipientState.update {
                                it.copy(
                                    acceptGiftButtonEnabled = response.data.giftInfo.isAddressProvided == true
                                            && response.data.giftInfo.isPhoneNumberProvided == true
                                            && response.data.giftInfo.isScheduledOnProvided == true
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Disables the accept button and shows loading before launching, so a second tap cannot start
     * a second submission while this one runs.
     */
    private fun acceptGift() {
        _giftRecipientState.update {
            it.copy(
                isAcceptGiftLoading = true,
                acceptGiftButtonEnabled = false
            )
        }

        viewModelScope.launch {
            // A null token is sent as an empty string. The request is built from the state at
            // launch time and sends the address fields and coordinates, but not fullAddressText or
            // shortAddressText.
            orderRepository.submitGiftMissingInfo(
                token = _giftRecipientState.value.token ?: "",
                giftMissingInfoRequest = GiftMissingInfoRequest(
                    phoneNumberPrefix = _giftRecipientState.value.phoneNumberPrefix,
                    phoneNumber = _giftRecipientState.value.phoneNumber,
                    recipientName = _giftRecipientState.value.recipientName,
                    orderScheduleDay = _giftRecipientState.value.selectedOrderScheduleDay?.day,
                    orderScheduleTime = _giftRecipientState.value.selectedOrderScheduleTime?.time,
                    orderAddress = OrderAddress(
                        name = _giftRecipientState.value.name,
                        street = _giftRecipientState.value.street,
                        zipCode = _giftRecipientState.value.zipCode,
                        city = _giftRecipientState.value.city,
                        province = _giftRecipientState.value.province,
                        country = _giftRecipientState.value.country,
                        details = _giftRecipientState.value.details,
                        latitude = _giftRecipientState.value.latitude,
                        longitude = _giftRecipientState.value.longitude
                    )
                )
            ).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // The button is re-enabled so the user can retry, and the error is split
                        // between authException and UiError as in the gift-info fetch.
                        _giftRecipientState.update {
                            it.copy(
                                isAcceptGiftLoading = false,
                                acceptGiftButtonEnabled = true,
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    message = response.error.message,
                                    positiveAction = {
                                        dismissError()
                                    },
                                    negativeAction = {
                                        dismissError()
                                    }
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    errorMessage = response.error.message ?: "",
                                    positiveAction = {
                                        dismissError()
                                    },
                                    negativeAction = {
                                        dismissError()
                                    }
                                ) else null,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // Nothing in this class sets navigateToSuccessScreen back to false after
                        // it is raised.
                        _giftRecipientState.update {
                            it.copy(
                                isAcceptGiftLoading = false,
                                acceptGiftButtonEnabled = true,
                                navigateToSuccessScreen = true
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern as acceptGift, but with its own loading and enabled flags, so
     * rejecting does not change the accept button.
     */
    private fun rejectGift() {
        _giftRecipientState.update {
            it.copy(
                isRejectGiftLoading = true,
                rejectGiftButtonEnabled = false
            )
        }

        viewModelScope.launch {
            // Only the token is sent; a null token is sent as an empty string.
            orderRepository.rejectGift(
                token = _giftRecipientState.value.token ?: ""
            ).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        _giftRecipientState.update {
                            it.copy(
                                isRejectGiftLoading = false,
                                rejectGiftButtonEnabled = true,
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    message = response.error.message,
                                    positiveAction = {
                                        dismissError()
                                    },
                                    negativeAction = {
                                        dismissError()
                                    }
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    errorMessage = response.error.message ?: "",
                                    positiveAction = {
                                        dismissError()
                                    },
                                    negativeAction = {
                                        dismissError()
                                    }
                                ) else null,
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // On success it raises navigateToFailureScreen, which nothing in this
                        // class resets, and re-enables the reject button.
                        _giftRecipientState.update {
                            it.copy(
                                isRejectGiftLoading = false,
                                navigateToFailureScreen = true,
                                rejectGiftButtonEnabled = true
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears both error kinds together, since every dialog action built in this class calls this
     * same function.
     */
    private fun dismissError() {
        _giftRecipientState.update { oldState ->
            oldState.copy(
                authException = null,
                error = null
            )
        }
    }

}
