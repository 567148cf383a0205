/*
 * Turns CheckoutDetails into a UiPurchaseSummary in one stateless pass. Each price is formatted
 * with CurrencyHelper, and discount rows get a leading minus sign and show only when positive.
 * Prime fields come from comparing totalPrice with primeMinimumOrderAmount.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import com.pridarex.kmmcommons.utils.UiMapper
import kotlin.math.abs

class UiPurchaseSummaryMapper : UiMapper<CheckoutDetails, UiPurchaseSummary> {
    override fun mapToUI(domain: CheckoutDetails): UiPurchaseSummary {
        return with(domain) {
            // Discount rows hide at zero, so a couponDiscountPrice of 0.0 gives showCouponDiscount
            // false. previousDebt hides only when it equals Double.MIN_VALUE, the smallest
            // positive double, so a debt of 0.0 still shows. Prime progress uses totalPrice: with
            // a minimum of 200 and a total of 150, the remaining amount is 50, the percentage is
            // 0.75 and the minimum layout shows. Gift wrapping is always blank and hidden.
            UiPurchaseSummary(
                cartAmount = CurrencyHelper.formatPrice(totalPriceWithoutVat),
                deliveryCharges = if (deliveryChargePriceWithoutVat == 0.0) {
                    // A delivery charge of exactly 0.0 shows a free-delivery label in English or
                    // Arabic instead of a formatted zero.
                    LanguageHelper.getLocalizedValue("Free Delivery" , "توصيل مجاني")
                } else {
                    // Any other charge, even a negative one, is formatted as it is.
                    CurrencyHelper.formatPrice(deliveryChargePriceWithoutVat)
                },

                originalDeliveryChargePrice = CurrencyHelper.formatPrice(originalDeliveryChargePrice),
                vat = CurrencyHelper.formatPrice(totalVat),
                totalAmount = CurrencyHelper.formatPrice(totalAmount),
                couponDiscount = "-" + CurrencyHelper.formatPrice(couponDiscountPrice),
                deliveryDiscount = "-" + CurrencyHelper.formatPrice(deliveryDiscountPrice),
                cashback = CurrencyHelper.formatPrice(cashback),
                walletBalance = "-" + CurrencyHelper.formatPrice(walletDiscountPrice),
                showCouponDiscount = couponDiscountPrice > 0,
                showDeliveryDiscount = deliveryDiscountPrice > 0,
                showCashback = cashback > 0,
                showWalletDiscount = walletDiscountPrice > 0,
                tin = tin,
                previousDebt = CurrencyHelper.formatPrice(previousDebt),
                showPreviousDebt = previousDebt != Double.MIN_VALUE,
                canCheckoutWithBuyNowPayLater = domain.canCheckoutWithBuyNowPayLater,
                buyNowPayLaterMessage = domain.buyNowPayLaterMessage,
                isPrimeOrder = domain.isPrimeOrder,
                primeMinimumOrderAmount = CurrencyHelper.formatPrice(domain.primeMinimumOrderAmount),
                primeRemainingAmount = CurrencyHelper.formatPrice(abs(domain.primeMinimumOrderAmount - domain.totalPrice)),
                showPrimeDeliveryDiscount = domain.isPrimeOrder && domain.originalDeliveryChargePrice != domain.deliveryChargePrice,
                showPrimeMinimumOrderAmountLayout = domain.isPrimeOrder && domain.totalPrice < domain.primeMinimumOrderAmount,
                primeMinimumOrderPercentage = domain.totalPrice / domain.primeMinimumOrderAmount,
                isPrimeFreeDeliveryApplied = domain.totalPrice >= domain.primeMinimumOrderAmount,
                giftWrappingFees = "",
                showGiftWrappingFees = false
            )
        }
    }

}
