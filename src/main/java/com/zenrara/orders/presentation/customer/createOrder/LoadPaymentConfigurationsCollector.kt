/*
 * Turns a payment-configuration response into the create-order screen's payment method list and
 * the Apple Pay and Samsung Pay request objects. On error it only ends the loading state and
 * offers a retry. On success it builds one list: wallet entries from PaymentMethodsCollector, then
 * cash and Tamara. It publishes a copy of that list together with both wallet requests, then may
 * append a card entry and ask the view model to load the user's cards. All results go through
 * viewModel._createOrderState, and the raw configuration is kept in
 * viewModel._paymentConfigurations.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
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
 * Collector for loading payment configurations.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
internal class LoadPaymentConfigurationsCollector(
    private val viewModel: CreateOrderViewModel,
    private val selectLatestCard: Boolean,
) : FlowCollector<ResponseResource<PaymentConfigurations>> {
    /**
     * One call per resource. Error and Success are the only branches handled, so any other
     * ResponseResource subtype passes through with no state change.
     */
    override suspend fun emit(resource: ResponseResource<PaymentConfigurations>) {
        when (resource) {
            is ResponseResource.Error -> {
                // Any previously published paymentMethods stay in state. Only the spinner is
                // cleared and the retry button is shown.
                viewModel._createOrderState.update {
                    viewModel._createOrderState.value.copy(
                        isPaymentMethodsLoading = false,
                        showPaymentsListRetryButton = true,
                    )
                }
            }

            is ResponseResource.Success -> {
                // Filled in order: native wallets, cash, Tamara, then card. A copy of the list
                // is published at the state update; the list is then appended to for card, so it
                // is published again.
                val list = mutableListOf<UiPaymentMethod>()

                // Native wallets are looked up only when at least one configured method is
                // digital. The lookup is keyed by the configuration's serviceId.
                if (resource.data.paymentMethods.any { it.isDigital() }) {
                    // The collector is handed this same list and the view model, so anything it
                    // adds lands ahead of cash, Tamara and card.
                    NativePaymentMethods
                        .getNativePaymentMethods(resource.data.serviceId)
                        .collect(PaymentMethodsCollector(list, viewModel))
                }

                // The cash entry's last argument is true only when the current selection is
                // already cash, which keeps that choice marked after a reload.
                if (resource.data.paymentMethods.contains(PaymentMethodType.CASH)) {
                    val method =
                        UiPaymentMethod(
                            PaymentMethodType.CASH,
                            viewModel.getPaymentMethodLabel(PaymentMethodType.CASH, null),
                            null,
                            null,
                            null,
                            CardScheme.VISA,
                            false,
                            0,
                            false,
                            "",
                            true,
                            viewModel._createOrderState.value.selectedPaymentMethod?.paymentMethodType == PaymentMethodType.CASH,
                        )
                    list.add(method)
                    if (method.isEnabled) {
                        viewModel.setPaymentMethod(method)
                    }
                }

                // Tamara is listed but never auto-selected here. Its text is the summary's
                // buyNowPayLaterMessage, or "" when there is no summary. The flag before the
                // selection flag is true only if acceptsBuyNowPayLater and
                // canCheckoutWithBuyNowPayLater are both exactly true, so a null on either side
                // counts as false.
                if (resource.data.paymentMethods.contains(PaymentMethodType.TAMARA)) {
                    list.add(
                        UiPaymentMethod(
                            PaymentMethodType.TAMARA,
                            viewModel.getPaymentMethodLabel(PaymentMethodType.TAMARA, null),
                            null,
                            null,
                            null,
                            CardScheme.VISA,
                            false,
                            0,
                            true,
                            viewModel._createOrderState.value.uiPurchaseSummary?.buyNowPayLaterMessage.orEmpty(),
                            viewModel._createOrderState.value.acceptsBuyNowPayLater == true && viewModel._createOrderState.value.uiPurchaseSummary?.canCheckoutWithBuyNowPayLater == true,
                            viewModel._createOrderState.value.selectedPaymentMethod?.paymentMethodType == PaymentMethodType.TAMARA,
                        ),
                    )
                }

                // The configuration is stored before the state update, so anything reacting to the
                // new state can read it.
                viewModel._paymentConfigurations = resource.data
                viewModel._createOrderState.update {
                    // Amounts are parsed with CurrencyHelper.fromFormattedPrice, and a missing
                    // summary gives "0.0". The summary items are one per product plus Delivery and
                    // VAT. For example, two products give four items. Because plus sits inside the
                    // products?. chain, null products give an empty list with no Delivery or VAT.
                    // Contact fields are blank. Methods and schemes are sent as enum names. The
                    // Samsung orderNumber is orderId as text, or "" when there is no orderId.
                    // paymentMethods is a snapshot, so later additions to list need another
                    // update.
                    viewModel._createOrderState.value.copy(
                        applePayRequest =
                            ApplePayRequest(
                                merchantId = resource.data.merchantId,
                                displayName = resource.data.displayName,
                                totalAmount =
                                    CurrencyHelper.fromFormattedPrice(
                                        viewModel._createOrderState.value.uiPurchaseSummary
                                            ?.totalAmount ?: "0.0",
                                    ),
                                paymentSummaryItems =
                                    viewModel._createOrderState.value.products?.map { product ->
                                        ApplePayRequest.PaymentSummaryItem(
                                            label = product.name,
                                            amount = CurrencyHelper.fromFormattedPrice(product.totalPrice),
                                        )
                                    }?.plus(
                                        listOf(
                                            ApplePayRequest.PaymentSummaryItem(
                                                label = "Delivery",
                                                amount =
                                                    CurrencyHelper.fromFormattedPrice(
                                                        viewModel._createOrderState.value.uiPurchaseSummary
                                                            ?.deliveryCharges ?: "0.0",
                                                    ),
                                            ),
                                            ApplePayRequest.PaymentSummaryItem(
                                                label = "VAT",
                                                amount =
                                                    CurrencyHelper.fromFormattedPrice(
                                                        viewModel._createOrderState.value.uiPurchaseSummary
                                                            ?.vat ?: "0.0",
                                                    ),
                                            ),
                                        ),
                                    ) ?: emptyList(),
                                contactInfo =
                                    ApplePayRequest.ContactInfo(
                                        emailAddress = "",
                                        phoneNumber = "",
                                        name = "",
                                    ),
                                currency = resource.data.currency,
                                countryCode = resource.data.countryCode,
                                language = resource.data.language,
                                paymentMethods = resource.data.paymentMethods.map { it.name },
                                paymentSchemes = resource.data.paymentSchemes.map { it.name },
                            ),
                        samsungPayRequest =
                            SamsungPayRequest(
                                serviceId = resource.data.serviceId,
                                amount =
                                    CurrencyHelper.fromFormattedPrice(
                                        viewModel._createOrderState.value.uiPurchaseSummary
                                            ?.totalAmount ?: "0.0",
                                    ),
                                currency = resource.data.currency,
                                orderNumber = viewModel._createOrderState.value.orderId?.toString().orEmpty(),
                                merchantId = resource.data.merchantId,
                                merchantName = resource.data.displayName,
                                merchantCountryCode = resource.data.countryCode,
                            ),
                        paymentMethods = list.toList(),
                        isPaymentMethodsLoading = false,
                        showPaymentsListRetryButton = false,
                    )
                }
                // The hint shows unless the stored flag is exactly true, so a key that was never
                // written still shows it.
                if (LocalStorage.getBoolean("user_dismiss_tamara_hint") != true) {
                    viewModel._createOrderState.update {
                        viewModel._createOrderState.value.copy(showTamaraHint = true)
                    }
                }
                if (resource.data.paymentMethods.contains(PaymentMethodType.CREDIT_CARD)) {
                    if (Analytics.isFeatureEnabled("checkout-v2")) {
                        // This is the card row the user picks to pay by card. It is never
                        // pre-selected here: its last argument is always false.
                        val uiPaymentMethod =
                            UiPaymentMethod(
                                PaymentMethodType.CREDIT_CARD,
                                viewModel.getPaymentMethodLabel(
                                    PaymentMethodType.CREDIT_CARD,
                                    null,
                                ),
                                null,
                                null,
                                null,
                                CardScheme.VISA,
                                false,
                                0,
                                false,
                                "",
                                true,
                                false,
                            )
                        // The entry goes after every other method, so the card is always last in
                        // the list.
                        list.add(uiPaymentMethod)
                        // A second publish is needed because the earlier update took a copy made
                        // before the card entry was added.
                        viewModel._createOrderState.update {
                            viewModel._createOrderState.value.copy(paymentMethods = list)
                        }
                    }
                    // The argument is true when the caller asked for the latest card or when
                    // nothing is selected yet. For example, with selectLatestCard false and cash
                    // already selected, it is false.
                    viewModel.getUserCards(selectLatestCard || viewModel._createOrderState.value.selectedPaymentMethod == null)
                }
            }
        }
    }
}
