package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a response that omits any key still decodes, with that field
 * left null.
 */
@Serializable
data class GetOrderMerchantResponseDto(val status: String? = null, val errors: String? = null)
{
    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        val branch: BranchDto? = null,
        val id: Int? = null
    )
    {
        /**
         * The JSON key "store" is read into storeDto. Renaming the property leaves the wire name
         * unchanged.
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
            val orderTypes: List<String?>? = null,
            @SerialName("store")
            val storeDto: StoreDto? = null
        )

        /**
         * digitsAfterDecimal is decoded as text, not a number, so callers must parse it before
         * using it in arithmetic.
         */
        @Serializable
        data class StoreDto(
            val currency: String? = null,
            val digitsAfterDecimal: String? = null,
            val groupsOfOrders: List<GroupsOfOrderMerchantResponseDto?>? = null,
            val id: String? = null,
            val image: String? = null,
            val imageUrl: String? = null,
            val name: String? = null
        ) {
            @Serializable
            data class GroupsOfOrderMerchantResponseDto(
                val children: List<String?>? = null,
                val name: String? = null
            )
        }
    }
}
