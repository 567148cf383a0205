/*
 * Holds one order as a merchant sees it: store and branch identity, timing rules, items,
 * dispatches, status, price breakdown and allowed actions. Nested types model the actions, the
 * order states and the delivery address. A companion object supplies plain integer codes grouped
 * by name prefix.
 */
package com.zenrara.orders.domain.model.merchant

import com.zenrara.location.domain.model.Location
import kotlinx.datetime.LocalDateTime

/**
 * The constructor has no defaults, so every field must be passed; being a data class, equality and
 * copy cover every field, including the item and dispatch lists.
 */
data class OrderMerchantDetails (
    val orderId: Int,
    val storeId:String,
    val branchId:String,
    val storeName: String,
    val fullName: String,
    val branchName:String,
    val branchLocation: Location,
    val createdOn: LocalDateTime,
    val orderMerchantType: OrderMerchantType,
    val actions:List<OrderAction>,
    val isOrderPaid:Boolean,
    val isGiftOrder:Boolean,
    val orderScheduledOn:LocalDateTime?,
    val orderAddress:OrderAddress?,
    val autoAcceptAfterMintues:Int,
    val autoDispatchAfterMintues:Int?,
    val autoDispatchBeforeMintuesForScheduledOrders:Int?,
    val autoPickupCanceledAfterMintues:Int?,
    val isScheduledOrder:Boolean,
    val orderMerchantItems:List<OrderMerchantItems>,
    val orderDispatches:List<OrderDispatch>,
    val orderStatus:OrderMerchantStatus,
    val timoutIntervalInMintues:Int?,
    val totalPrice: Double,
    val totalPriceVat: Double,
    val totalPriceWithoutVat: Double,
    val deliveryChargePrice:Double,
    val deliveryChargePriceVat:Double,
    val deliveryChargePriceWithoutVat:Double,
    val totalVat:Double,
    val totalAmount:Double,
    val deliveryDiscountPrice:Double,
    val cashback:Double,
    val walletDiscountPrice:Double,
    val tin:String,
    val notes:String){


    data class OrderAction(val orderStatus:OrderState)

    /**
     * Ordinals follow declaration order (NEW is 0, UNKNOWN is 11), so reordering entries changes
     * any ordinal-based mapping.
     */
    enum class OrderState{
        NEW,ACCEPTED,READY,OUT_FOR_DELIVERY,DELIVERED,PICKED_UP,
        REJECTED,CANCELED,TIMED_OUT,NOT_DELIVERED,NOT_PICKED_UP,UNKNOWN
    }

    /**
     * addressId is the only parameter with a default (0).
     */
    data class OrderAddress(val addressId: Int =0,val name:String,val street:String,
                            val zipCode:String,val city:String,
                            val province:String,val country:String,val details:String,
                            val location:Location?)


    /**
     * Codes from different groups share values: PAGE, ACTIVE, GET_NEW_ORDER and SET_STORE_CLOSED
     * are all 1, so a number alone does not tell which group it came from.
     */
    companion object{
      const val GET_NEW_ORDER = 1
      const val GET_ACCEPTED_ORDER = 2
      const val GET_READY_ORDER = 3

      const val PAGE = 1
      const val ACTIVE = 1
      const val HISTORY = 2

      const val UPDATE_STATUS_ACCEPTED = 2
      const val UPDATE_STATUS_READY = 3
      const val UPDATE_STATUS_REJECTED = 7

        const val SET_STORE_CLOSED = 1
        const val SET_STORE_BUSY = 2
        const val SET_STORE_OUT_STOCK = 3

    }


}
