package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.localstorage.LocalStorage
import com.zenrara.orders.domain.model.customer.CheckoutV2Request
import com.zenrara.orders.domain.model.customer.CreateOrderRequest
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Holds checkout screen state and starts the card, coupon and purchase summary requests. The
 * collector classes it passes itself to handle the results.
 */
class CreateOrderViewModel: ViewModel() {
    /**
     * The chosen schedule day and time are kept outside _createOrderState. Both checkout requests
     * send them as they are, even when null.
     */
    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null

    /**
     * Sets isLoadingCards before launching so loading shows while getCards runs. selectLatestCard
     * is only handed on to UserCardsCollector.
     */
    internal fun getUserCards(selectLatestCard: Boolean) {
        // show loading
        _createOrderState.update {
            _createOrderState.value.copy(
                isLoadingCards = true
            )
        }

        // launch the request
        viewModelScope.launch {
            getPaymentRepository().getCards().collect(
                UserCardsCollector(
                    viewModel = this@CreateOrderViewModel,
                    selectLatestCard = selectLatestCard
                )
            )
        }
    }

    /**
     * Unlike getUserCards, this sets no loading flag. storeId may be null and is only handed on to
     * UserCouponsCollector.
     */
    internal fun getUserCoupons(storeId: Long?) {
        // launch the request
        viewModelScope.launch {
            getProfileRepository().getUserCoupons().collect(
                UserCouponsCollector(
                    viewModel = this@CreateOrderViewModel,
                    storeId = storeId
                )
            )
        }
    }

    /**
     * Hides the promotion at once and stores the dismissal, so the key must stay the same for an
     * earlier dismissal to keep counting.
     */
    private fun dismissTamaraHint() {
        _createOrderState.update {
            _createOrderState.value.copy(
                showTamaraPromotion = false
            )
        }

        LocalStorage.putBoolean("user_dismiss_tamara_hint", true)
    }

    /**
     * Same pattern as dismissTamaraHint, with its own storage key.
     */
    private fun dismissGiftHint() {
        _createOrderState.update {
            _createOrderState.value.copy(
                showSendOrderAsGiftPromotion = false
            )
        }

        LocalStorage.putBoolean("user_dismiss_gift_hint", true)
    }

    // Requests the purchase summary for the current cart
    internal fun getPurchaseSummary() {
        // show loading
        _createOrderState.update {
            _createOrderState.value.copy(
                isPurchaseLoading = true
            )
        }
        // The "checkout-v2" flag is evaluated on each call, so the endpoint used can differ
        // between calls.
        if (Analytics.isFeatureEnabled("checkout-v2")) {
            // When cartId is null no request is launched. The request is built inside the
            // coroutine, so it reads state when the coroutine runs, not when this is called.
            _createOrderState.value.cartId?.also { cartId ->
                // launch the request
                viewModelScope.launch {
                    // giftInfo is sent only while isGiftSelected is true and is null otherwise.
                    getOrderRepository().checkoutV2(
                        id = cartId,
                        request = CheckoutV2Request(
                            cartId = _createOrderState.value.cartId,
                            scheduledDate = _selectedOrderScheduleDay,
                            scheduledTime = _selectedOrderScheduleTime,
                            isGiftOrder = _createOrderState.value.isGiftSelected,
                            giftInfo = if (_createOrderState.value.isGiftSelected)
                                _createOrderState.value.createOrderRequest.giftInfo
                            else
                                null,
                            payment = CheckoutV2Request.Payment(
                                paymentMethod = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                cardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = _createOrderState.value.couponCode,
                            useWallet = _createOrderState.value.isWalletBalanceUsed,
                            address = getCheckoutOrderAddress(),
                            note = _createOrderState.value.notes,
                        )
                    ).collect(
                        CheckoutV2SummaryCollector(
                            viewModel = this@CreateOrderViewModel
                        )
                    )
                }
            }
        } else {
            _createOrderState.value.cartId?.also { cartId ->
                // launch the request
                viewModelScope.launch {
                    // The legacy address maps zipCode to buildingNumber, city to area and province
                    // to city. It carries no gift fields.
                    getOrderRepository().checkout(
                        id = cartId,
                        request = CreateOrderRequest(
                            cartId = _createOrderState.value.cartId,
                            scheduledDate = _selectedOrderScheduleDay,
                            scheduledTime = _selectedOrderScheduleTime,
                            payment = CreateOrderRequest.Payment(
                                paymentMethod = _createOrderState.value.selectedPaymentMethod?.paymentMethodType,
                                cardId = _createOrderState.value.selectedPaymentMethod?.cardId
                            ),
                            couponCode = _createOrderState.value.couponCode,
                            useWallet = _createOrderState.value.isWalletBalanceUsed,
                            address = CreateOrderRequest.OrderAddress(
                                addressId = _createOrderState.value.addressId,
                                nickname = _createOrderState.value.name,
                                arabicType = _createOrderState.value.typeArabicName,
                                englishType = _createOrderState.value.typeEnglishName,
                                street = _createOrderState.value.street,
                                buildingNumber = _createOrderState.value.zipCode,
                                area = _createOrderState.value.city,
                                city = _createOrderState.value.province,
                                country = _createOrderState.value.country,
                                components = _createOrderState.value.details,
                                latitude = _createOrderState.value.latitude,
                                longitude = _createOrderState.value.longitude
                            ),
                            notes = _createOrderState.value.notes
                        )
                    ).collect(
                        CheckoutSummaryCollector(
                            viewModel = this@CreateOrderViewModel
                        )
                    )
                }
            }
        }
    }
}
