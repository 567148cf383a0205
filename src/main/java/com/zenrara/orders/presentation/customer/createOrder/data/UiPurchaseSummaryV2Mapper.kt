package com.zenrara.orders.presentation.customer.createOrder.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.pridarex.kmmcommons.utils.UiMapper
import kotlin.math.abs

/**
 * Amounts come from domain.cart.amounts; only the gift-wrapping fee comes from domain.branch.
 */
class UiPurchaseSummaryV2Mapper :
    UiMapper<CheckoutDetailsV2, UiPurchaseSummary> {
    /**
     * A delivery charge of exactly 0.0 shows the localized free-delivery text instead of a price.
     * canOrderCustomTime is always false from this mapper.
     */
    override fun mapToUI(domain: CheckoutDetailsV2): UiPurchaseSummary {
        // Discount strings always carry a leading "-", even at zero, so the has* flags (amount >
        // 0.0) decide whether they show. Double.MIN_VALUE marks no previous debt.
        // primePriceRequiredToPurchase is the absolute gap: minimum 100, total 70 gives 30. A zero
        // minimum makes primeOrderProgress Infinity, or NaN when totalAmount is also 0.0.
        return UiPurchaseSummary(
            subtotalPriceWithoutVatPrice = CurrencyHelper.formatPrice(domain.cart.amounts.totalPriceWithoutVat),
            deliveryChargePriceWithoutVat = if (domain.cart.amounts.deliveryChargePriceWithoutVat == 0.0)
                LanguageHelper.getLocalizedValue("Free Delivery", "توصيل مجاني")
            else
                CurrencyHelper.formatPrice(domain.cart.amounts.deliveryChargePriceWithoutVat),
            originalDeliveryChargePriceWithoutVat = CurrencyHelper.formatPrice(domain.cart.amounts.originalDeliveryChargePrice),
            vatPrice = CurrencyHelper.formatPrice(domain.cart.amounts.totalVat),
            totalPrice = CurrencyHelper.formatPrice(domain.cart.amounts.totalAmount),
            couponDiscountPrice = "-" + CurrencyHelper.formatPrice(domain.cart.amounts.couponDiscountPrice),
            deliveryDiscountPrice = "-" + CurrencyHelper.formatPrice(domain.cart.amounts.deliveryDiscountPrice),
            cashback = CurrencyHelper.formatPrice(domain.cart.amounts.cashback),
            walletDiscountPrice = "-" + CurrencyHelper.formatPrice(domain.cart.amounts.walletDiscountPrice),
            hasCouponDiscount = domain.cart.amounts.couponDiscountPrice > 0.0,
            hasDeliveryDiscount = domain.cart.amounts.deliveryDiscountPrice > 0.0,
            hasCashBack = domain.cart.amounts.cashback > 0.0,
            hasWallet = domain.cart.amounts.walletDiscountPrice > 0.0,
            tin = domain.cart.amounts.tin,
            prevDebt = CurrencyHelper.formatPrice(domain.cart.amounts.previousDebt),
            hasPrevDebt = domain.cart.amounts.previousDebt != Double.MIN_VALUE,
            buyNowPayLaterPurchase = domain.cart.canCheckoutWithBuyNowPayLater,
            buyNowPayLaterPurchaseMessage = domain.cart.buyNowPayLaterMessage,
            isPrimeOrder = domain.cart.isPrimeOrder,
            primeMinimumOrderPrice = CurrencyHelper.formatPrice(domain.cart.amounts.primeMinimumOrderAmount),
            primePriceRequiredToPurchase = CurrencyHelper.formatPrice(abs(domain.cart.amounts.primeMinimumOrderAmount - domain.cart.amounts.totalPrice)),
            showPrimeDeliveryCharge = domain.cart.isPrimeOrder && domain.cart.amounts.originalDeliveryChargePrice != domain.cart.amounts.deliveryChargePrice,
            showPrimeMinimumAmountNote = domain.cart.isPrimeOrder && domain.cart.amounts.totalPrice < domain.cart.amounts.primeMinimumOrderAmount,
            primeOrderProgress = domain.cart.amounts.totalAmount / domain.cart.amounts.primeMinimumOrderAmount,
            isPrimeOrderMinOrderReached = domain.cart.amounts.totalPrice >= domain.cart.amounts.primeMinimumOrderAmount,
            branchGiftWrappingFee = CurrencyHelper.formatPrice(domain.branch.giftWrappingFee),
            canOrderCustomTime = false
        )
    }
}
