/*
 * Describes the JSON shape of a fetched cart, decoded with kotlinx.serialization into nested
 * immutable data classes. The cart holds its line items and the branch serving it, and the branch
 * nests its store, order types, COD settings and schedules down to opening hours. Every property
 * is nullable with a null default, so a key missing from the response decodes to null instead of
 * failing. The classes only carry data: nothing here converts, checks or computes with the values.
 * A separate minimum price response type sits beside the cart at top level.
 */
package com.zenrara.cart.data.remote.dto.getCarts.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CartDetailsResponseDto(
    @SerialName("id") val id: Long? = null,
    @SerialName("created_on") val createdOn: String? = null,
    @SerialName("user_id") val userId: String? = null,
    @SerialName("total_price") val totalPrice: Double? = null,
    @SerialName("internal_total_price") val internalTotalPrice: Double? = null,
    @SerialName("can_checkout") val canCheckout: Boolean? = null,
    @SerialName("checkout_error_message") val checkoutErrorMessage: String? = null,
    @SerialName("cartItems") val cartItems: List<CartProductDto>? = null,
    @SerialName("branch") val branch: CartBranchDto? = null,
    @SerialName("is_coupon_available") val isCouponAvailable: Boolean? = null,
    @SerialName("is_prime_order") val isPrimeOrder: Boolean? = null,
    @SerialName("prime_minimum_order_amount") val primeMinimumOrderAmount: Double? = null,
    @SerialName("cart_type") val cartType: Int? = null
) {

    @Serializable
    data class CartBranchDto(
        @SerialName("isAllowNowDeliveryOrder")
        val isAllowNowDeliveryOrder: Boolean? = null,
        @SerialName("isAllowScheduledOrder")
        val isAllowScheduledOrder: Boolean? = null,
        @SerialName("isAllowGiftOrder")
        val isAllowGiftOrder: Boolean? = null,
        @SerialName("isAllowPickupOrder")
        val isAllowPickupOrder: Boolean? = null,
        @SerialName("isAllowCODOrder")
        val isAllowCODOrder: Boolean? = null,
        @SerialName("acceptsBuyNowPayLater")
        val acceptsBuyNowPayLater: Boolean? = null,
        @SerialName("orderTypes")
        val orderTypes: List<BranchOrderTypeDto?>? = null,
        @SerialName("codSettings")
        val codSettings: BranchCodDto? = null,
        @SerialName("id")
        val id: Long? = null,
        @SerialName("name")
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        @SerialName("store")
        val store: CartBranchStoreDto? = null,
        @SerialName("latitude")
        val latitude: Double? = null,
        @SerialName("longitude")
        val longitude: Double? = null,
        @SerialName("distance")
        val distance: Double? = null,
        @SerialName("isOpen")
        val isOpen: Boolean? = null,
        @SerialName("isExpress")
        val isExpress: Boolean? = null,
        @SerialName("contactNumbers")
        val contactNumbers: List<String?>? = null,
        @SerialName("schedules")
        val schedules: List<BranchScheduleDto>? = null
    ) {
        // Both amount limits are optional and are taken as sent. Nothing here checks that
        // minOrderAmount is no greater than maxOrderAmount, or that isEnabled agrees with them.
        @Serializable
        data class BranchCodDto(
            @SerialName("isEnabled")
            val isEnabled: Boolean? = null,
            @SerialName("minOrderAmount")
            val minOrderAmount: Double? = null,
            @SerialName("maxOrderAmount")
            val maxOrderAmount: Double? = null
        )

        // The numeric type code arrives together with its display strings. No mapping from the
        // code to an enum or label happens in this class.
        @Serializable
        data class BranchOrderTypeDto(
            @SerialName("type")
            val type: Int? = null,
            @SerialName("typeString")
            val typeString: String? = null,
            @SerialName("arabicTypeString")
            val arabicTypeString: String? = null,
            @SerialName("englishTypeString")
            val englishTypeString: String? = null
        )

        // Groups day entries under a numeric scheduleType. A branch can therefore carry several
        // schedules, each with its own list of days.
        @Serializable
        data class BranchScheduleDto(
            val id: Long? = null,

            val branchScheduleDays: List<BranchScheduleEntryDto>? = null,
            val scheduleType: Int? = null,
            val scheduleTypeString: String? = null,
            val arabicScheduleTypeString: String? = null,
            val englishScheduleTypeString: String? = null,
        )

        // Only openingHours is renamed, and it is read from "branchScheduleOpeningHours". The
        // other fields use their property names as keys. isClosed and openingHours are separate
        // values, so a day can arrive closed and still list hours.
        @Serializable
        data class BranchScheduleEntryDto(
            val day: Int? = null,
            val dayString: String? = null,
            val arabicDayString: String? = null,
            val englishDayString: String? = null,
            @SerialName("branchScheduleOpeningHours")
            val openingHours: List<ScheduleOpenHoursDto>? = null,
            val isClosed: Boolean? = null
        ) {
            // The companion object declares no members. In Kotlin it lets extension members be
            // called as BranchScheduleEntryDto.name(...).
            companion object {}
        }

        // This store id is a String, while the branch and cart ids are Long. The JSON must
        // therefore use matching types at each level.
        @Serializable
        data class CartBranchStoreDto(
            val id: String? = null,
            val name: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
            val logoUrl: String? = null,
            val description: String? = null,
            val arabicDescription: String? = null,
            val englishDescription: String? = null,
        )

        // Hours stay as raw strings. Any parsing into times, or any comparison of startHour with
        // endHour, happens outside this class.
        @Serializable
        data class ScheduleOpenHoursDto(
            val startHour: String? = null,
            val endHour: String? = null
        )
    }

    /**
     * The prices per unit and per line, and their internal and original counterparts, are stored
     * as received and never recomputed. For example, quantity 2 with unitPrice 10.0 does not force
     * totalPrice to be 20.0. selectedVariantOptions and images must not contain null elements.
     */
    @Serializable
    data class CartProductDto(
        val id: Long? = null,
        val itemId: String? = null,
        val variantId: String? = null,
        val selectedVariantOptions: List<SelectedVariantOptionDto>? = null,
        val quantity: Int? = null,
        val unitPrice: Double? = null,
        val totalPrice: Double? = null,
        val internalUnitPrice: Double? = null,
        val internalTotalPrice: Double? = null,
        val itemName: String? = null,
        val itemArabicName: String? = null,
        val itemEnglishName: String? = null,
        val defaultImage: String? = null,
        val images: List<ProductImageDto>? = null,
        val cartItemStatus: CartItemStatusDto? = null,
        val isHaveValidDiscount: Boolean? = null,
        val discount: ProductDiscountResponseDto? = null,
        val originalPrice: Double? = null,
        val totalOriginalPrice: Double? = null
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
         * discountType and discountStatus are numeric codes, and startOn and endOn are kept as
         * strings. Nothing here decides whether a discount applies; the item's isHaveValidDiscount
         * flag comes separately from the response.
         */
        @Serializable
        data class ProductDiscountResponseDto(
            @SerialName("id")
            val id: Long? = null,
            @SerialName("productIntegrationId")
            val productIntegrationId: String? = null,
            @SerialName("arabicName")
            val arabicName: String? = null,
            @SerialName("englishName")
            val englishName: String? = null,
            @SerialName("discountType")
            val discountType: Int? = null,
            @SerialName("discountStatus")
            val discountStatus: Int? = null,
            @SerialName("discountValue")
            val discountValue: Double? = null,
            @SerialName("startOn")
            val startOn: String? = null,
            @SerialName("endOn")
            val endOn: String? = null,
            @SerialName("limitQuantity")
            val limitQuantity: Int? = null,
            @SerialName("limitPerUser")
            val limitPerUser: Int? = null,
        )

        /**
         * Each image pairs its url with an integrationId. The item's defaultImage is a separate
         * field, not a pointer into this list.
         */
        @Serializable
        data class ProductImageDto(
            @SerialName("url")
            val url: String? = null,
            @SerialName("integrationId")
            val integrationId: String? = null,
        )

        // Property names are the serialized JSON keys, spelling included.
        @Serializable
        data class SelectedVariantOptionDto(
            val integrationId: String? = null,
            val varaintOptionArabicName: String? = null,
            val varaintOptionEnglsihName: String? = null,
            val varaintOptionId: String? = null,
            val varaintOptionValueArabicName: String? = null,
            val varaintOptionValueEnglishName: String? = null,
            val varaintOptionValueId: String? = null,
        )
    }
}

/**
 * This is a standalone response with no link to the cart classes. It holds only a price and its
 * currency symbol, and both may be missing.
 */
@Serializable
data class MinPriceResponseDto(
    val price: Double? = null,
    val currencySymbol: String? = null,

    )
