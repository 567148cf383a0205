package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Has no properties, so it only groups the nested DTOs and decodes from an empty object. Any other
 * keys fail unless the Json instance ignores unknown keys.
 */
@Serializable
class GetOrderMerchantResponseDto {
    @Serializable
    class GetOrderMerchantResponseDtoItem {
        /**
         * Only "quantity" is read. Other keys on an order item need ignoreUnknownKeys.
         */
        @Serializable
        data class OrderItemDto(
            @SerialName("quantity") val quantity: Int?,
        ) {
            /**
             * Every property is nullable but has no default, so each key must still be present
             * (null allowed) unless the Json instance sets explicitNulls = false.
             */
            @Serializable
            data class ProductDto(
                @SerialName("arabicDescription") val arabicDescription: String?,
                @SerialName("arabicName") val arabicName: String?,
                @SerialName("defaultImage") val defaultImage: String?,
                @SerialName("discount") val discount: DiscountDto?,
                @SerialName("englishDescription") val englishDescription: String?,
                @SerialName("englishName") val englishName: String?,
                @SerialName("images") val images: List<String>?,
                @SerialName("industry") val industry: String?,
                @SerialName("isHaveValidDiscount") val isHaveValidDiscount: Boolean?,
                @SerialName("originalPrice") val originalPrice: Double?,
                @SerialName("isHidden") val isHidden: Boolean?,
                @SerialName("isSoldOut") val isSoldOut: Boolean?,
                @SerialName("price") val price: Double?,
                @SerialName("productIntegrationId") val productIntegrationId: String?,
                @SerialName("productType") val productType: Int?,
                @SerialName("quantity") val quantity: Int?,
                @SerialName("selectedVariantOptionsDto") val selectedVariantOptionsDto: List<SelectedVariantOptionDto>?,
                @SerialName("sku") val sku: String?,
                @SerialName("status") val status: Int?,
                @SerialName("storeIntegrationId") val storeIntegrationId: String?,
                @SerialName("variantIntegrationId") val variantIntegrationId: String?,
            )

        }
    }
}
