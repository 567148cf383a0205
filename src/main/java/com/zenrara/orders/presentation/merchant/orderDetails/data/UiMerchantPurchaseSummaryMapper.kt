package com.zenrara.orders.presentation.merchant.orderDetails.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiMerchantPurchaseSummaryMapper : UiMapper<OrderMerchantDetails,UiMerchantPurchasesSummary >{
    override fun mapToUI(domain: OrderMerchantDetails): UiMerchantPurchasesSummary {
        // walletDiscountAmount always gets a leading "-", even when the discount is zero.
        // showWalletDiscount is true only when walletDiscountPrice is positive, so zero or
        // negative amounts stay hidden.
        return UiMerchantPurchasesSummary(
            orderSubtotal = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat),
            deliveryCharge = CurrencyHelper.formatPrice(domain.deliveryChargePriceWithoutVat),
            vatAmount = CurrencyHelper.formatPrice(domain.totalPriceVat),
            total = CurrencyHelper.formatPrice(domain.totalPrice),
            walletDiscountAmount = "-" + CurrencyHelper.formatPrice(domain.walletDiscountPrice),
            showWalletDiscount = domain.walletDiscountPrice > 0,
            merchantTin = domain.tin
        )
    }

}
