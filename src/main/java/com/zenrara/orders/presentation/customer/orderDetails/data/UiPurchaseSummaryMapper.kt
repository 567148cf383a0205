package com.zenrara.orders.presentation.customer.orderDetails.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummary
import com.pridarex.kmmcommons.utils.UiMapper

class UiPurchaseSummaryMapper : UiMapper<OrderCustomerDetails, UiPurchaseSummary> {
    override fun mapToUI(domain: OrderCustomerDetails): UiPurchaseSummary {
        // Determine delivery charge display
        val deliveryChargeDisplay = when {
            // Only an exact zero shows the free-delivery text; any other amount, even a tiny one,
            // is formatted as a price.
            domain.deliveryChargePriceWithoutVat == 0.0 -> LanguageHelper.getLocalizedValue(
                englishValue = "Free Delivery",
                arabicValue = "توصيل مجاني"
            )

            else -> CurrencyHelper.formatPrice(domain.deliveryChargePriceWithoutVat)
        }

        // Buy-now-pay-later and financing fees, payment-on-delivery, the delivery estimate and the
        // gift-wrapping flag are fixed values, not read from the order.
        return UiPurchaseSummary(
            totalPrice = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat),
            deliveryPrice = deliveryChargeDisplay,
            originalDeliveryPrice = CurrencyHelper.formatPrice(domain.originalDeliveryChargePrice),
            vat = CurrencyHelper.formatPrice(domain.totalVat),
            totalAmount = CurrencyHelper.formatPrice(domain.totalAmount),
            couponDiscount = "-${CurrencyHelper.formatPrice(domain.couponDiscountPrice)}",
            isCouponDiscountApplied = domain.couponDiscountPrice > 0.0,
            deliveryDiscount = "-${CurrencyHelper.formatPrice(domain.deliveryDiscountPrice)}",
            isDeliveryDiscountApplied = domain.deliveryDiscountPrice > 0.0,
            cashback = CurrencyHelper.formatPrice(domain.cashback),
            isCashbackReceived = domain.cashback > 0.0,
            walletDiscount = "-${CurrencyHelper.formatPrice(domain.walletDiscountPrice)}",
            isWalletDiscountApplied = domain.walletDiscountPrice > 0.0,
            tin = domain.tin,
            previousDebt = CurrencyHelper.formatPrice(domain.previousDebt),
            canShowPreviousDebt = domain.previousDebt != Double.MIN_VALUE,
            canCheckoutWithBuyNowPayLater = domain.canCheckoutWithBuyNowPayLater,
            buyNowPayLaterMessage = domain.buyNowPayLaterMessage,
            isPrimeOrder = domain.isPrimeOrder,
            buyNowPayLaterFees = "-",
            financingFees = "-",
            isDeliveryChargeChanged = domain.originalDeliveryChargePrice != domain.deliveryChargePrice,
            isPaymentOnDelivery = false,
            estimatedDeliveryCharge = Double.MIN_VALUE,
            isEstimatedDeliveryChargeCollapsed = false,
            giftWrappingFee = CurrencyHelper.formatPrice(domain.giftWrappingFee),
            isGiftWrappingFeeApplied = false
        )
    }
}
