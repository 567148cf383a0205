package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.Platform
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.zenrara.orders.domain.model.customer.CreateOrderV2Request
import com.zenrara.payment.domain.model.SubmitPaymentRequest
import com.zenrara.payment.domain.model.toSubmitPaymentRequest
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

class CreateOrderViewModel : ViewModel() {
    /**
     * Sent as clientLocation in the V2 metadata, and may be null there.
     */
    internal var _actualLocation: Location? = null
    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null
    private fun isCheckoutAddressValid(): Boolean {
        return when {
            // Global delivery uses globalShippingAddress, which isGlobalShippingAddressValid
            // checks, so no saved address or coordinates are needed here. Otherwise a saved
            // addressId is enough, or else latitude and longitude must both be set.
            _createOrderState.value.cartType == CheckoutDetailsV2.CartType.GlobalDelivery -> true
            (_createOrderState.value.addressId != null) || (_createOrderState.value.latitude != null && _createOrderState.value.longitude != null) -> true
            else -> false
        }
    }

    /**
     * All five fields are required. isNotBlank rejects whitespace-only text, so "  " fails just
     * like "".
     */
    internal fun isGlobalShippingAddressValid(): Boolean {
        return _createOrderState.value.globalShippingAddress.city.isNotBlank()
                && _createOrderState.value.globalShippingAddress.neighborhood.isNotBlank()
                && _createOrderState.value.globalShippingAddress.street.isNotBlank()
                && _createOrderState.value.globalShippingAddress.buildingNumber.isNotBlank()
                && _createOrderState.value.globalShippingAddress.postalCode.isNotBlank()
    }


    // An empty number is accepted; otherwise it must be 9 digits starting with "5".
    private fun isGiftPhoneNumberValid(phoneNumber: String?): Boolean {
        return phoneNumber.isNullOrBlank() || (phoneNumber.length == 9 && phoneNumber.startsWith("5"))
    }

    /**
     * If no gift is selected, this is always true. If one is, the recipient phone must pass
     * isGiftPhoneNumberValid, and the gift must be anonymous or have a non-blank sender name. For
     * example, "512345678" with senderName "" passes only when isAnonymousGift is true.
     */
    internal fun isGiftDetailsValid(): Boolean {
        return !_createOrderState.value.isGiftSelected || (isGiftPhoneNumberValid(_createOrderState.value.createOrderRequest.giftInfo.recipientPhone)
                && (_createOrderState.value.createOrderRequest.giftInfo.isAnonymousGift || !_createOrderState.value.createOrderRequest.giftInfo.senderName.isNullOrBlank()))
    }

    private fun confirmOrder() {
        // Loading is set and any earlier error cleared before the request starts, so the old error
        // is gone while the new attempt runs.
        _createOrderState.update {
            _createOrderState.value.copy(
                isPlaceOrderLoading = true,
                isPlaceOrderError = false
            )
        }
        // Clears an earlier payment error so it does not show during the new attempt.
        dismissPaymentError()
            // The flag picks the request shape. Only the V2 request carries gift data, client
            // metadata and totalAmount. The coupon is sent only when isCouponCorrect, in both
            // shapes.
            if (Analytics.isFeatureEnabled("checkout-v2")) {
                viewModelScope.launch {
                    orderRepository.confirmOrderV2(
                        createOrderV2Request = CreateOrderV2Request(
                            cartId = _createOrderState.value.cartId,
                            scheduledDate = _selectedOrderScheduleDay,
                            scheduledTime = _selectedOrderScheduleTime,
                            isGift = _createOrderState.value.isGiftSelected,
                            giftInfo = if (_createOrderState.value.isGiftSelected) _createOrderState.value.createOrderRequest.giftInfo else null,
                            payment = CreateOrderV2Request.Payment(
                                paymentMethod = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                paymentCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = if (_createOrderState.value.isCouponCorrect) _createOrderState.value.couponCode else null,
                            isWithWalletPoints = _createOrderState.value.isWalletBalanceUsed,
                            address = getCheckoutOrderAddress(),
                            notes = _createOrderState.value.notes,
                            totalAmount = _createOrderState.value.totalAmount,
                            metadata = CreateOrderV2Request.Metadata(
                                appVersion = Platform.version,
                                appPlatform = Platform.OSType.name.lowercase(),
                                osVersion = Platform.OSVersion,
                                deviceManufacturer = Platform.deviceManufacturer,
                                deviceModel = Platform.deviceModel,
                                clientLocation = _actualLocation
                            )
                        )
                    ).collect(ConfirmOrderV2Collector(this@CreateOrderViewModel))
                }
            } else {
                viewModelScope.launch {
                    orderRepository.confirmOrder(
                        createOrderRequest = CreateOrderRequest(
                            cartId = _createOrderState.value.cartId,
                            scheduledDate = _selectedOrderScheduleDay,
                            scheduledTime = _selectedOrderScheduleTime,
                            payment = CreateOrderRequest.Payment(
                                paymentMethod = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                paymentCardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = if (_createOrderState.value.isCouponCorrect) _createOrderState.value.couponCode else null,
                            isWithWalletPoints = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = CreateOrderRequest.OrderAddress(
                                addressId = _createOrderState.value.addressId,
                                name = _createOrderState.value.name,
                                typeArabicName = _createOrderState.value.typeArabicName,
                                typeEnglishName = _createOrderState.value.typeEnglishName,
                                street = _createOrderState.value.street,
                                zipCode = _createOrderState.value.zipCode,
                                city = _createOrderState.value.city,
                                province = _createOrderState.value.province,
                                country = _createOrderState.value.country,
                                details = _createOrderState.value.details,
                                latitude = _createOrderState.value.latitude,
                                longitude = _createOrderState.value.longitude
                            ),
                            notes = _createOrderState.value.notes
                        )
                    ).collect(ConfirmOrderCollector(this@CreateOrderViewModel))
                }
            }
        // This runs right after the launch, not after the response, so "Place Order Clicked" is
        // logged on every attempt, including ones that later fail. Null ids and names arrive as
        // the text "null".
        Analytics.logEvent(
            "Place Order Clicked", mapOf(
                Pair(
                    "Branch ID",
                    _createOrderState.value.branchId.toString()
                ),
                Pair(
                    "Branch Name",
                    _createOrderState.value.branchName.toString()
                ),
                Pair(
                    "Cart ID",
                    _createOrderState.value.cartId.toString()
                )
            )
        )
    }

    /**
     * The Apple Pay and Samsung Pay parts are sent only when their response is present, and
     * shouldUseNewCard is always true.
     */
    internal fun submitPayment() {
        // Same loading and error reset as in confirmOrder, done before the payment request is
        // launched.
        _createOrderState.update {
            _createOrderState.value.copy(
                isPlaceOrderLoading = true,
                isPlaceOrderError = false
            )
        }
        // A missing orderId is sent as Long.MIN_VALUE rather than stopping the call, and the same
        // fallback feeds the Apple Pay and Samsung Pay conversions, so all three carry one id.
        viewModelScope.launch {
            paymentRepository.submitPayment(
                submitPaymentRequest = SubmitPaymentRequest(
                    orderId = _createOrderState.value.orderId ?: Long.MIN_VALUE,
                    cvv = null,
                    payWhoWayCvv = _createOrderState.value.cvv,
                    applePayRequest = _createOrderState.value.applePayResponse?.toSubmitPaymentRequest(
                        _createOrderState.value.orderId ?: Long.MIN_VALUE
                    )?.applePayRequest,
                    samsungPayRequest = _createOrderState.value.samsungPayResponse?.toSubmitPaymentRequest(
                        _createOrderState.value.orderId ?: Long.MIN_VALUE
                    )?.samsungPayRequest,
                    shouldUseNewCard = true
                )
            ).collect(SubmitPaymentCollector(this@CreateOrderViewModel))
        }
    }
}
