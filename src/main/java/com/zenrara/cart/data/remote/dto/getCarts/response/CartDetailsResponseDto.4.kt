package com.zenrara.cart.data.remote.dto.getCarts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a response that omits a key still decodes and the value
 * reads as null. Callers must treat null as "not sent".
 */
@Serializable
data class CartDetailsResponseDto(
    @SerialName("id") val id: Long? = null,
) {

    @Serializable
    data class CartBranchDto(
        @SerialName("isAllowNowDeliveryOrder") val isAllowNowDeliveryOrder: Boolean? = null,
        @SerialName("isAllowScheduledOrder") val isAllowScheduledOrder: Boolean? = null,
        @SerialName("isAllowGiftOrder") val isAllowGiftOrder: Boolean? = null,
        @SerialName("isAllowPickupOrder") val isAllowPickupOrder: Boolean? = null,
        @SerialName("isAllowCODOrder") val isAllowCODOrder: Boolean? = null,
        @SerialName("acceptsBuyNowPayLater") val acceptsBuyNowPayLater: Boolean? = null,
        @SerialName("orderTypes") val orderTypes: List<BranchOrderTypeDto>? = null,
        @SerialName("codSettings") val codSettings: BranchCodDto? = null,
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
        @SerialName("store") val store: CartBranchStoreDto? = null,
        @SerialName("latitude") val latitude: Double? = null,
        @SerialName("longitude") val longitude: Double? = null,
        @SerialName("distance") val distance: Double? = null,
        @SerialName("isOpen") val isOpen: Boolean? = null,
        @SerialName("isExpress") val isExpress: Boolean? = null,
        @SerialName("contactNumbers") val contactNumbers: List<String>? = null,
        @SerialName("schedules") val schedules: List<BranchScheduleDto>? = null,
    )
}
