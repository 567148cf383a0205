/*
 * Holds the full, immutable screen state for a gift recipient flow as one Kotlin data class that
 * implements CustomViewState. It groups the sender and token data, the recipient's phone and name,
 * address parts with their map state, the available and selected delivery days and times, and the
 * loading and enabled flags for the accept and reject actions. Boolean flags also signal
 * navigation, permission requests and location errors.
 */
package com.zenrara.orders.presentation.customer.giftRecipient.data

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.domain.model.customer.GiftStatus
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

/**
 * With no arguments the constructor yields a starting state: every provided flag is false, accept
 * is disabled while reject is enabled, the phone prefix keeps its default string, and the map
 * starts at MapState.defaultLocation. Changes are made by copy, which returns a new instance.
 */
data class GiftRecipientViewState(
    val token: String? = null,
    val senderName: String? = null,
    val giftAcceptanceStatus: GiftStatus? = null,
    val isPhoneNumberProvided: Boolean = false,
    val isRecipientNameProvided: Boolean = false,
    val isAddressProvided: Boolean = false,
    val isScheduledOnProvided: Boolean = false,
    val phoneNumberPrefix: String = "966",
    val phoneNumber: String? = null,
    val isInvalidPhoneNumber: Boolean = false,
    val recipientName: String? = null,
    val message: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val name: String? = null,
    val details: String? = null,
    val street: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
    val province: String? = null,
    val country: String? = null,
    val fullAddressText: String? = null,
    val shortAddressText: String? = null,
    val mapState: MapState = MapState(MapState.defaultLocation),
    val isAddressLoading: Boolean = false,
    val scheduleDays: List<UiScheduleDay>? = null,
    val scheduleTimes: List<UiScheduleDay.UiScheduleTime>? = null,
    val selectedOrderScheduleDay: UiScheduleDay? = null,
    val selectedOrderScheduleTime: UiScheduleDay.UiScheduleTime? = null,
    val scheduleTimeString: String? = null,
    val isAcceptGiftLoading: Boolean = false,
    val acceptGiftButtonEnabled: Boolean = false,
    val isRejectGiftLoading: Boolean = false,
    val rejectGiftButtonEnabled: Boolean = true,
    val navigateToSuccessScreen: Boolean = false,
    val navigateToFailureScreen: Boolean = false,
    val askForPermissions: Boolean = false,
    val exception: Throwable? = null,
    val isLocationError: Boolean = false,
    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,
    override val isLoading: Boolean = false,
    override val isEmpty: Boolean = false
): CustomViewState
