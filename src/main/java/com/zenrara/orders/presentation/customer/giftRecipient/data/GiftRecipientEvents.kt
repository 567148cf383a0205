/*
 * Defines a closed set of events: data classes carry the value each one sets, and data objects are
 * commands with no payload.
 */
package com.zenrara.orders.presentation.customer.giftRecipient.data

import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

/**
 * Being sealed, all implementations live here, so a when over these events can be exhaustive
 * without an else branch.
 */
sealed interface GiftRecipientEvents {
    data class SetToken(val token: String) : GiftRecipientEvents

    data class SetRecipientName(val recipientName: String) : GiftRecipientEvents
    data class SetAddressDetails(val details: String) : GiftRecipientEvents
    data class SetLocation(val latitude: Double, val longitude: Double) :
        GiftRecipientEvents

    data object GetCurrentLocation : GiftRecipientEvents
    data object GetCurrentSavedLocation : GiftRecipientEvents

    data class SetDate(val day: UiScheduleDay) : GiftRecipientEvents
    /**
     * The time type is nested in UiScheduleDay, yet it is sent apart from the day that SetDate
     * carries.
     */
    data class SetTime(val time: UiScheduleDay.UiScheduleTime) : GiftRecipientEvents

    data class SetPhoneNumber(val phoneNumber: String) : GiftRecipientEvents

    data object AcceptGift : GiftRecipientEvents
    data object RejectGift : GiftRecipientEvents
}
