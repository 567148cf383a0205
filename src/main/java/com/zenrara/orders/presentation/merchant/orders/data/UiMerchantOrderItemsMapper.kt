/*
 * Turns one domain order line into its UI form: it copies the ids and quantity, formats each of
 * the four price fields into a display string with CurrencyHelper.formatPrice, and passes the
 * nested product to UiMerchantProductMapper.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.orders.domain.model.merchant.OrderMerchantItems
import com.pridarex.kmmcommons.utils.UiMapper

class UiMerchantOrderItemsMapper : UiMapper<OrderMerchantItems, UiMerchantOrder.UiOrderItems> {

    /**
     * Created once per mapper instance and reused for every item it maps.
     */
    private val uiMerchantProductMapper = UiMerchantProductMapper()

    override fun mapToUI(domain: OrderMerchantItems): UiMerchantOrder.UiOrderItems {
        val id = domain.id
        val itemId = domain.itemId
        val unitPriceFormatted = CurrencyHelper.formatPrice(domain.unitPrice)
        val totalPriceVatFormatted = CurrencyHelper.formatPrice(domain.totalPriceVat)
        val totalPriceWithoutVatFormatted = CurrencyHelper.formatPrice(domain.totalPriceWithoutVat)
        val totalPriceFormatted = CurrencyHelper.formatPrice(domain.totalPrice)
        val quantity = domain.quantity
        val product = uiMerchantProductMapper.mapToUI(domain.product)
        // The arguments are positional, so their order must match the UiOrderItems constructor;
        // swapping two formatted prices, which are both Strings, would still compile.
        return UiMerchantOrder.UiOrderItems(
            id,
            itemId,
            product,
            quantity,
            totalPriceFormatted,
            totalPriceVatFormatted,
            totalPriceWithoutVatFormatted,
            unitPriceFormatted
        )
    }
}
