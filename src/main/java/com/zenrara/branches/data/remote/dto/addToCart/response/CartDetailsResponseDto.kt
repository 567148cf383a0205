/*
 * Describes a cart response's JSON body as kotlinx.serialization data classes, with nested classes
 * mirroring nested objects: the cart holds its items and its branch, and the branch holds its
 * store, order types, cash-on-delivery settings and schedules. Every property is nullable with a
 * default, so an absent key decodes to that default and an explicit null is accepted, leaving
 * callers to handle null at every level. Property names serve as JSON keys except where
 * @SerialName is given, so renaming a property changes the key it reads.
 */
package com.zenrara.branches.data.remote.dto.addToCart.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Cart-level totals and flags sit beside the item list and the branch. Nothing here derives
 * totalPrice from cartItems, so the two agree only as far as the received data does.
 */
@Serializable
data class CartDetailsResponseDto(
    val id: Long? = null,
    val createdOn: String? = null,
    val userId: String? = null,
    val totalPrice: Double? = null,
    val internalTotalPrice: Double? = null,
    val canCheckout: Boolean? = null,
    val checkoutErrorMessage: String? = null,
    val cartItems: List<CartProductDto>? = null,
    val branch: CartBranchDto? = null,
    val isCouponAvailable: Boolean? = null,
    val isPrimeOrder: Boolean? = null,
    val isPrime: Boolean? = null,
    val primeMinimumOrderAmount: Double? = null,
) {
    /**
     * Branch data attached to the cart. orderTypes and contactNumbers are declared as List<T?>?,
     * so both the list and each element may be null and need filtering before use.
     */
    @Serializable
    data class CartBranchDto(
        val isAllowNowDeliveryOrder: Boolean? = null,
        val isAllowScheduledOrder: Boolean? = null,
        val isAllowGiftOrder: Boolean? = null,
        val isAllowPickupOrder: Boolean? = null,
        val isAllowCODOrder: Boolean? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val orderTypes: List<BranchOrderTypeDto?>? = null,
        val codSettings: BranchCodDto? = null,
        val id: Long? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
        val store: CartBranchStoreDto? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val distance: Double? = null,
        val isOpen: Boolean? = null,
        val isExpress: Boolean? = null,
        val contactNumbers: List<String?>? = null,
        val schedules: List<BranchScheduleDto>? = null
    ) {
        /**
         * One order type as an integer code plus its text forms. The code is kept as received and
         * is not mapped to anything here.
         */
        @Serializable
        data class BranchOrderTypeDto(
            val type: Int? = null,
            val typeString: String? = null,
            val arabicTypeString: String? = null,
            val englishTypeString: String? = null
        )

        // Cash-on-delivery settings of a branch.
        @Serializable
        data class BranchCodDto(
            val isEnabled: Boolean? = null,
            val minOrderAmount: Double? = null,
            val maxOrderAmount: Double? = null
        )

        /**
         * A schedule groups its day entries under one integer scheduleType, which is also kept as
         * received.
         */
        @Serializable
        data class BranchScheduleDto(
            val id: Long? = null,
            val branchScheduleDays: List<BranchScheduleEntryDto>? = null,
            val scheduleType: Int? = null,
            val scheduleTypeString: String? = null,
            val arabicScheduleTypeString: String? = null,
            val englishScheduleTypeString: String? = null,
        )

        @Serializable
        data class BranchScheduleEntryDto(
            val day: Int? = null,
            val dayString: String? = null,
            val arabicDayString: String? = null,
            val englishDayString: String? = null,
            @SerialName("branchScheduleOpeningHours")
            val openingHours: List<ScheduleOpenHoursDto>? = null,
            val isClosed: Boolean? = null
        )

        /**
         * Opening hours stay as raw strings, and no time parsing happens here.
         */
        @Serializable
        data class ScheduleOpenHoursDto(
            val startHour: String? = null,
            val endHour: String? = null
        )

        /**
         * The store that owns the branch. Its id is a String, while the branch and cart ids are
         * Long.
         */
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
    }

    /**
     * One cart line. isHaveValidDiscount defaults to false rather than null, so an absent key
     * reads as false, while an explicit null still yields null.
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
        val isHaveValidDiscount: Boolean? = false,
        val discount: ProductDiscountResponseDto? = null,
        val originalPrice: Double? = null,
        val totalOriginalPrice: Double? = null
    ) {
        @Serializable
        data class CartItemStatusDto(
            val id: Int? = null,
            val name: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
        )

        /**
         * Discount attached to an item. startOn and endOn stay strings, and discountType and
         * discountStatus are integer codes not interpreted here.
         */
        @Serializable
        data class ProductDiscountResponseDto(
            val id: Long? = null,
            val productIntegrationId: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
            val discountType: Int? = null,
            val discountStatus: Int? = null,
            val discountValue: Double? = null,
            val startOn: String? = null,
            val endOn: String? = null,
            val limitQuantity: Int? = null,
            val limitPerUser: Int? = null
        )

        @Serializable
        data class ProductImageDto(
            @SerialName("url") val url: String? = null,
            @SerialName("integrationId") val integrationId: String? = null,
        )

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
