package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.orders.domain.model.customer.CheckoutV2Request
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

class CreateOrderViewModel : ViewModel() {

    /**
     * Chosen schedule day and time live outside the state flow and stay null until chosen; both
     * coupon requests pass them as they are.
     */
    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null

    private fun applyCoupon(coupon: String)
    {
        // A blank coupon returns before any state change, request or analytics event.
        if (coupon.isBlank()) return

        // This must run before the request is built, because both requests read couponCode back
        // from the state.
        _createOrderState.update {
            _createOrderState.value.copy(
                couponCode = coupon,
                applyCouponLoading = true
            )
        }

        // With checkout-v2 the coupon is validated through the checkout endpoint
        if (Analytics.isFeatureEnabled("checkout-v2")) {
            // Without a cartId no request is sent, but the analytics event below is still logged.
            _createOrderState.value.cartId?.let {
                viewModelScope.launch {
                    // Gift info is sent only when a gift is selected; the address comes from
                    // getCheckoutOrderAddress().
                    orderRepository.checkoutV2(
                        it,
                        CheckoutV2Request(
                            cartId = _createOrderState.value.cartId,
                            orderDate = _selectedOrderScheduleDay,
                            orderTime = _selectedOrderScheduleTime,
                            isGift = _createOrderState.value.isGiftSelected,
                            giftInfo = if (_createOrderState.value.isGiftSelected) _createOrderState.value.createOrderRequest.giftInfo else null,
                            payment = CheckoutV2Request.Payment(
                                _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = _createOrderState.value.couponCode,
                            useWallet = _createOrderState.value.isWalletBalanceUsed,
                            deliveryAddress = getCheckoutOrderAddress(),
                            notes = _createOrderState.value.notes
                        )
                    ).collect {
                        // The loading flag is cleared only when the flow emits; the emitted value
                        // is not read here.
                        _createOrderState.update { state ->
                            state.copy(
                                applyCouponLoading = false,
                                couponCode = coupon
                            )
                        }
                    }
                }
            }
        } else {
            _createOrderState.value.cartId?.let {
                viewModelScope.launch {
                    // This path builds the order address field by field from the flat state
                    // values.
                    orderRepository.checkCouponStatus(
                        it, CreateOrderRequest(
                            cartId = _createOrderState.value.cartId,
                            couponCode = _createOrderState.value.couponCode,
                            payment = CreateOrderRequest.Payment(
                                _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            orderDate = _selectedOrderScheduleDay,
                            orderTime = _selectedOrderScheduleTime,
                            useWallet = _createOrderState.value.isWalletBalanceUsed,
                            orderAddress = CreateOrderRequest.OrderAddress(
                                id = _createOrderState.value.addressId,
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
                    ).collect {
                        _createOrderState.update { state ->
                            state.copy(
                                applyCouponLoading = false,
                                couponCode = coupon
                            )
                        }
                    }
                }
            }

        }

        // This is logged right after the request is launched, without waiting for its result; a
        // null id is logged as the text "null".
        Analytics.logEvent(
            "Coupon added",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString()
            )
        )
    }

    private fun removeCoupon() {
        // The summary refresh below runs after this update, so it sees the coupon already cleared.
        _createOrderState.update {
            _createOrderState.value.copy(
                couponCode = null,
                couponSuccess = false,
                isCouponApplied = false,
            )
        }
        getPurchaseSummary()
    }



    private fun usedWalletBalance()
    {
        // Each call flips the wallet flag. The summary refresh and the event below read the new
        // value.
        _createOrderState.update {
            _createOrderState.value.copy(
                isWalletBalanceUsed = !it.isWalletBalanceUsed
            )
        }

        dismissCvvSheet()

        getPurchaseSummary()

        Analytics.logEvent(
            "Use wallet Clicked",
            mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString()
            )
        )
    }



    private fun onAddAddressClicked()
    {
        // Create and update requests both take their name from shortAddressText.
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddAddressClicked = true,
                createAddressRequest =
                    it.createAddressRequest.copy(name = it.shortAddressText),
                updateAddressRequest =
                    it.updateAddressRequest.copy(name = it.shortAddressText)
            )
        }

        // This is a separate update so that isAddressValid() sees the names set above; one result
        // feeds both flags.
        _createOrderState.update {
            _createOrderState.value.copy(
                isAddressValid = isAddressValid(),
                isUpdateAddressValid = isAddressValid()
            )
        }
    }


}
