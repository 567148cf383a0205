package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.Serializable

@Serializable
class GetOrdersItemDto {
    /**
     * Every field defaults to null, so kotlinx.serialization accepts a store object missing any
     * key and leaves that property null instead of failing the decode.
     */
    @Serializable
    class OrderStoreResponseDto(
        var id: Long? = null,
        var name: String? = null,
        var arabicName: String? = null,
        var englishName: String? = null,
        var logoUrl: String? = null,
        var description: String? = null,
        var arabicDescription: String? = null,
        var englishDescription: String? = null,
        var type: Long? = null,
        var typeString: String? = null,
        var arabicTypeString: String? = null,
        var englishTypeString: String? = null,
        var isReturnAllowed: Boolean? = null,
        var returnPolicyDays: Long? = null,
        var returnPolicyTerms: String? = null,
        var arabicReturnPolicyTerms: String? = null,
        var englishReturnPolicyTerms: String? = null
    )


}
