/*
 * Builds the purchase summary for an order's details screen from the order's customer details.
 * Every amount passes through CurrencyHelper.formatPrice. Each optional row gets a show flag
 * derived from the same amount, so zero discounts, cashback and wallet use are hidden.
 */
package com.zenrara.orders.presentation.customer.orderDetails.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummary
import com.pridarex.kmmcommons.utils.UiMapper

/**
 * Holds no state, so one instance can serve any number of orders.
 */
class UiPurchaseSummaryMapper : UiMapper<OrderCustomerDetails, UiPurchaseSummary> {
    /**
     * Discount and wallet rows get a leading minus sign: a coupon of 5.0 becomes "-" plus the
     * formatted 5.0, and it is shown because 5.0 > 0.0. Previous debt is compared with
     * Double.MIN_VALUE, the smallest positive double rather than zero, so a debt of 0.0 is still
     * shown. The prime delivery discount row appears whenever the original and charged delivery
     * prices differ.
     */
    override fun mapToUI(domain: OrderCustomerDetails): UiPurchaseSummary {
        // Determine delivery charge display
        val deliveryChargeDisplay = when {
            // Only exact equality with 0.0 yields the localized free-delivery text. Any other
            // value, including a negative one, is formatted as a price.
            domain.deliveryChargePriceWithoutVat == 0.0 -> LanguageHelper.getLocalizedValue(
                english = "Free Delivery",
                arabic = "توصيل مجاني"
            )

            else -> CurrencyHelper.formatPrice(domain.deliveryChargePriceWithoutVat)
        }

        // The prime threshold's values and the gift-wrapping flag are fixed values, not read from
        // the order.
        return UiPurchaseSummary(
            cartAmount = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat),
            deliveryCharges = deliveryChargeDisplay,
            originalDeliveryChargePrice = CurrencyHelper.formatPrice(domain.originalDeliveryChargePrice),
            vat = CurrencyHelper.formatPrice(domain.totalVat),
            totalAmount = CurrencyHelper.formatPrice(domain.totalAmount),
            couponDiscount = "-${CurrencyHelper.formatPrice(domain.couponDiscountPrice)}",
            showCouponDiscount = domain.couponDiscountPrice > 0.0,
            deliveryDiscount = "-${CurrencyHelper.formatPrice(domain.deliveryDiscountPrice)}",
            showDeliveryDiscount = domain.deliveryDiscountPrice > 0.0,
            cashback = CurrencyHelper.formatPrice(domain.cashback),
            showCashback = domain.cashback > 0.0,
            walletBalance = "-${CurrencyHelper.formatPrice(domain.walletDiscountPrice)}",
            showWalletDiscount = domain.walletDiscountPrice > 0.0,
            tin = domain.tin,
            previousDebt = CurrencyHelper.formatPrice(domain.previousDebt),
            showPreviousDebt = domain.previousDebt != Double.MIN_VALUE,
            canCheckoutWithBuyNowPayLater = domain.canCheckoutWithBuyNowPayLater,
            buyNowPayLaterMessage = domain.buyNowPayLaterMessage,
            isPrimeOrder = domain.isPrimeOrder,
            primeMinimumOrderAmount = "-",
            primeRemainingAmount = "-",
            showPrimeDeliveryDiscount = domain.originalDeliveryChargePrice != domain.deliveryChargePrice,
            showPrimeMinimumOrderAmountLayout = false,
            primeMinimumOrderPercentage = Double.MIN_VALUE,
            isPrimeFreeDeliveryApplied = false,
            giftWrappingFees = CurrencyHelper.formatPrice(domain.giftWrappingFee),
            showGiftWrappingFees = false
        )
    }
}
