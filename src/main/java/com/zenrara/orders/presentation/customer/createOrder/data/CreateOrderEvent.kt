/*
 * Defines the closed set of input events for the create-order screen, covering checkout setup,
 * scheduling, address, coupon, payment, notes, product clicks and gift details. Every event is an
 * immutable value: payload-free ones are data objects and the rest are data classes that carry
 * only the values they name. Nested sealed groups let a receiver handle all address-editing or
 * gift events in one `is` branch before matching the individual cases.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.presentation.data.UiPaymentMethod

/**
 * Because the class is sealed, a `when` over CreateOrderEvent can be exhaustive without an else
 * branch. Data class events compare by their fields, so two SetCvv("123") instances are equal.
 */
sealed class CreateOrderEvent {
    data class SetCartId(val cartId: Long) : CreateOrderEvent()

    data object InitCheckout : CreateOrderEvent()
    data object NavigateToOrderDetailsHandled : CreateOrderEvent()
    data object SetNow : CreateOrderEvent()
    data object ConfirmDateTime : CreateOrderEvent()
    data object GetUserAddresses : CreateOrderEvent()
    data object GetCurrentLocation : CreateOrderEvent()
    data object GetCurrentSavedLocation : CreateOrderEvent()

    data class SetDate(val date: UiScheduleDay) : CreateOrderEvent()

    data class SetTime(val time: UiScheduleDay.UiScheduleTime) : CreateOrderEvent()

    /**
     * This SetLocation is a different type from CreateUpdateAddressEvents.SetLocation, even though
     * both have the same two Double fields. Inside CreateOrderEvent the simple name resolves to
     * this one, so the address-editing variant has to be qualified.
     */
    data class SetLocation(val latitude: Double, val longitude: Double) : CreateOrderEvent()

    data class SetAddress(val addressItem: UiDeliveryAddressItem) : CreateOrderEvent()

    /**
     * All five fields are non-null Strings, but empty strings still pass the type check.
     */
    data class SetGlobalShippingAddress(
        val city: String,
        val neighborhood: String,
        val street: String,
        val buildingNumber: String,
        val postalCode: String
    ) : CreateOrderEvent()

    data class ApplyCoupon(val coupon: String) : CreateOrderEvent()

    data object RemoveCoupon : CreateOrderEvent()
    data object DismissTamaraHint : CreateOrderEvent()

    data object GetPaymentMethods : CreateOrderEvent()
    data class SetPaymentMethod(val paymentMethod: UiPaymentMethod) : CreateOrderEvent()

    data object UseWalletBalance : CreateOrderEvent()

    data class SetOrderType(val orderType: UiOrderType) : CreateOrderEvent()

    data class SetCvv(val cvv: String) : CreateOrderEvent()

    data object OnDismissCvvSheet : CreateOrderEvent()

    /**
     * A null errorMessage is a legal value, so a receiver has to handle the case of an error event
     * with no message text.
     */
    data class SetNativePaymentError(val errorMessage: String?) : CreateOrderEvent()

    data object OnShowNativePaymentSheetHandled : CreateOrderEvent()

    data object OnFollowPaymentUrlHandled : CreateOrderEvent()

    data object OnAddCardFinished : CreateOrderEvent()

    data object OnFollowPaymentUrlSuccess : CreateOrderEvent()

    data object OnFollowPaymentUrlFailure : CreateOrderEvent()
    data class SetNotes(val notes: String) : CreateOrderEvent()

    data class SubmitSamsungPayResponse(val samsungPayResponse: SamsungPayResponse) : CreateOrderEvent()

    data class SubmitApplePayResponse(val applePayResponse: ApplePayResponse) :
        CreateOrderEvent()

    data object OnRetryPaymentListButtonClicked : CreateOrderEvent()

    data object ConfirmOrder : CreateOrderEvent()

    data class OnProductClicked(val uiCartProductItem: UiCartProductItem) : CreateOrderEvent()

    data object OnProductClickHandled : CreateOrderEvent()

    data object OnErrorDismissed : CreateOrderEvent()

    /**
     * Every subtype here is also a CreateOrderEvent, so one `is CreateUpdateAddressEvents` check
     * routes the whole address-editing group.
     */
    sealed class CreateUpdateAddressEvents : CreateOrderEvent() {
        data object OnAddNewAddressClicked : CreateUpdateAddressEvents()
        data object OnDismissAddNewAddressClicked : CreateUpdateAddressEvents()
        data class SetName(val name: String) : CreateUpdateAddressEvents()

        data class SetType(val type: CreateOrderAddressType) : CreateUpdateAddressEvents()

        data class SetLocation(val latitude: Double, val longitude: Double) : CreateUpdateAddressEvents()

        data class SetDetails(val details: String) : CreateUpdateAddressEvents()

        data object SaveAddress : CreateUpdateAddressEvents()
        data object GetCurrentUserLocation : CreateUpdateAddressEvents()
        data class OnEditAddressClicked(val uiAddressItem: UiDeliveryAddressItem) :
            CreateUpdateAddressEvents()

        data object OnDismissEditAddressClicked : CreateUpdateAddressEvents()
    }

    /**
     * Unlike OnProductClicked, this event carries a UiProductItem rather than a UiCartProductItem.
     */
    data class OnProductClickedV2(
        val uiProductItem: UiProductItem
    ) : CreateOrderEvent()

    /**
     * The members of this group set individual gift fields, with the exceptions noted below.
     */
    sealed class SetGiftInfo : CreateOrderEvent() {
        data class SetGiftRecipientName(val name: String) : SetGiftInfo()

        data class SetGiftRecipientPhone(val phone: String) : SetGiftInfo()

        data class SetGiftSenderName(val name: String) : SetGiftInfo()

        data class SetGiftMessage(val message: String) : SetGiftInfo()

        data class SetGiftAddressName(val name: String) : SetGiftInfo()

        data class SetGiftAddressDetails(val details: String) : SetGiftInfo()

        /**
         * The Double coordinates have no range limit enforced by the type.
         */
        data class SetGiftAddressLocation(val latitude: Double, val longitude: Double) : SetGiftInfo()

        /**
         * These toggles carry no value, so the resulting flag has to come from whatever state the
         * receiver already holds.
         */
        data object ToggleIsGiftWrapped : SetGiftInfo()
        data object ToggleIsAnonymousGift : SetGiftInfo()
        data object ToggleGiftRecipientLocation : SetGiftInfo()

        // Nested here but direct subtypes of CreateOrderEvent, not of SetGiftInfo
        data object OnConfirmGiftClicked : CreateOrderEvent()
        data object DismissGiftHint : CreateOrderEvent()
        /**
         * SetGift is a SetGiftInfo subtype, so it matches an `is SetGiftInfo` branch, whereas the
         * two objects just above it do not.
         */
        data object SetGift : SetGiftInfo()
    }
}
