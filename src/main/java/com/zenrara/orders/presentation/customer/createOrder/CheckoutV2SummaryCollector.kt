/*
 * Turns each result of a checkout-details request into updates of the create-order state held by
 * the view model it wraps. An error result clears the purchase summary and raises either an
 * authentication error or a general error, never both. A success result runs a fixed series of
 * state updates. In order, they remove or relabel the buy-now-pay-later method, fill the summary,
 * wallet pay requests, branch, schedule and gift fields, maybe pick a default schedule day,
 * rebuild the cart items and then set the confirm button, before coupons are requested for the
 * store. Later steps read fields that earlier steps wrote, so this order must be kept.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.zenrara.payment.domain.model.ApplePayRequest
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.domain.model.SamsungPayRequest
import com.zenrara.payment.domain.model.isDigital
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.plus

/**
 * Applies the loaded checkout details to the create-order state of [viewModel].
 */
internal class CheckoutV2SummaryCollector(private val viewModel: CreateOrderViewModel) : FlowCollector<ResponseResource<CheckoutDetailsV2>> {
    /**
     * Results that are neither Error nor Success fall through both branches and leave the state as
     * it was.
     */
    override suspend fun emit(value: ResponseResource<CheckoutDetailsV2>) {
        with(viewModel) {
            // Both loading flags are cleared here so the screen stops waiting, and the old summary
            // is dropped so stale totals are not shown next to the error.
            if (value is ResponseResource.Error) {
                _createOrderState.update {
                    _createOrderState.value.copy(
                        uiPurchaseSummary = null,
                        isCheckoutSummaryLoading = false,
                        authException = if (value.error is AuthenticationException) {
                            // An authentication failure is rebuilt with both buttons bound to
                            // dismissError, and the general error below is left null for it; any
                            // other failure does the opposite, so exactly one of the two fields is
                            // set.
                            AuthenticationException(
                                message = value.error.message,
                                negativeAction = { dismissError() },
                                positiveAction = { dismissError() }
                            )
                        } else {
                            null
                        },
                        error = if (value.error !is AuthenticationException) {
                            // A missing error message becomes an empty string rather than null,
                            // because UiError takes a non-null text.
                            UiError(
                                errorMessage = value.error.message.orEmpty(),
                                negativeAction = { dismissError() },
                                positiveAction = { dismissError() }
                            )
                        } else {
                            null
                        },
                        isLoading = false
                    )
                }
            } else if (value is ResponseResource.Success) {
                // When the branch does not take buy-now-pay-later, the TAMARA entry is removed
                // before the main update, so the mapping below never sees it in that case.
                if (!value.data.branch.acceptsBuyNowPayLater) {
                    _createOrderState.update {
                        _createOrderState.value.copy(
                            paymentMethods = _createOrderState.value.paymentMethods.filter {
                                it.paymentMethodType != PaymentMethodType.TAMARA
                            }
                        )
                    }
                }
                // Main update that fills the summary. Every field set here is read back by the
                // steps that follow in this method.
                _createOrderState.update {
                    _createOrderState.value.copy(
                        uiPurchaseSummary = uiPurchaseSummaryV2Mapper.mapToUI(value.data).copy(),
                        isCheckoutSummaryLoading = false,
                        totalAmount = value.data.cart.amounts.totalAmount,
                        paymentMethods = _createOrderState.value.paymentMethods.map { method ->
                            if (method.paymentMethodType == PaymentMethodType.TAMARA) {
                                // After the filter above, a TAMARA entry that is still present
                                // belongs to a branch that accepts it. Its enabled flag therefore
                                // follows canCheckoutWithBuyNowPayLater. For example, with the
                                // branch accepting and the cart flag false, the method stays
                                // listed with its sub-label but cannot be chosen.
                                method.copy(
                                    showPaymentSubLabel = true,
                                    paymentSubLabel = value.data.cart.buyNowPayLaterMessage,
                                    isEnabled = value.data.branch.acceptsBuyNowPayLater &&
                                            value.data.cart.canCheckoutWithBuyNowPayLater
                                )
                            } else {
                                // Every other payment method is kept unchanged.
                                method
                            }
                        },
                        applePayRequest = ApplePayRequest(
                            merchantId = _paymentConfigurations?.merchantId.orEmpty(),
                            displayName = _paymentConfigurations?.displayName.orEmpty(),
                            totalAmount = value.data.cart.amounts.totalAmount,
                            paymentSummaryItems = value.data.cart.products.map {
                                // Each product is listed at totalPrice, not productPrice. Delivery
                                // (without VAT) and VAT are then added as two fixed extra lines
                                // after the products.
                                ApplePayRequest.PaymentSummaryItem(
                                    label = it.name,
                                    amount = it.totalPrice
                                )
                            } + listOf(
                                ApplePayRequest.PaymentSummaryItem(
                                    label = "Delivery",
                                    amount = value.data.cart.amounts.deliveryChargePriceWithoutVat
                                ),
                                ApplePayRequest.PaymentSummaryItem(
                                    label = "VAT",
                                    amount = value.data.cart.amounts.totalVat
                                )
                            ),
                            contactInfo = ApplePayRequest.ContactInfo(
                                emailAddress = "",
                                phoneNumber = "",
                                name = ""
                            ),
                            currency = _paymentConfigurations?.currency.orEmpty(),
                            countryCode = _paymentConfigurations?.countryCode.orEmpty(),
                            language = _paymentConfigurations?.language.orEmpty(),
                            paymentMethods = _paymentConfigurations?.paymentMethods?.let {
                                // Each configured payment method is passed on by its enum name;
                                // with no configuration the list becomes empty instead of null.
                                it.map {
                                    it.name
                                }
                            }.orEmpty(),
                            paymentSchemes = _paymentConfigurations?.paymentSchemes?.map {
                                // Schemes are handled the same way as payment methods, as names,
                                // and an empty list when the configuration is absent.
                                it.name
                            }.orEmpty()
                        ),
                        samsungPayRequest = SamsungPayRequest(
                            serviceId = _paymentConfigurations?.serviceId.orEmpty(),
                            amount = value.data.cart.amounts.totalAmount,
                            currency = _paymentConfigurations?.currency.orEmpty(),
                            orderNumber = _createOrderState.value.orderId?.toString().orEmpty(),
                            merchantId = _paymentConfigurations?.merchantId.orEmpty(),
                            merchantName = _paymentConfigurations?.displayName.orEmpty(),
                            merchantCountryCode = _paymentConfigurations?.countryCode.orEmpty()
                        ),
                        products = value.data.cart.products.map {
                            // Products are mapped to their UI form here, and the cart items built
                            // further down are derived from this list.
                            uiProductMapper.mapToUI(it)
                        },
                        branchId = value.data.branch.branchId,
                        branchLocation = value.data.branch.location?.let {
                            // A branch without a location leaves branchLocation null instead of
                            // supplying a default coordinate.
                            Location(
                                latitude = it.latitude,
                                longitude = it.longitude
                            )
                        },
                        branchName = value.data.branch.branchName,
                        storeName = value.data.branch.storeName,
                        storeImageUrl = value.data.branch.imageUrl,
                        isBranchOpened = value.data.branch.isOpen,
                        acceptsBuyNowPayLater = value.data.branch.acceptsBuyNowPayLater,
                        userWalletBalance = CurrencyHelper.formatPrice(
                            amount = value.data.user.walletBalance
                        ),
                        walletEnabled = value.data.user.walletBalance > 0.0,
                        isWalletBalanceUsed = false,
                        isScheduledAvailable = value.data.branch.isOpen && !_createOrderState.value.isScheduled && !_createOrderState.value.isGiftSelected,
                        scheduleDays = value.data.branch.availableSlots.map { slot ->
                            UiScheduleDay(
                                day = slot.key,
                                dayDateString = DateHelper(session.appLanguage).getFormattedDate(
                                    date = slot.key.toString(),
                                    fromFormat = DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                                    toFormat = "EEE, MMM dd"
                                ),
                                dayString = DateHelper(session.appLanguage).getFormattedDate(
                                    date = slot.key.toString(),
                                    fromFormat = DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                                    toFormat = "EEE"
                                ),
                                dateString = DateHelper(session.appLanguage).getFormattedDate(
                                    date = slot.key.toString(),
                                    fromFormat = DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                                    toFormat = "MMM dd"
                                ),
                                availableTimes = slot.value.map { times ->
                                    UiScheduleDay.UiScheduleTime(
                                        time = times.toInstant(TimeZone.UTC)
                                            .toLocalDateTime(TimeZone.currentSystemDefault()).time,
                                        timeString = DateHelper(session.appLanguage).getFormattedTime(
                                            time = times.toInstant(TimeZone.UTC)
                                                .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                                            fromFormat = "HH:mm",
                                            toFormat = "hh:mm a"
                                        ),
                                        timeSlotString = DateHelper(session.appLanguage).getFormattedTime(
                                            time = times.toInstant(TimeZone.UTC)
                                                .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                                            fromFormat = "HH:mm",
                                            toFormat = "hh:mm a"
                                        ) + " - " + DateHelper(session.appLanguage).getFormattedTime(
                                            time = times.toInstant(TimeZone.UTC)
                                                .plus(30, DateTimeUnit.MINUTE)
                                                .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                                            fromFormat = "HH:mm",
                                            toFormat = "hh:mm a"
                                        ),
                                        isSelected = _createOrderState.value.scheduleTimes?.find {
                                            // A time is marked selected when its local time equals
                                            // the currently selected schedule time. The match uses
                                            // the time of day alone, so the same time is marked
                                            // under each day that offers it. Each server time is
                                            // read as UTC and shown in the device's zone. For
                                            // example, 13:00 UTC on a device at UTC+3 gives 16:00,
                                            // and its slot text spans 16:00 to 16:30, formatted
                                            // with the hh:mm a pattern.
                                            it.isSelected
                                        }?.time == times.toInstant(TimeZone.UTC)
                                            .toLocalDateTime(TimeZone.currentSystemDefault()).time
                                    )
                                },
                                isSelected = _createOrderState.value.scheduleDays?.find {
                                    // The day selection carries over from the previous state when
                                    // a day with the same key is still offered. Otherwise no day
                                    // is marked.
                                    it.isSelected
                                }?.day == slot.key
                            )
                        },
                        isGiftAvailable = value.data.cart.cartType != CheckoutDetailsV2.CartType.Digital && !_createOrderState.value.isGiftSelected,
                        isGiftWrappingAvailable = value.data.cart.cartType != CheckoutDetailsV2.CartType.Digital,
                        giftWrappingFee = CurrencyHelper.formatPrice(
                            amount = value.data.branch.giftWrappingFee
                        ),
                        isGlobalShipping = value.data.cart.cartType == CheckoutDetailsV2.CartType.GlobalDelivery,
                        cartType = value.data.cart.cartType,
                        isLoading = false
                    )
                }
                // A stored value that is false or absent both count as not dismissed. Once the
                // user has dismissed the hint, showGiftHint is left at whatever it already was.
                if (LocalStorage.getBoolean("user_dismiss_gift_hint") != true) {
                    _createOrderState.update {
                        _createOrderState.value.copy(
                            showGiftHint = value.data.branch.options.any {
                                // The hint is shown only when the branch lists at least one option
                                // of the gift order type.
                                it.type == CheckoutDetailsV2.Branch.OrderType.OrderType.GIFT
                            }
                        )
                    }
                }
                // This reads isScheduledAvailable as written by the main update above, so it must
                // run after that update. That flag is true only for an open branch when neither
                // scheduling nor a gift was already chosen before this result arrived.
                if (!_createOrderState.value.isNowSelected && !_createOrderState.value.isGiftSelected && _createOrderState.value.isScheduledAvailable) {
                    if (_createOrderState.value.scheduleTimeString.isNullOrBlank()) {
                        // With no time text yet, the first offered day is passed to setDate. An
                        // empty or null day list skips the call.
                        _createOrderState.value.scheduleDays?.firstOrNull()?.let {
                            setDate(it)
                        }
                    }
                }
                // This rebuilds the cart items from the products set in the main update. If
                // products is null, cartProductItems becomes null too.
                with(_createOrderState) {
                    update {
                        _createOrderState.value.copy(
                            cartProductItems = _createOrderState.value.products?.map {
                                // A missing cart id is replaced with Long.MIN_VALUE, because the
                                // item requires a non-null value. Item loading flags start false,
                                // and each item's favourite state is looked up by its integration
                                // id and branch.
                                UiCartProductItem(
                                    id = it.id,
                                    integrationId = it.integrationId,
                                    variantId = it.variantId,
                                    cartId = _createOrderState.value.cartId ?: Long.MIN_VALUE,
                                    name = it.name,
                                    variantName = it.variantName,
                                    productPrice = it.productPrice,
                                    totalPrice = it.totalPrice,
                                    quantity = it.quantity,
                                    maxQuantity = it.maxQuantity,
                                    imageUrl = it.imageUrl,
                                    branchId = it.branchId,
                                    isQuantityLoading = false,
                                    isDiscount = it.isDiscount,
                                    discountLabel = it.discountLabel,
                                    discountText = it.discountText,
                                    originalPrice = it.originalPrice,
                                    totalOriginalPrice = it.totalOriginalPrice,
                                    cartItemStatusText = it.cartItemStatusText,
                                    showErrorLabel = it.showErrorLabel,
                                    isFavorite = WishlistRepositoryImpl().isItemFavorite(
                                        itemId = it.integrationId,
                                        branchId = it.branchId
                                    ),
                                    isWishlistLoading = false
                                )
                            }
                        )
                    }
                }
                // The confirm button is set last so that it sees the gift choice and cart type
                // already stored. Global delivery needs canCheckout and a valid shipping address.
                // A non-gift order needs only canCheckout. A gift order also needs valid gift
                // details. For example, a global cart with canCheckout true but an invalid address
                // stays disabled, while showCheckoutError stays false because it follows
                // canCheckout alone.
                _createOrderState.update {
                    _createOrderState.value.copy(
                        confirmOrderButtonEnabled = if (value.data.cart.cartType == CheckoutDetailsV2.CartType.GlobalDelivery) {
                            value.data.cart.canCheckout && isGlobalShippingAddressValid()
                        } else if (!_createOrderState.value.isGiftSelected) {
                            value.data.cart.canCheckout
                        } else {
                            value.data.cart.canCheckout && isGiftDetailsValid()
                        },
                        showCheckoutError = value.data.cart.canCheckout.not(),
                        validationIssues = value.data.cart.validationIssues
                    )
                }
                // Coupons are requested for the branch's store only after every state update above
                // has run, and only on a successful result.
                getUserCoupons(
                    storeId = value.data.branch.storeId
                )
            }
        }
    }
}
