/*
 * Describes the JSON shape of the merchant order list reply so kotlinx.serialization can decode it
 * into immutable data classes. The top level holds a list of per-status counts and a list of
 * orders. Each order nests its branch and store, actions, addresses, dispatches, and items with
 * their products, discounts and variant options, plus status, type and last-payment records. No
 * logic runs here: data flows from the decoder into these classes and other code reads them.
 * Almost every field is nullable, so readers must handle null at each level, including null
 * entries inside lists.
 */
package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Merchant order list response: per-status order counts and the orders themselves.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    @SerialName("counts")
    val counts: List<Count>? = null,
    @SerialName("orders")
    val orders: List<GetOrderMerchantResponseDtoItem>? = null
) {
    /**
     * One entry of the counts list, giving a number of orders for a status named by text and by
     * id. All three fields default to null, so an entry missing any key still decodes. Nothing
     * here links a Count to the orders list, so any match on statusId is left to the caller.
     */
    @Serializable
    data class Count(
        @SerialName("count")
        val count: Int? = null,
        @SerialName("status")
        val status: String? = null,
        @SerialName("statusId")
        val statusId: Int? = null
        
    )

    @Serializable
    data class GetOrderMerchantResponseDtoItem(
        @SerialName("id")
        val id: Int?,
        @SerialName("auto_accept_after_mintues")
        val autoAcceptAfterMintues: Int?,
        @SerialName("auto_dispatch_after_mintues")
        val autoDispatchAfterMintues: Int?,
        @SerialName("auto_dispatch_before_mintues_for_scheduled_orders")
        val autoDispatchBeforeMintuesForScheduledOrders: Int?,
        @SerialName("auto_pickup_canceled_after_mintues")
        val autoPickupCanceledAfterMintues: Int?,
        @SerialName("branch")
        val branchDto: BranchDto?,
        @SerialName("created_on")
        val createdOn: String?,
        @SerialName("full_name")
        val fullName: String?,
        @SerialName("gift_reciever")
        val giftReciever: GiftRecieverDto?,
        @SerialName("is_gift_order")
        val isGiftOrder: Boolean?,
        @SerialName("is_scheduled_order")
        val isScheduledOrder: Boolean?,
        @SerialName("last_payment")
        val paymentStatusDto: PaymentStatusDto?,
        @SerialName("order_actions")
        val orderActionDtos: List<OrderActionDto?>?,
        @SerialName("order_addresses")
        val orderAddressDtos: List<OrderAddresseDto?>?,
        @SerialName("order_dispaches")
        val orderDispatchDtos: List<OrderDispatcheDto?>?,
        @SerialName("order_items")
        val orderItemDtos: List<OrderItemDto?>?,
        @SerialName("order_scheduled_on")
        val orderScheduledOn: String?,
        @SerialName("order_status")
        val orderStatusDto: OrderStatusDto?,
        @SerialName("order_type")
        val orderTypeDto: OrderTypeDto?,
        @SerialName("timoutIntervalInMintues")
        val timoutIntervalInMintues: Int?,
        @SerialName("totalPrice")
        val totalPrice: Double?,
        @SerialName("totalPriceVat")
        val totalPriceVat: Double?,
        @SerialName("totalPriceWithoutVat")
        val totalPriceWithoutVat: Double?,
        @SerialName("deliveryChargePrice")
        val deliveryChargePrice: Double?,
        @SerialName("deliveryChargePriceVat")
        val deliveryChargePriceVat: Double?,
        @SerialName("deliveryChargePriceWithoutVat")
        val deliveryChargePriceWithoutVat: Double?,
        @SerialName("total_vat")
        val totalVat: Double?,
        @SerialName("total_amount")
        val totalAmount: Double?,
        @SerialName("delivery_discount_price")
        val deliveryDiscountPrice: Double?,
        @SerialName("cashback_price")
        val cashback: Double?,
        @SerialName("wallet_discount_price")
        val walletDiscountPrice: Double?,
        @SerialName("tin")
        val tin: String?,
        @SerialName("notes")
        val notes: String?
    ) {
        // Branch of the order, with the store nested under the key store. Its other keys are the
        // property names themselves, so renaming one of those properties changes which JSON key it
        // reads. Its id is a String, unlike the Int order id, and orderTypes may hold null
        // entries.
        @Serializable
        data class BranchDto(
            val id: String? = null,
            val name: String? = null,
            val arabicName: String? = null,
            val englishName: String? = null,
            val isOpen: Boolean? = null,
            val latitude: Double? = null,
            val longitude: Double? = null,
            val orderTypes: List<String?>? = null,
            @SerialName("store")
            val storeDto: StoreDto? = null
        ) {
            /**
             * Store that owns the branch, decoded from BranchDto's store key. Names and
             * descriptions come in Arabic and English fields plus a plain one, and logoUrl is kept
             * as the raw string.
             */
            @Serializable
            data class StoreDto(
                val id: String? = null,
                val name: String? = null,
                val englishName: String? = null,
                val arabicName: String? = null,
                val description: String? = null,
                val arabicDescription: String? = null,
                val englishDescription: String? = null,
                val logoUrl: String? = null
            )
        }

        // One entry of order_actions: a note and creation time tied to a status. Inside this
        // class, OrderStatusDto resolves to the nested type below, not to the item-level
        // OrderStatusDto. The two cannot be assigned to each other even though they carry the same
        // four keys.
        @Serializable
        data class OrderActionDto(
            val createdOn: String? = null,
            val id: Int? = null,
            val note: String? = null,
            val orderStatus: OrderStatusDto? = null
        ) {
            /**
             * Status carried by an action. Its keys match the order-level status, but the
             * constructor order differs, which matters for positional construction or
             * destructuring.
             */
            @Serializable
            data class OrderStatusDto(
                val id: Int? = null,
                val name: String? = null,
                val arabicName: String? = null,
                val englishName: String? = null
                
            )
        }

        // Recipient details read from gift_reciever. Nothing here makes this object agree with the
        // item's isGiftOrder flag, so readers should not assume it is present when the flag is
        // true. The time fields stay as unparsed strings.
        @Serializable
        data class GiftRecieverDto(
            val fillingNotes: String? = null,
            val isAddressKnown: Boolean? = null,
            val link: String? = null,
            val message: String? = null,
            val mobileNo: String? = null,
            val name: String? = null,
            val token: String? = null,
            val tokenGeneratedOn: String? = null,
            val updatedOn: String? = null
            
        )

        // One entry of order_addresses. It carries both id and addressId as separate Ints, and its
        // coordinates are null when their keys are absent.
        @Serializable
        data class OrderAddresseDto(
            val addressId: Int? = null,
            val name: String? = null,
            val city: String? = null,
            val country: String? = null,
            val details: String? = null,
            val id: Int? = null,
            val latitude: Double? = null,
            val longitude: Double? = null,
            val province: String? = null,
            val street: String? = null,
            val zipCode: String? = null
        )

        
        // One entry of order_dispaches, describing a driver assignment.
        // estimatedTimeOfArrivalInSeconds is whole seconds, so 90 means one and a half minutes,
        // and innerStatus is free text rather than an id.
        @Serializable
        data class OrderDispatcheDto(
            val createdOn: String? = null,
            val driverId: String? = null,
            val driverMobile: String? = null,
            val driverName: String? = null,
            val estimatedTimeOfArrivalInSeconds: Int? = null,
            val id: Int? = null,
            val innerStatus: String? = null,
            val sanedDispatchId: String? = null,
            val sanedOtherDetails: String? = null
            
        )

        // One line of order_items, with quantity and prices taken as sent. The class does not
        // check that totalPrice equals unitPrice times quantity, so 2 units at 5.0 may arrive with
        // any totalPrice.
        @Serializable
        data class OrderItemDto(
            val id: Int? = null,
            val itemId: String? = null,
            // Sent and received under the JSON key "product"
            @SerialName("product")
            val productDto: ProductDto? = null,
            val quantity: Int? = null,
            val totalPrice: Double? = null,
            val totalPriceVat: Double? = null,
            val totalPriceWithoutVat: Double? = null,
            val unitPrice: Double? = null
        ) {
            // Product snapshot for an order line. Its own quantity and price are separate from the
            // line's quantity and unitPrice. originalPrice sits beside price and
            // isHaveValidDiscount, so which value to show is up to the reader. productType and
            // status are raw Ints with no mapping here.
            @Serializable
            data class ProductDto(
                val arabicDescription: String? = null,
                val arabicName: String? = null,
                val defaultImage: String? = null,
                val discount: DiscountDto? = null,
                val englishDescription: String? = null,
                val englishName: String? = null,
                val images: List<String?>? = null,
                val industry: String? = null,
                val isHaveValidDiscount: Boolean? = null,
                val originalPrice: Double? = null,
                val isHidden: Boolean? = null,
                val isSoldOut: Boolean? = null,
                val price: Double? = null,
                val productIntegrationId: String? = null,
                val productType: Int? = null,
                val quantity: Int? = null,
                @SerialName("selectedVariantOptions")
                val selectedVariantOptionsDto: List<SelectedVariantOptionDto?>? = null,
                val sku: String? = null,
                val status: Int? = null,
                val storeIntegrationId: String? = null,
                val variantIntegrationId: String? = null
            ) {
                @Serializable
                data class DiscountDto(
                    @SerialName("arabicName") val arabicName: String? = null,
                    @SerialName("discountStatus") val discountStatus: Int? = null,
                    @SerialName("discountType") val discountType: Int? = null,
                    @SerialName("discountValue") val discountValue: Double? = null,
                    @SerialName("endOn") val endOn: String? = null,
                    @SerialName("englishName") val englishName: String? = null,
                    @SerialName("id") val id: Int? = null,
                    @SerialName("limitPerUser") val limitPerUser: Int? = null,
                    @SerialName("limitQuantity") val limitQuantity: Int? = null,
                    @SerialName("productIntegrationId") val productIntegrationId: String? = null,
                    @SerialName("startOn") val startOn: String? = null
                )

                @Serializable
                data class SelectedVariantOptionDto(
                    val integrationId: String? = null,
                    val varaintOptionArabicName: String? = null,
                    val varaintOptionEnglsihName: String? = null,
                    val varaintOptionId: String? = null,
                    val varaintOptionValueArabicName: String? = null,
                    val varaintOptionValueEnglishName: String? = null,
                    val varaintOptionValueId: String? = null
                    
                )
            }
        }

        // Current status of the order, read from order_status. OrderTypeDto and PaymentStatusDto
        // share its four-field shape but are distinct types.
        @Serializable
        data class OrderStatusDto(
            val arabicName: String? = null,
            val englishName: String? = null,
            val id: Int? = null,
            val name: String? = null
            
        )

        // Order type read from order_type, with an id, a name and localized names. No set of valid
        // ids is kept here.
        @Serializable
        data class OrderTypeDto(
            val arabicName: String? = null,
            val englishName: String? = null,
            val id: Int? = null,
            val name: String? = null
            
        )

        // Single payment record read from the last_payment key, with an id and localized names.
        // Encoding with a default Json leaves out fields that are still at their null default.
        @Serializable
        data class PaymentStatusDto(
            val arabicName: String? = null,
            val englishName: String? = null,
            val id: Int? = null,
            val name: String? = null
            
        )
    }
}

