package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The whole response body is a list of order items.
 */
@Serializable
class GetOrderMerchantResponseDto : ArrayList<GetOrderMerchantResponseDto.GetOrderMerchantResponseDtoItem>(){
    /**
     * Fields without a default must be present in the JSON or decoding fails. If classification is
     * absent it becomes "", but an explicit null stays null.
     */
    @Serializable
    class GetOrderMerchantResponseDtoItem (
        val address: Address,
        val classification: String? = "",
        val client: Client,
        val currency: Currency,
        val items: List<OrderItemDto>,
        val note: String,
        val operationDatetime: String,
        val orderId: String,
        val orderType: String,
        val payment: Payment,
        val paymentMethod: String,
        val rating: Double?,
        val status: String,
        val token: String,
        val totalPrice: Double
    ) {
        /**
         * optionList becomes an empty list when the key is absent.
         */
        @Serializable
        class OrderItemDto (
            val pid: String,
            val priceWithTax: Double,
            val pospid: String,
            val product: ProductDto,
            val quantity: Int,
            val taxRate: Double,
            val units: List<UnitDto>,
            val variantId: String?,
            val variantValue: String?,
            val optionList: List<String>? = listOf()
        ) {
            @Serializable
            class ProductDto (
                val arabicDescription: String,
                val arabicName: String,
                val arabicTitle: String,
                @SerialName("categoy1")
                val category1Id: String,
                val categoy1ArabicName: String,
                val categoy1EnglishName: String,
                @SerialName("categoy2")
                val category2Id: String,
                val categoy2ArabicName: String,
                val categoy2EnglishName: String,
                @SerialName("categoy3")
                val category3Id: String,
                val categoy3ArabicName: String,
                val categoy3EnglishName: String,
                val englishDescription: String,
                val englishName: String,
                val englishTitle: String,
                val hasVariants: Boolean,
                val pid: String,
                val subCategoy1ArabicName: String,
                val subCategoy1EnglishName: String,
                val unit: List<String>,
                val variantOptionGroup: List<VariantOptionGroupDto>?,
                val posSelectedVariantOption: List<SelectedVariantOptionDto>?,

                ) {
                /**
                 * Every field defaults to null, so a group decodes from any subset of its keys;
                 * each key is matched exactly as the property is spelled.
                 */
                @Serializable
                data class VariantOptionGroupDto(
                    val integREDationId: String? = null,
                    val varaintOptionArabicName: String? = null,
                    val varaintOptionEnglsihName: String? = null,
                    val varaintOptionGroupId: String? = null,
                    val varaintOptionId: List<String>? = null
                )
                @Serializable
                data class SelectedVariantOptionDto(
                    val integrationId: String? = null,
                    val varaintOptionArabicName: String? = null,
                    val varaintOptionEnglsihName: String? = null,
                    val varaintOptionId: String? = null,
                    val varaintOptionValueArabicName: String? = null,
                    val varaintOptionValueEnglishName: String? = null,
                    val varaintOptionValueId: String? = null
                )
            }
        }
    }
}
