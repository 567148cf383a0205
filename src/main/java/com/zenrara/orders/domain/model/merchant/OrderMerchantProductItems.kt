/*
 * Carries the product data for a merchant order line: Arabic and English names and descriptions,
 * images, discount, sold-out and hidden flags, price and stock, selected variant options, and
 * integration ids for store, product and variant.
 */
package com.zenrara.orders.domain.model.merchant

data class OrderMerchantProductItems(
    val arabicDescription: String,
    val arabicName: String,
    val defaultImage: String,
    val defaultImageLarge: String,
    val discount: Discount,
    val englishDescription: String,
    val englishName: String,
    val variantName: List<String>,
    val industry: String,
    val isHaveValidDiscount: Boolean,
    val isHidden: Boolean,
    val isSoldOut: Boolean,
    val price: Double,
    val productIntegrationId: String,
    val productType: Int,
    val quantity: Int,
    val selectedVariantOptions: List<SelectedVariantOption>,
    val sku: String,
    val status: Int,
    val storeIntegrationId: String,
    val variantIntegrationId: String
)
