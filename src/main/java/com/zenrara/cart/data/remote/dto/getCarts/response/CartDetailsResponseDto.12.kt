package com.zenrara.cart.data.remote.dto.getCarts.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class CartDetailsResponseDto(
    @SerializedName("Id")
    val id: Long? = null,
)


{
    /**
     * Every field defaults to null, so a key missing from the response leaves that value null
     * instead of failing the parse.
     */
    @Serializable
    data class CartProductDto(
        @SerializedName("Id")
        val id: Long? = null,
    ) {
        @Serializable
        data class CartItemStatusDto(
            @SerializedName("Id")
            val id: Int? = null,
            @SerializedName("Name")
            val name: String? = null,
            @SerializedName("NameAr")
            val arabicName: String? = null,
            @SerializedName("NameEn")
            val englishName: String? = null
        )

        /**
         * startOn and endOn stay raw strings, and discountType and discountStatus stay plain
         * integers; nothing here parses or checks them.
         */
        @Serializable
        data class ProductDiscountResponseDto(
            @SerializedName("Id")
            val id: Long? = null,
            @SerializedName("ProductIntegrationId")
            val productIntegrationId: String? = null,
            @SerializedName("NameAr")
            val arabicName: String? = null,
            @SerializedName("NameEn")
            val englishName: String? = null,
            @SerializedName("DiscountType")
            val discountType: Int? = null,
            @SerializedName("DiscountStatus")
            val discountStatus: Int? = null,
            @SerializedName("DiscountValue")
            val discountValue: Double? = null,
            @SerializedName("StartOn")
            val startOn: String? = null,
            @SerializedName("EndOn")
            val endOn: String? = null,
            @SerializedName("LimitQuantity")
            val limitQuantity: Int? = null,
            @SerializedName("LimitPerUser")
            val limitPerUser: Int? = null
        )
    }

}
