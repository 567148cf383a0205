/*
 * Holds one merchant order line: a product, its quantity, unit price and totals with and without
 * VAT.
 */
package com.zenrara.orders.domain.model.merchant

data class OrderMerchantItems(
    val id: Int,
    val itemId: String,
    val product: OrderMerchantProductItems,
    val quantity: Int,
    val totalPrice: Double,
    val totalPriceVat: Double,
    val totalPriceWithoutVat: Double,
    val unitPrice: Double
)
