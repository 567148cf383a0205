/*
 * Holds one merchant order as immutable UI state: flat order fields sit beside a list of item
 * lines and a list of driver dispatch records. Each item line wraps a product, and each product
 * carries its chosen variant options. Status, type and actions reuse domain types, while most
 * amounts are carried as Strings, several of them paired with Boolean show flags.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.zenrara.orders.domain.model.merchant.OrderMerchantStatus
import com.zenrara.orders.domain.model.merchant.OrderMerchantType

/**
 * As a data class it gets value equality and copy(), so two instances with equal fields compare
 * equal. Every monetary field here is a String, and nothing in this class does arithmetic on them.
 */
data class UiMerchantOrder(
    val orderId: Int,
    val storeId: String,
    val storeName: String,
    val createdOn: String,
    val orderScheduledOn: String,
    val fullName: String,
    val orderItems: List<UiOrderItems>,
    val orderDispatchs: List<UiOrderDispatche>,
    val branchId: String,
    val orderMerchantStatus: OrderMerchantStatus,
    val actions: List<OrderMerchantDetails.OrderAction>,
    val orderMerchantType: OrderMerchantType,
    val totalPrice: String,
    val deliveryChargePrice: String,
    val totalVat: String,
    val totalAmount: String,
    val deliveryDiscount: String,
    val showDeliveryDiscount: Boolean,
    val cashback: String,
    val showCashback: Boolean,
    val walletDiscountPrice: String,
    val showWalletDiscountPrice: Boolean,
    val isGiftOrder: Boolean,
    val isScheduledOrder: Boolean,
    val notes: String,
    val showNotes: Boolean
){
    data class UiOrderItems(
        val id: Int,
        val itemId: String,
        val uiOrderProductItem: UiMerchantOrderProductItem,
        val quantity: Int,
        val totalPrice: String,
        val totalPriceVat: String,
        val totalPriceWithoutVat: String,
        val unitPrice: String
    ){
        /**
         * Unlike the surrounding amounts, price is a Double while originalPrice stays a String.
         * Its quantity is a separate field from the quantity on the enclosing item line.
         */
        data class UiMerchantOrderProductItem(
            val localizedDescription: String,
            val localizedName: String,
            val variantName: String,
            val sku: String,
            val defaultImage: String,
            val defaultImageLarge: String,
            val isDiscount: Boolean,
            val discountLabel: String,
            val discountText: String,
            val originalPrice: String,
            val price: Double,
            val productIntegrationId: String,
            val productType: Int,
            val quantity: Int,
            val selectedVariantOption: List<UiSelectedVariantOption>,
            val status: Int,
            val storeIntegrationId: String,
            val variantIntegrationId: String,
        ){
            /**
             * Property names keep the varaint spelling, and any named-argument construction must
             * match it.
             */
            data class UiSelectedVariantOption(
                val integrationId: String,
                val varaintOptionName: String,
                val varaintOptionId: String,
                val varaintOptionValueName: String,
                val varaintOptionValueId: String
            )
        }
    }

    /**
     * Each entry is one dispatch record, and the list may be empty.
     */
    data class UiOrderDispatche(
        val createdOn: String,
        val driverId: String,
        val driverMobile: String,
        val driverName: String,
        val id: Int
    )
}
