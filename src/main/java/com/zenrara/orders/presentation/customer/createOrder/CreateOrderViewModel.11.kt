package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateOrderViewModel : ViewModel() {

    private fun onFollowPaymentUrlHandled() {
        _createOrderState.update {
            // Clearing the flag and URL stops the same payment URL from being followed twice.
            _createOrderState.value.copy(shouldFollowPaymentUrl = false, paymentUrl = null)
        }
    }

    private fun onFollowPaymentUrlSuccess() {
            _createOrderState.update {
            // isPlaceOrderEnabled is set back to true so the button works again once the
            // order-details navigation is triggered.
            _createOrderState.value.copy(
            isPaymentProcessing = false,
            isPlaceOrderEnabled = true,
            navigateToOrderDetails = _createOrderState.value.orderId
            )
        }
            // One purchase event is logged per cart item. If orderId is null, Long.MIN_VALUE is
            // sent in its place.
            _createOrderState.value.cartProductItems?.forEach { cartItem ->
                Analytics.logPurchase(
                    itemId = _createOrderState.value.orderId ?: Long.MIN_VALUE,
                    productId = cartItem.integrationId,
                    value = CurrencyHelper.fromFormattedPrice(cartItem.productPrice),
                    quantity = cartItem.quantity
                )
            }
            // The order-level event uses 0.0 when totalAmount is null.
            Analytics.logOrder(
                itemId = _createOrderState.value.orderId ?: Long.MIN_VALUE,
                value = _createOrderState.value.totalAmount ?: 0.0,
            )
            // collect with an empty body drains the profile flow and ignores every emitted value.
            viewModelScope.launch {
                getProfileRepository()
                    .getUserProfile(true)
                    .collect { }
            }
    }

    private fun onFollowPaymentUrlFailure() {
            _createOrderState.update {
            _createOrderState.value.copy(
            isPaymentProcessing = false,
            isPlaceOrderEnabled = true,
                )
        }
            // No message is passed, so the card-specific or generic text is used.
            showPaymentError()
    }

    private fun setCvv(cvv: String?) {
            _createOrderState.update {
            _createOrderState.value.copy(
            showCvvSheet = false,
            cvv = cvv
                )
        }
            // The cvv is stored and the sheet hidden before submitPayment runs, so that call sees
            // the new state.
            submitPayment()
    }

    private fun dismissCvvSheet() {
            _createOrderState.update {
            _createOrderState.value.copy(
            showCvvSheet = false
                )
        }
    }

    private fun submitApplePayResponse(applePayResponse: ApplePayResponse?) {
            _createOrderState.update {
            _createOrderState.value.copy(
            applePayResponse = applePayResponse,
            showNativePaymentSheet = false
            )
        }
            // The response is stored, null included, before submitPayment runs.
            submitPayment()
    }



    private fun submitSamsungPayResponse(samsungPayResponse: SamsungPayResponse?) {
            _createOrderState.update {
            _createOrderState.value.copy(
            samsungPayResponse = samsungPayResponse,
            showNativePaymentSheet = false
            )
        }
            // The response is stored, null included, before submitPayment runs.
            submitPayment()
    }



    /**
     * Message precedence is a non-blank errorMessage, then a card-specific text if the selected
     * card number is non-blank, then the generic text. The card text shows the last four
     * characters, so "4111111111111111" gives "1111". LanguageHelper picks the Arabic or default
     * variant.
     */
    private fun showPaymentError(errorMessage: String? = null) {
            _createOrderState.update {
            _createOrderState.value.copy(
            isPaymentErrorVisible = true,
            paymentErrorMessage = errorMessage.takeIf { !it.isNullOrBlank() }
                    ?: _createOrderState.value.selectedPaymentMethod?.cardNo?.takeIf { it.isNotBlank() }
                    ?.let { cardNo ->
                    LanguageHelper.getLocalizedValue(
                    default = "Payment Failed\nWe couldn’t process your payment with card ending in ${
                    _createOrderState.value.selectedPaymentMethod?.cardNo?.takeLast(4)
                    }.\nPlease check your card details or try a different payment method. If the issue persists, contact your card issuer or customer support.",
                    valueAr = "فشل الدفع\nلم نتمكن من معالجة الدفع باستخدام البطاقة التي تنتهي بالأرقام ${
                    _createOrderState.value.selectedPaymentMethod?.cardNo?.takeLast(4)
                    }.\nيرجى التحقق من تفاصيل البطاقة أو تجربة طريقة دفع أخرى. إذا استمرت المشكلة، يرجى الاتصال بمُصدر البطاقة أو خدمة العملاء."

                )
                } // Default generic failure
                    ?: LanguageHelper.getLocalizedValue(
                    default = "Payment Failed\nWe couldn’t process your payment.\nPlease check your card details or try a different payment method. If the issue persists, contact your card issuer or customer support.",
                    valueAr = "فشل الدفع\nلم نتمكن من معالجة الدفع.\nيرجى التحقق من تفاصيل البطاقة أو تجربة طريقة دفع أخرى. إذا استمرت المشكلة، يرجى الاتصال بمُصدر البطاقة أو خدمة العملاء."
                )
                )
            }
    }

    private fun dismissPaymentError() {
        _createOrderState.update {
            _createOrderState.value.copy(
            isPaymentErrorVisible = false,
            paymentErrorMessage = null
            )
        }
    }



    private fun onShowNativePaymentSheetHandled() {
        _createOrderState.update {
            _createOrderState.value.copy(
                isPaymentProcessing = false,
                isPlaceOrderEnabled = true,
                showNativePaymentSheet = false
            )
        }
    }

    private fun navigateToOrderHandled() {
        _createOrderState.update {
            // This replaces the whole state with defaults, which also drops the order id and cart
            // items.
            CreateOrderState()
        }
    }
}
