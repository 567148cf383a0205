/*
 * Turns a payment-configuration response into the order-details payment state held by
 * OrderCustomerDetailsViewModel. On success it builds one list of payment methods, adding native
 * wallets through LoadPaymentMethodsCollector, then CASH, then TAMARA. It then writes that list,
 * together with Apple Pay and Samsung Pay requests built from the configuration and the current
 * order state, in a single state update. It reads the order data already in _orderDetailState, so
 * that data should be loaded before this runs. User cards are requested only after the state
 * update, and only when CREDIT_CARD is configured.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.presentation.customer.NativePaymentMethods
import com.zenrara.payment.domain.model.ApplePayRequest
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentConfigurations
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.domain.model.SamsungPayRequest
import com.zenrara.payment.domain.model.isDigital
import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * selectLatestCard is passed unchanged to viewModel.getUserCards once the configuration succeeds.
 */
class LoadPaymentConfigurationsCollector(
    val viewModel: OrderCustomerDetailsViewModel,
    private val selectLatestCard: Boolean
) :
    FlowCollector<ResponseResource<PaymentConfigurations>> {
    override suspend fun emit(value: ResponseResource<PaymentConfigurations>) {
        when (value) {
            is ResponseResource.Error -> {
                // On failure it sets the error flag and stops the loading indicator;
                // paymentMethods and the wallet requests keep their earlier values.
                viewModel._orderDetailState.update {
                    viewModel._orderDetailState.value.copy(
                        paymentConfigurationsError = true,
                        loadingPayment = false
                    )
                }
            }

            is ResponseResource.Success -> {
                // The list is filled in insertion order (native wallets, CASH, then TAMARA) and is
                // stored in state only at the final update.
                val paymentMethods = mutableListOf<UiPaymentMethod>()
                // Native wallets are only offered when at least one digital method is configured
                if (value.data.paymentMethods.any { it.isDigital }) {
                    // collect suspends until the native-method flow completes, so every native
                    // method is already in paymentMethods before the state update below.
                    NativePaymentMethods.getNativePaymentMethods(value.data.serviceId)
                        .collect(LoadPaymentMethodsCollector(paymentMethods, viewModel))
                }
                if (value.data.paymentMethods.contains(PaymentMethodType.CASH)) {
                    // CASH is built with fixed card-related arguments (CardScheme.VISA, 0). Its
                    // enabled flag comes from codIsEnabled, and the last flag is true only when
                    // the order's recorded payment type is CASH.
                    val data = UiPaymentMethod(
                        PaymentMethodType.CASH,
                        viewModel.getPaymentMethodLabel(
                            paymentMethodType = PaymentMethodType.CASH,
                            checkoutSettings = null
                        ),
                        null,
                        null,
                        null,
                        CardScheme.VISA,
                        false,
                        0,
                        false,
                        "",
                        viewModel._orderDetailState.value.codIsEnabled,
                        viewModel._orderDetailState.value.data?.payment?.paymentMethodType == PaymentMethodType.CASH
                    )
                    paymentMethods.add(
                        data
                    )
                }
                // TAMARA needs both the configuration entry and the order's acceptsBuyNowPayLater
                // being exactly true; a null order or a null flag leaves it out.
                if (value.data.paymentMethods.contains(PaymentMethodType.TAMARA)) {
                    if (viewModel._orderDetailState.value.data?.acceptsBuyNowPayLater == true) {
                        // The buy-now-pay-later message is passed once as a nullable value and
                        // once with an empty-string fallback. The enabled flag is true only when
                        // canCheckoutWithBuyNowPayLater is true.
                        val data = UiPaymentMethod(
                            PaymentMethodType.TAMARA,
                            viewModel.getPaymentMethodLabel(
                                paymentMethodType = PaymentMethodType.TAMARA,
                                checkoutSettings = null
                            ),
                            null,
                            viewModel._orderDetailState.value.data?.buyNowPayLaterMessage,
                            null,
                            CardScheme.VISA,
                            false,
                            0,
                            true,
                            viewModel._orderDetailState.value.data?.buyNowPayLaterMessage
                                ?: "",
                            viewModel._orderDetailState.value.data?.canCheckoutWithBuyNowPayLater == true,
                            viewModel._orderDetailState.value.data?.payment?.paymentMethodType == PaymentMethodType.TAMARA
                        )
                        paymentMethods.add(
                            data
                        )
                    }
                }
                // This single update clears the error and loading flags and publishes the list and
                // both wallet requests together. A missing price string falls back to "0.0" before
                // parsing.
                viewModel._orderDetailState.update {
                    viewModel._orderDetailState.value.copy(
                        paymentConfigurationsError = false,
                        applePayRequest = ApplePayRequest(
                            merchantId = value.data.merchantId,
                            displayName = value.data.displayName,
                            totalAmount = CurrencyHelper.fromFormattedPrice(
                                formattedPrice = viewModel._orderDetailState.value.data?.totalAmount
                                    ?: "0.0"
                            ),
                            items = viewModel._orderDetailState.value.data?.orderProductItems?.map {
                                // One item per product at its line total, followed by Delivery and
                                // VAT; for example, 2 products give 4 items. If the order or its
                                // product list is null, the whole list is empty, so Delivery and
                                // VAT are left out too.
                                ApplePayRequest.PaymentSummaryItem(
                                    it.name,
                                    CurrencyHelper.fromFormattedPrice(formattedPrice = it.unitPrice) * it.quantity
                                )
                            }?.plus(
                                listOf(
                                    ApplePayRequest.PaymentSummaryItem(
                                        name = "Delivery",
                                        amount = CurrencyHelper.fromFormattedPrice(
                                            formattedPrice = viewModel._orderDetailState.value.uiPurchaseSummary?.deliveryCharges
                                                ?: "0.0"
                                        )
                                    ),
                                    ApplePayRequest.PaymentSummaryItem(
                                        name = "VAT",
                                        amount = CurrencyHelper.fromFormattedPrice(
                                            formattedPrice = viewModel._orderDetailState.value.uiPurchaseSummary?.vat
                                                ?: "0.0"
                                        )
                                    )
                                )
                            ) ?: emptyList(),
                            billing = ApplePayRequest.ContactInfo("", "", ""),
                            currency = value.data.currency,
                            countryCode = value.data.countryCode,
                            language = value.data.language,
                            paymentMethods = value.data.paymentMethods.map { it.name },
                            paymentSchemes = value.data.paymentSchemes.map { it.name }
                        ),
                        samsungPayRequest = SamsungPayRequest(
                            serviceId = value.data.serviceId,
                            totalAmount = CurrencyHelper.fromFormattedPrice(
                                formattedPrice = viewModel._orderDetailState.value.uiPurchaseSummary?.totalAmount
                                    ?: "0.0"
                            ),
                            currency = value.data.currency,
                            orderId = viewModel._orderDetailState.value.data?.orderId?.toString()
                                ?: "",
                            serviceName = value.data.merchantId,
                            itemName = value.data.displayName,
                            countryCode = value.data.countryCode
                        ),
                        paymentMethods = paymentMethods,
                        loadingPayment = false
                    )
                }
                // Cards are fetched only after the payment list is in state, and only when
                // CREDIT_CARD is among the configured methods.
                if (value.data.paymentMethods.contains(PaymentMethodType.CREDIT_CARD)) {
                    viewModel.getUserCards(selectLatestCard)
                }
            }
        }
    }
}
