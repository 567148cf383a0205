package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.Serializable

/**
 * storeId, branch, orderSourceId and status have no default, so decoding fails when any of them is
 * missing from the JSON; every other field becomes null when absent.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    val storeId: String,
    val branch: GetOrderMerchantResponseDtoItem.BranchDto,
    val notes: String? = null,
    val paymentMethod: String? = null,
    val orderSourceId: String,
    val status: String,
    val items: List<GetOrderMerchantResponseDtoItem>? = null,
    val id: String? = null
){
    /**
     * Every field is nullable with a null default, so an empty JSON object still decodes into an
     * item.
     */
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val id: Int? = null,
        val quantity: Int? = null,
        val notes: String? = null,
        val product: ProductDto? = null,
    ) {
        /**
         * All fields default to null, so a branch with none of these keys still decodes.
         */
        @Serializable
        data class BranchDto(
            val id: String? = null,
            val name: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
            val isOpen: Boolean? = null,
            val latitude: Double? = null,
            val longitude: Double? = null,
            val orderTypes: List<String>? = null,
            val storeDto: StoreDto? = null,
        ) {
            @Serializable
            data class StoreDto(
                val id: String? = null,
                val name: String? = null,
                val englishName: String? = null,
                val arabicName: String? = null,
                val description: String? = null,
                val arabicDescription: String? = null,
                val englishDescription: String? = null,
                val logoUrl: String? = null,
            )
        }
    }
}
