/*
 * Converts domain order details into the display strings of the purchase summary, formatting each
 * amount through CurrencyHelper.
 */
package com.zenrara.orders.presentation.merchant.orderDetails.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiMerchantPurchaseSummaryMapper : UiMapper<OrderMerchantDetails,UiMerchantPurchasesSummary >{
    override fun mapToUI(domain: OrderMerchantDetails): UiMerchantPurchasesSummary {
        // The wallet amount gets a leading minus to read as a deduction, and its row is flagged
        // visible only when the discount is above zero; tin passes through unformatted.
        return UiMerchantPurchasesSummary(
            cartAmount = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat),
            deliveryCharges = CurrencyHelper.formatPrice(domain.deliveryChargePriceWithoutVat),
            vat = CurrencyHelper.formatPrice(domain.totalPriceVat),
            totalAmount = CurrencyHelper.formatPrice(domain.totalPrice),
            walletBalance = "-" + CurrencyHelper.formatPrice(domain.walletDiscountPrice),
            showWalletDiscount = domain.walletDiscountPrice > 0,
            tin = domain.tin
        )
    }

}
