/*
 * Describes one order as the serializable shape of a JSON object, for kotlinx.serialization to
 * decode and encode. The top-level class holds the order's identity, customer, payment, price and
 * permission values. It nests four serializable types: the branch, which in turn holds its store,
 * the rejection details and the order type. Data only flows downward: the order points to a
 * branch, the branch points to a store, and nothing points back. Because every property has a
 * default, a key missing from the JSON yields null instead of failing the decode.
 */
package com.zenrara.home.data.remote.dto.orders

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Every field is optional and defaults to null; null fields are left out when encoding.
@Serializable
data class GetOrdersItemDto(

    @SerialName("id")
    val id: Long? = null,
    @SerialName("createdOn")
    val createdOn: String? = null,
    @SerialName("updatedOn")
    val updatedOn: String? = null,
    @SerialName("fullName")
    val fullName: String? = null,
    @SerialName("mobileNo")
    val mobileNo: String? = null,
    @SerialName("branchId")
    val branchId: Long? = null,
    @SerialName("storeId")
    val storeId: Long? = null,
    @SerialName("orderCustomerBranchResponseDto")
    val orderCustomerBranchResponseDto: OrderBranchResponseDto? = null,
    @SerialName("couponAmount")
    val couponAmount: Double? = null,
    @SerialName("couponCode")
    val couponCode: String? = null,
    @SerialName("isGiftOrder")
    val isGiftOrder: Boolean? = null,
    @SerialName("isScheduledOrder")
    val isScheduledOrder: Boolean? = null,
    @SerialName("orderStatusId")
    val orderStatusId: Int? = null,
    @SerialName("orderTypeId")
    val orderTypeId: Int? = null,
    @SerialName("orderScheduledOn")
    val orderScheduledOn: String? = null,
    @SerialName("paymentTypeId")
    val paymentTypeId: Int? = null,
    @SerialName("paymentStatusId")
    val paymentStatusId: Int? = null,
    @SerialName("paymentId")
    val paymentId: String? = null,
    @SerialName("invoiceUrl")
    val invoiceUrl: String? = null,
    @SerialName("showPaymentButton")
    val showPaymentButton: Boolean? = null,
    @SerialName("canChangePaymentMethod")
    val canChangePaymentMethod: Boolean? = null,
    @SerialName("totalPrice")
    val totalPrice: Double? = null,
    @SerialName("totalPriceVat")
    val totalPriceVat: Double? = null,
    @SerialName("totalPriceWithoutVat")
    val totalPriceWithoutVat: Double? = null,
    @SerialName("deliveryChargePrice")
    val deliveryChargePrice: Double? = null,
    @SerialName("deliveryChargePriceVat")
    val deliveryChargePriceVat: Double? = null,
    @SerialName("deliveryChargePriceWithoutVat")
    val deliveryChargePriceWithoutVat: Double? = null,
    @SerialName("originalDeliveryChargePrice")
    val originalDeliveryChargePrice: Double? = null,
    @SerialName("totalVat")
    val totalVat: Double? = null,
    @SerialName("totalAmount")
    val totalAmount: Double? = null,
    @SerialName("couponDiscountPrice")
    val couponDiscountPrice: Double? = null,
    @SerialName("deliveryDiscountPrice")
    val deliveryDiscountPrice: Double? = null,
    @SerialName("cashback")
    val cashback: Double? = null,
    @SerialName("walletDiscountPrice")
    val walletDiscountPrice: Double? = null,
    @SerialName("tin")
    val tin: String? = null,
    @SerialName("notes")
    val notes: String? = null,
    @SerialName("canCancelOrder")
    val canCancelOrder: Boolean? = null,
    @SerialName("canReturnOrder")
    val canReturnOrder: Boolean? = null,
    @SerialName("canReviewOrder")
    val canReviewOrder: Boolean? = null,
    @SerialName("canTrackOrder")
    val canTrackOrder: Boolean? = null,
    @SerialName("canReorder")
    val canReorder: Boolean? = null,
    @SerialName("canCheckoutWithBuyNowPayLater")
    val canCheckoutWithBuyNowPayLater: Boolean? = null,
    @SerialName("buyNowPayLaterMessage")
    val buyNowPayLaterMessage: String? = null,
    @SerialName("isPrimeOrder")
    val isPrimeOrder: Boolean? = null,
    @SerialName("orderRejection")
    val orderRejection: OrderRejectionReasonDto? = null,
    @SerialName("orderType")
    val orderType: OrderTypeDto? = null,
) {
    // Branch attached to an order under the orderCustomerBranchResponseDto key. None of its
    // properties carries @SerialName, so each JSON key is the property name itself. Renaming a
    // property here also renames the key the decoder looks for, and values sent under the old key
    // would no longer reach it.
    @Serializable
    data class OrderBranchResponseDto(
        val id: Long? = null,
        val orderCustomerStoreResponseDto: OrderStoreResponseDto? = null,
        val name: String? = null,
        val arabicName:String? = null,
        val englishName:String? = null,
        val cityId: Long? = null,
        val latitude: Double? = null,
        val longitude: Double? = null,
        val street: String? = null,
        val district: String? = null,
        val zipCode: String? = null,
        val isOpen: Boolean? = null,
        val distance: Double? = null,
        val timeoutInterval: Int? = null,
        val acceptsBuyNowPayLater: Boolean? = null,
        val giftWrappingFee: Double? = null
    )

    // Store reached through the branch's orderCustomerStoreResponseDto property, not directly from
    // the order. The @SerialName annotations here repeat the property names, so they pin those
    // keys. Renaming arabicName, for example, keeps reading "arabicName", while renaming an
    // unannotated property such as logoUrl or returnPolicyDays changes its key. Each text comes in
    // generic, Arabic and English forms, all independently nullable, so one being present says
    // nothing about the others.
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

    // Details on why an order was rejected, decoded from the orderRejection key. Two properties
    // differ from their keys: rejectionNameArabic is read from "rejectionArabicName" and
    // rejectionNameEnglish from "rejectionEnglishName". So {"rejectionArabicName": "x"} fills
    // rejectionNameArabic with "x", and a search by one name will not find the other.
    // outOfStockOrderItems is kept as a single String, not a list.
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

    // Order type object decoded from the orderType key. Its id is an Int like the separate
    // orderTypeId on the order, but nothing in this class ties the two together, so the two values
    // can disagree.
    @Serializable
    data class OrderTypeDto(
        val id: Int? = null,
        val name: String? = null,
        val arabicName: String? = null,
        val englishName: String? = null,
    )
}
