package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable order item. Holds the nested OrderStoreResponseDto, a serializable
 * data class describing a store's name, descriptions, type and return policy.
 */
@Serializable
data class GetOrdersItemDto(
    val id: Long?,
    val ofStoreId: Long?,
    val ofStoreImage:String?,
    val ofLegalEntityId: Long?,
    val reservationId: Long?,
    val shippingNumberOfAttempts: Long?,
    val shippingMethodTypeName: String?,
    val shippingMethodTypeId: Long?,
    val shippingNumber: String?,
    val shippingStatus: String?,
    val shippingStatusName: String?,
    val estimatedDeliveryDate: String?
) {
    /**
     * Both fields default to null, so this can be built with no arguments.
     */
    data class ArabicShippingStatusNameDto (
        val id:Long?=null,
        @SerialName("Name")
        val name:String?=null
    )
    /**
     * Every field defaults to null, so a store object missing any key still decodes instead of
     * failing. Callers must treat each value as possibly absent, including isReturnAllowed and
     * returnPolicyDays.
     */
    @Serializable
    data class OrderStoreResponseDto(
        val id: Long? = null,
        @SerialName("name")
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val logoUrl: String? = null,
        val description: String? = null,
        val arabicDescription: String? = null,
        val englishDescription: String? = null,
        val type: Long? = null,
        val typeString: String? = null,
        val arabicTypeString: String? = null,
        val englishTypeString: String? = null,
        val isReturnAllowed: Boolean? = null,
        val returnPolicyDays: Long? = null,
        val returnPolicyTerms: String? = null,
        val arabicReturnPolicyTerms: String? = null,
        val englishReturnPolicyTerms: String? = null
    )
}
