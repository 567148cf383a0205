/*
 * Turns checkout details into the purchase summary that the order screen shows. Most money values
 * come from the cart's amounts and are formatted with CurrencyHelper.formatPrice. The show flags
 * and prime fields come from comparing those same raw numbers. A delivery charge of exactly 0.0
 * becomes a localized free-delivery label from LanguageHelper instead of a price. The gift
 * wrapping fee is the one amount read from the branch, not from the cart.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.pridarex.kmmcommons.utils.UiMapper
import kotlin.math.abs

/**
 * Implements UiMapper's mapToUI and keeps no fields, so each call builds a new summary from its
 * argument alone.
 */
class UiPurchaseSummaryV2Mapper :
    UiMapper<CheckoutDetailsV2, UiPurchaseSummary> {
    /**
     * The prime flags split at the minimum with < and >=. With a minimum of 100 and a total of 70,
     * the minimum-order layout shows, the percentage is 0.7 and free delivery is not applied. With
     * a total of 100, the layout hides and isPrimeFreeDeliveryApplied becomes true, and that flag
     * does not check isPrimeOrder. showPrimeDeliveryDiscount compares originalDeliveryChargePrice
     * with deliveryChargePrice, not with the WithoutVat value that deliveryCharges displays.
     * showGiftWrappingFees is fixed at false whatever the fee is.
     */
    override fun mapToUI(domain: CheckoutDetailsV2): UiPurchaseSummary {
        // Discount strings always carry a leading "-", even at zero, so the has* flags (amount >
        // 0.0) decide whether they show. Double.MIN_VALUE marks no previous debt.
        // primePriceRequiredToPurchase is the absolute gap: minimum 100, total 70 gives 30. A zero
        // minimum makes primeOrderProgress Infinity, or NaN when totalPrice is also 0.0.
        return UiPurchaseSummary(
            cartAmount = CurrencyHelper.formatPrice(domain.cart.amounts.totalPriceWithoutVat),
            deliveryCharges = if (domain.cart.amounts.deliveryChargePriceWithoutVat == 0.0)
                LanguageHelper.getLocalizedValue("Free Delivery", "توصيل مجاني")
            else
                CurrencyHelper.formatPrice(domain.cart.amounts.deliveryChargePriceWithoutVat),
            originalDeliveryChargePrice = CurrencyHelper.formatPrice(domain.cart.amounts.originalDeliveryChargePrice),
            vat = CurrencyHelper.formatPrice(domain.cart.amounts.totalVat),
            totalAmount = CurrencyHelper.formatPrice(domain.cart.amounts.totalAmount),
            couponDiscount = "-" + CurrencyHelper.formatPrice(domain.cart.amounts.couponDiscountPrice),
            deliveryDiscount = "-" + CurrencyHelper.formatPrice(domain.cart.amounts.deliveryDiscountPrice),
            cashback = CurrencyHelper.formatPrice(domain.cart.amounts.cashback),
            walletBalance = "-" + CurrencyHelper.formatPrice(domain.cart.amounts.walletDiscountPrice),
            showCouponDiscount = domain.cart.amounts.couponDiscountPrice > 0.0,
            showDeliveryDiscount = domain.cart.amounts.deliveryDiscountPrice > 0.0,
            showCashback = domain.cart.amounts.cashback > 0.0,
            showWalletDiscount = domain.cart.amounts.walletDiscountPrice > 0.0,
            tin = domain.cart.amounts.tin,
            previousDebt = CurrencyHelper.formatPrice(domain.cart.amounts.previousDebt),
            showPreviousDebt = domain.cart.amounts.previousDebt != Double.MIN_VALUE,
            canCheckoutWithBuyNowPayLater = domain.cart.canCheckoutWithBuyNowPayLater,
            buyNowPayLaterMessage = domain.cart.buyNowPayLaterMessage,
            isPrimeOrder = domain.cart.isPrimeOrder,
            primeMinimumOrderAmount = CurrencyHelper.formatPrice(domain.cart.amounts.primeMinimumOrderAmount),
            primeRemainingAmount = CurrencyHelper.formatPrice(abs(domain.cart.amounts.primeMinimumOrderAmount - domain.cart.amounts.totalPrice)),
            showPrimeDeliveryDiscount = domain.cart.isPrimeOrder && domain.cart.amounts.originalDeliveryChargePrice != domain.cart.amounts.deliveryChargePrice,
            showPrimeMinimumOrderAmountLayout = domain.cart.isPrimeOrder && domain.cart.amounts.totalPrice < domain.cart.amounts.primeMinimumOrderAmount,
            primeMinimumOrderPercentage = domain.cart.amounts.totalPrice / domain.cart.amounts.primeMinimumOrderAmount,
            isPrimeFreeDeliveryApplied = domain.cart.amounts.totalPrice >= domain.cart.amounts.primeMinimumOrderAmount,
            giftWrappingFees = CurrencyHelper.formatPrice(domain.branch.giftWrappingFee),
            showGiftWrappingFees = false
        )
    }
}
