package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Has no properties of its own. It only scopes the nested types and encodes as an empty object.
 */
@Serializable
class GetOrderMerchantResponseDto {
    /**
     * A plain class rather than a data class, so equals and toString use identity, unlike the
     * nested DTOs.
     */
    @Serializable
    class GetOrderMerchantResponseDtoItem(
        @SerialName("id") val id: Int? = null,
    ) {
        @Serializable
        data class OrderItemDto(
            @SerialName("id") val id: Int? = null,
        ) {
            /**
             * Every property defaults to null, so a product missing any key still decodes instead
             * of failing. Callers must handle null for each one, including price, originalPrice
             * and quantity.
             */
            @Serializable
            data class ProductDto(
                @SerialName("arabicDescription") val arabicDescription: String? = null,
                @SerialName("arabicName") val arabicName: String? = null,
                @SerialName("defaultImage") val defaultImage: String? = null,
                @SerialName("discount") val discount: DiscountDto? = null,
                @SerialName("englishDescription") val englishDescription: String? = null,
                @SerialName("englishName") val englishName: String? = null,
                @SerialName("images") val images: List<String>? = null,
                @SerialName("industry") val industry: String? = null,
                @SerialName("isHaveValidDiscount") val isHaveValidDiscount: Boolean? = null,
                @SerialName("originalPrice") val originalPrice: Double? = null,
                @SerialName("isHidden") val isHidden: Boolean? = null,
                @SerialName("isSoldOut") val isSoldOut: Boolean? = null,
                @SerialName("price") val price: Double? = null,
                @SerialName("productIntegrationId") val productIntegrationId: String? = null,
                @SerialName("productType") val productType: Int? = null,
                @SerialName("quantity") val quantity: Int? = null,
                @SerialName("selectedVariantOptions") val selectedVariantOptions: List<String>? = null,
                @SerialName("sku") val sku: String? = null,
                @SerialName("status") val status: Int? = null,
                @SerialName("storeIntegrationId") val storeIntegrationId: String? = null,
                @SerialName("variantIntegrationId") val variantIntegrationId: String? = null,
            ) {
                // startOn and endOn stay raw strings. No date parsing happens here, so a bad
                // format only shows up where they are read.
                @Serializable
                data class DiscountDto(
                    @SerialName("arabicName") val arabicName: String? = null,
                    @SerialName("discountStatus") val discountStatus: Int? = null,
                    @SerialName("discountType") val discountType: Int? = null,
                    @SerialName("discountValue") val discountValue: Double? = null,
                    @SerialName("endOn") val endOn: String? = null,
                    @SerialName("englishName") val englishName: String? = null,
                    @SerialName("id") val id: Int? = null,
                    @SerialName("limitPerUser") val limitPerUser: Int? = null,
                    @SerialName("limitQuantity") val limitQuantity: Int? = null,
                    @SerialName("productIntegrationId") val productIntegrationId: String? = null,
                    @SerialName("startOn") val startOn: String? = null,
                )
            }
        }
    }
}
