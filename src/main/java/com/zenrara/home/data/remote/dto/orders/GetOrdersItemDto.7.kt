package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response that omits a key still decodes.
 */
@Serializable
data class GetOrdersItemDto(
    val id: Long?=null,
) {

    @Serializable
    data class OrderStoreResponseDto(
        val id: Long? = null,
        val name: String? = null,
        @SerialName("arabicName")
        val arabicName: String? = null,
        @SerialName("englishName")
        val englishName: String? = null,
        val logoUrl: String? = null,
        val description: String? = null,
        @SerialName("arabicDescription")
        val arabicDescription: String? = null,
        @SerialName("englishDescription")
        val englishDescription: String? = null,
        val type: Long? = null,
        @SerialName("typeString")
        val typeString: String? = null,
        @SerialName("arabicTypeString")
        val arabicTypeString: String? = null,
        @SerialName("englishTypeString")
        val englishTypeString: String? = null,
        val isReturnAllowed: Boolean? = null,
        val returnPolicyDays: Long? = null,
        val returnPolicyTerms: String? = null,
        @SerialName("arabicReturnPolicyTerms")
        val arabicReturnPolicyTerms: String? = null,
        @SerialName("englishReturnPolicyTerms")
        val englishReturnPolicyTerms: String? = null
    )

    /**
     * The JSON keys rejectionArabicName and rejectionEnglishName are bound to differently named
     * properties here, so renaming a property keeps the wire format, while editing the annotation
     * breaks decoding.
     */
    @Serializable
    data class OrderRejectionReasonDto(
        val rejectionType: Int? = null,
        val busyForMinutes: Int? = null,
        val outOfStockOrderItems: String? = null,
        val rejectionName: String? = null,
        @SerialName("rejectionArabicName")
        val rejectionNameArabic: String? = null,
        @SerialName("rejectionEnglishName")
        val rejectionNameEnglish: String? = null
    )
}
