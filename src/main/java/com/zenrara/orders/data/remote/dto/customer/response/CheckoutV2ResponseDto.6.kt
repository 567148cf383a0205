package com.zenrara.orders.data.remote.dto.customer.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so a key missing from the JSON decodes to null
 * instead of failing. A null Boolean therefore means "not sent", which is distinct from false.
 * CartResponseDto is nested here only for scoping; this class holds no property of that type.
 */
@Serializable
data class CheckoutV2ResponseDto(
    @SerialName("couponPromotionResponse")
    val couponPromotionResponse: CouponPromotionResponseDto? = null,
    @SerialName("brandDeliveryFeeAvailable")
    val brandDeliveryFeeAvailable: Boolean? = null,
    @SerialName("noBranchAvailable")
    val noBranchAvailable: Boolean? = null,
    @SerialName("scheduledOrdersAvailability")
    val scheduledOrdersAvailability: Boolean? = null,
    @SerialName("cartNotAvailabilities")
    val cartNotAvailabilities: List<String>? = null,
    @SerialName("printRequired")
    val printRequired: Boolean? = null,
    @SerialName("orderCap")
    val orderCap: Int? = null,
    @SerialName("cartNoProducts")
    val cartNoProducts: List<String>? = null,
    @SerialName("cartInactiveProducts")
    val cartInactiveProducts: List<String>? = null
) {
    /**
     * The products and cartAlerts lists accept null elements as well as a null list, so readers
     * must handle both levels.
     */
    @Serializable
    data class CartResponseDto(
        @SerialName("status")
        val status: Int? = null,
        @SerialName("products")
        val products: List<CartItemDto?>? = null,
        @SerialName("cartId")
        val cartId: String? = null,
        @SerialName("totalCartPrice")
        val totalCartPrice: Double? = null,
        @SerialName("totalTaxAmount")
        val totalTaxAmount: Double? = null,
        @SerialName("cartMinimumPrice")
        val cartMinimumPrice: Double? = null,
        @SerialName("totalInclusiveTaxProducts")
        val totalInclusiveTaxProducts: Double? = null,
        @SerialName("headerAlert")
        val headerAlert: String? = null,
        @SerialName("cartAlerts")
        val cartAlerts: List<String?>? = null,
        @SerialName("minimumPriceReached")
        val minimumPriceReached: Boolean? = null,
        @SerialName("realMaxDistance")
        val realMaxDistance: Double? = null,
        @SerialName("extraVehicleRequiredAvailability")
        val extraVehicleRequiredAvailability: Boolean? = null,
        @SerialName("allProductsPrice")
        val allProductsPrice: Double? = null,
        @SerialName("customerStatus")
        val customerStatus: Int? = null,
        @SerialName("customerStatusMessage")
        val customerStatusMessage: String? = null,
        @SerialName("isCompanyThresholdEnabled")
        val isCompanyThresholdEnabled: Boolean? = null,
        @SerialName("companyRemainingThreshold")
        val companyRemainingThreshold: Int? = null,
        @SerialName("assensPayCreditEnabled")
        val assensPayCreditEnabled: Boolean? = null
    ) {
        // This item's quantity and status are decoded from "quantity" and "status", separately
        // from the "Quantity" and "Status" inside product. The two pairs are independent and may
        // hold different values.
        @Serializable
        data class CartItemDto(
            @SerialName("quantity")
            val quantity: Int? = null,
            @SerialName("status")
            val status: Int? = null,
            @SerialName("product")
            val product: ProductDto? = null
        ) {
            @Serializable
            data class ProductDto(
                @SerialName("ArabicName")
                val arabicName: String? = null,
                @SerialName("EnglishName")
                val englishName: String? = null,
                @SerialName("ArabicDescription")
                val arabicDescription: String? = null,
                @SerialName("EnglishDescription")
                val englishDescription: String? = null,
                @SerialName("SKU")
                val sku: String? = null,
                @SerialName("Price")
                val price: Double? = null,
                @SerialName("OriginalPrice")
                val originalPrice: Double? = null,
                @SerialName("Tax")
                val tax: Double? = null,
                @SerialName("TaxType")
                val taxType: Double? = null,
                @SerialName("DefaultImage")
                val defaultImage: String? = null,
                @SerialName("CommissionValue")
                val commissionValue: Double? = null,
                @SerialName("IsHidden")
                val isHidden: Boolean? = null,
                @SerialName("IsSoldOut")
                val isSoldOut: Boolean? = null,
                @SerialName("Quantity")
                val quantity: Int? = null,
                @SerialName("Returnable")
                val returnable: Boolean? = null,
                @SerialName("ProductIntegrationID")
                val productIntegrationId: String? = null,
                @SerialName("VariantIntegrationID")
                val variantIntegrationId: String? = null,
                @SerialName("Status")
                val status: Int? = null,
                @SerialName("ProductType")
                val productType: Int? = null,
                @SerialName("BranchId")
                val branchId: String? = null,
                @SerialName("StoreId")
                val storeId: String? = null,
                @SerialName("SelectedVariantOptions")
                val selectedVariantOptions: List<SelectedVariantOptionDto?>? = null,
                @SerialName("IsHaveValidDiscount")
                val isHaveValidDiscount: Boolean? = null,
                @SerialName("Discount")
                val discount: DiscountDto? = null,
                @SerialName("TotalOriginalPrice")
                val totalOriginalPrice: Double? = null
            )
        }
    }
}
