package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckoutV2ResponseDto(
    @SerialName("success") val success: Boolean? = null,
    @SerialName("message") val message: String? = null,
    @SerialName("marketplace") val marketplace: MarketplaceResponseDto? = null,
    @SerialName("cart") val cart: CartResponseDto? = null,
    @SerialName("stores") val stores: List<StoreResponseDto>? = null,
    @SerialName("customer") val customer: CustomerResponseDto? = null,
    @SerialName("orderTypes") val orderTypes: List<OrderTypeResponseDto>? = null,
    @SerialName("fees") val fees: FeesResponseDto? = null,
    @SerialName("paymentMethods") val paymentMethods: List<PaymentMethodResponseDto>? = null,
    @SerialName("orderNoteMaxCharacter") val orderNoteMaxCharacter: Int? = null
) {
    /**
     * archivedAt, createdAt and updatedAt stay raw strings, so a malformed date never fails
     * decoding. validItemsCount and invalidItemsCount are taken as sent, not counted from items.
     */
    @Serializable
    data class CartResponseDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("orderType") val orderType: String? = null,
        @SerialName("userId") val userId: Int? = null,
        @SerialName("storeId") val storeId: Int? = null,
        @SerialName("status") val status: Int? = null,
        @SerialName("isActive") val isActive: Boolean? = null,
        @SerialName("archivedAt") val archivedAt: String? = null,
        @SerialName("customizedBy") val customizedBy: String? = null,
        @SerialName("createdAt") val createdAt: String? = null,
        @SerialName("updatedAt") val updatedAt: String? = null,
        @SerialName("items") val items: List<CartItemResponseDto>? = null,
        @SerialName("subtotal") val subtotal: Double? = null,
        @SerialName("validationIssues") val validationIssues: List<ValidationIssueDto>? = null,
        @SerialName("isValid") val isValid: Boolean? = null,
        @SerialName("validItemsCount") val validItemsCount: Int? = null,
        @SerialName("invalidItemsCount") val invalidItemsCount: Int? = null
    ) {
        /**
         * type stays a raw Int with no enum mapping, so unknown codes still decode.
         */
        @Serializable
        data class ValidationIssueDto(
            @SerialName("type") val type: Int? = null,
            @SerialName("message") val message: String? = null
        )
    }

    /**
     * Store carries both id (Long) and storeId (Int), and name and storeName; each is read on its
     * own and none is derived from another. The delivery charge, its VAT part and its VAT-free
     * part are also read as sent, not computed here. orderTypes here is a list of plain Ints,
     * unlike the top-level list of OrderTypeResponseDto objects.
     */
    @Serializable
    data class StoreResponseDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("latitude") val latitude: Double? = null,
        @SerialName("longitude") val longitude: Double? = null,
        @SerialName("isOpen") val isOpen: Boolean? = null,
        @SerialName("availableSchedulingTimes") val availableSchedulingTimes: List<AvailableScheduleDto>? = null,
        @SerialName("acceptsBuyNowPayLater") val acceptsBuyNowPayLater: Boolean? = null,
        @SerialName("acceptsGiftOrders") val acceptsGiftOrders: Boolean? = null,
        @SerialName("hasGiftWrapping") val hasGiftWrapping: Boolean? = null,
        @SerialName("giftWrappingFee") val giftWrappingFee: Double? = null,
        @SerialName("orderTypes") val orderTypes: List<Int>? = null,
        @SerialName("storeId") val storeId: Int? = null,
        @SerialName("storeName") val storeName: String? = null,
        @SerialName("logoUrl") val logoUrl: String? = null,
        @SerialName("vatRate") val vatRate: Double? = null,
        @SerialName("deliveryChargePrice") val deliveryChargePrice: Double? = null,
        @SerialName("deliveryChargePriceWithoutVat") val deliveryChargePriceWithoutVat: Double? = null,
        @SerialName("deliveryChargePriceVat") val deliveryChargePriceVat: Double? = null,
        @SerialName("originalDeliveryChargePrice") val originalDeliveryChargePrice: Double? = null,
        @SerialName("tin") val tin: String? = null,
        @SerialName("canCheckout") val canCheckout: Boolean? = null,
        @SerialName("checkoutErrorMessage") val checkoutErrorMessage: String? = null
    )

}
