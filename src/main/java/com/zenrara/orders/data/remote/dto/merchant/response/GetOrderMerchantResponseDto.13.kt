package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes. Callers must handle
 * null for each field, including isSuccess.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    val details: DetailsDto? = null,
    val errors: String? = null,
    val isSuccess: Boolean? = null,
    val results: List<GetOrderMerchantResponseDtoItem?>? = null
) {
    /**
     * The lists allow null elements, so a JSON null inside results or orderItems decodes as a null
     * entry instead of failing.
     */
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val source: String? = null,
        val orderItems: List<OrderItemDto?>? = null,
        val id: Int? = null,
        val totalPrice: Double? = null,
        val totalPriceVat: Double? = null,
        val totalPriceWithoutVat: Double? = null
    ) {
        @Serializable
        data class OrderItemDto(
            val id: Int? = null,
            val itemId: String? = null,
            // Sent and received under the JSON key "product"
            @SerialName("product")
            val productDto: ProductDto? = null,
            val quantity: Int? = null,
            val totalPrice: Double? = null,
            val totalPriceVat: Double? = null,
            val totalPriceWithoutVat: Double? = null,
            val unitPrice: Double? = null
        ) {
            @Serializable
            data class ProductDto(
                val arabicDescription: String? = null,
                val arabicName: String? = null,
                val defaultImage: String? = null,
                val discount: DiscountDto? = null,
                val englishDescription: String? = null,
                val englishName: String? = null,
                val images: List<String?>? = null,
                val industry: String? = null,
                val isHaveValidDiscount: Boolean? = null,
                val originalPrice: Double? = null,
                val isHidden: Boolean? = null,
                val isSoldOut: Boolean? = null,
                val price: Double? = null,
                val productIntegrationId: String? = null,
                val productType: Int? = null,
                val quantity: Int? = null,
                val selectedVariantOptionsDto: List<SelectedVariantOptionDto?>? = null,
                val sku: String? = null,
                val status: Int? = null,
                val storeIntegrationId: String? = null,
                val variantIntegrationId: String? = null
            )
        }
    }
}
