/*
 * Mirrors the JSON of one customer order for kotlinx.serialization. The top-level fields hold the
 * order's identifiers, timestamps as strings, permission flags and prices. Separate with-VAT and
 * without-VAT amounts arrive as sent; nothing here computes one from another. Nested classes cover
 * the rest: the branch, with its store nested inside, and the line items, each with a product that
 * in turn holds images, a discount and variant options. Further classes cover the address, gift
 * recipient, coupon, rejection, external shipping and saved card. Every property has a null
 * default, so a key that is absent decodes as null and does not fail.
 */
package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One customer order as GET /mobile/customer-orders and /mobile/orders/{id}/details answer it.
 * Every field defaults to null, so absent keys decode as null.
 */
@Serializable
data class GetCustomerOrdersItemDto(
    val id: Long? = null,
    val branchId: Long? = null,
    val storeId: Long? = null,
    val orderCustomerBranchResponseDto: OrderCustomerBranchResponseDto? = null,
    val createdOn: String? = null,
    val updatedOn: String? = null,
    val mobileNo: String? = null,
    val orderCustomerProductItemDtos: List<OrderCustomerProductItemDto>? = null,
    val orderType: OrderTypeDto? = null,
    val orderTypeId: Int? = null,
    val orderScheduledOn: String? = null,
    val orderCustomerAddressDto: OrderCustomerAddressDto? = null,
    val isGiftOrder: Boolean? = null,
    val giftRecipientInfo: GiftRecipientInfoDto? = null,
    val couponCode: String? = null,
    val coupon: CouponDto? = null,
    val canCancelOrder: Boolean? = null,
    val canTrackOrder: Boolean? = null,
    val canReturnOrder: Boolean? = null,
    val canReviewOrder: Boolean? = null,
    val canReorder: Boolean? = null,
    val driverInfo: DispatchCustomerDriverResponseDto? = null,
    val invoiceUrl: String? = null,
    val orderRejection: OrderRejectionDto? = null,
    val totalPrice: Double? = null,
    val totalPriceVat: Double? = null,
    val totalPriceWithoutVat: Double? = null,
    val deliveryChargePrice: Double? = null,
    val deliveryChargePriceVat: Double? = null,
    val deliveryChargePriceWithoutVat: Double? = null,
    val originalDeliveryChargePrice: Double? = null,
    val totalVat: Double? = null,
    val totalAmount: Double? = null,
    val couponDiscountPrice: Double? = null,
    val deliveryDiscountPrice: Double? = null,
    val cashback: Double? = null,
    val walletDiscountPrice: Double? = null,
    val tin: String? = null,
    val notes: String? = null,
    val previousDebt: Double? = null,
    val canCheckoutWithBuyNowPayLater: Boolean? = null,
    val buyNowPayLaterMessage: String? = null,
    val isPrimeOrder: Boolean? = null,
    val externalShipping: ExternalShippingDto? = null,
    val orderStatusId: Int? = null,
    val paymentTypeId: Int? = null,
    val paymentStatusId: Int? = null,
    val paymentCard: PaymentCardDto? = null,
    val canChangePaymentMethod: Boolean? = null,
    val showPaymentButton: Boolean? = null
) {
    // This is the branch the order was placed with. Its store sits one level deeper, in
    // orderCustomerStoreResponseDto. Coordinates are nullable, so a branch without a location
    // still decodes.
    @Serializable
    data class OrderCustomerBranchResponseDto(
        val id: Long? = null,
        val englishName: String? = null,
        val arabicName: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val giftWrappingFee: Double? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val timeoutInterval: Int? = null,
        val orderCustomerStoreResponseDto: OrderCustomerStoreResponseDto? = null
    )

    // This is the store behind the branch. Like the branch and the product, its names come as
    // English and Arabic pairs.
    @Serializable
    data class OrderCustomerStoreResponseDto(
        val id: Long? = null,
        val englishName: String? = null,
        val arabicName: String? = null,
        val logoUrl: String? = null
    )

    // One order line. @SerialName maps the JSON key "product" to orderProduct, so the property can
    // be renamed freely, but changing the annotation changes which key is read. The redeemable
    // fields, including the expiry date, stay as unparsed strings.
    @Serializable
    data class OrderCustomerProductItemDto(
        val id: Int? = null,
        val itemId: String? = null,
        @SerialName("product")
        val orderProduct: OrderProductDto? = null,
        val quantity: Int? = null,
        val unitPrice: Double? = null,
        val totalPrice: Double? = null,
        val redeemableCode: String? = null,
        val redeemableCodeExpiryDate: String? = null,
        val redeemableCodeImage: String? = null,
        val redeemablePin: String? = null,
        val redeemableUrl: String? = null,
        val redemptionInstructions: String? = null
    )

    // This is the product data inside a line. defaultImage is a plain string, while images is a
    // list of ImageDto objects.
    @Serializable
    data class OrderProductDto(
        val englishName: String? = null,
        val arabicName: String? = null,
        val englishDescription: String? = null,
        val arabicDescription: String? = null,
        val defaultImage: String? = null,
        val images: List<ImageDto>? = null,
        val isHaveValidDiscount: Boolean? = null,
        val originalPrice: Double? = null,
        val discount: DiscountDto? = null,
        val selectedVariantOptions: List<SelectedVariantOptionDto>? = null
    )

    // Each image is an object that wraps a single url, not a bare string.
    @Serializable
    data class ImageDto(
        val url: String? = null
    )

    // discountType arrives as a raw Int, and its codes are not interpreted here.
    @Serializable
    data class DiscountDto(
        val englishName: String? = null,
        val arabicName: String? = null,
        val discountType: Int? = null,
        val discountValue: Double? = null
    )

    // There is no @SerialName here, so the names spelled "varaint" are also the JSON keys.
    // Renaming them changes the keys that are read, and because of the null defaults a mismatch
    // decodes silently as null.
    @Serializable
    data class SelectedVariantOptionDto(
        val varaintOptionValueEnglishName: String? = null,
        val varaintOptionValueArabicName: String? = null
    )

    // The order type comes both as this object and as the top-level orderTypeId. Nothing here ties
    // the two together.
    @Serializable
    data class OrderTypeDto(
        val id: Int? = null,
        val name: String? = null
    )

    // The address type arrives as an Int, together with ready-made English and Arabic names.
    @Serializable
    data class OrderCustomerAddressDto(
        val addressId: Int? = null,
        val name: String? = null,
        val details: String? = null,
        val type: Int? = null,
        val typeEnglishName: String? = null,
        val typeArabicName: String? = null,
        val street: String? = null,
        val zipCode: String? = null,
        val city: String? = null,
        val province: String? = null,
        val country: String? = null,
        val latitude: Double? = null,
        val longitude: Double? = null
    )

    // giftAcceptanceStatus stays a raw Int in this class. shareUrl and the flags are passed
    // through as sent.
    @Serializable
    data class GiftRecipientInfoDto(
        val name: String? = null,
        val mobileNo: String? = null,
        val message: String? = null,
        val senderName: String? = null,
        val isRecipientLocationKnown: Boolean? = null,
        val isGiftWrapped: Boolean? = null,
        val giftAcceptanceStatus: Int? = null,
        val shareUrl: String? = null
    )

    // A coupon code can appear both here and as the top-level couponCode. Both are decoded
    // independently.
    @Serializable
    data class CouponDto(
        val couponCode: String? = null,
        val couponMessage: String? = null
    )

    // @SerialName maps rejectionArabicName and rejectionEnglishName onto names with the language
    // last. outOfStockOrderItems is a single string, not a list.
    @Serializable
    data class OrderRejectionDto(
        val rejectionType: Int? = null,
        val busyForMinutes: Int? = null,
        val outOfStockOrderItems: String? = null,
        @SerialName("rejectionArabicName")
        val rejectionNameArabic: String? = null,
        @SerialName("rejectionEnglishName")
        val rejectionNameEnglish: String? = null
    )

    // The carrier name and shipping number arrive only for externally shipped orders. Otherwise
    // they stay null.
    @Serializable
    data class ExternalShippingDto(
        val externalCarrierName: String? = null,
        val externalShippingNumber: String? = null
    )

    // The card carries only its last four digits, with the expiry month and year as separate Ints.
    @Serializable
    data class PaymentCardDto(
        val id: String? = null,
        val last4: String? = null,
        val expiryYear: Int? = null,
        val expiryMonth: Int? = null,
        val scheme: String? = null,
        val provider: String? = null
    )
}
