/*
 * Holds the order module's endpoint paths, share URI scheme, gift-recipient route and checkout-v2
 * flag key as compile-time strings.
 */
package com.zenrara.orders.common

internal object OrderConstants {
    const val GET_CUSTOMER_ORDERS = "/mobile/customer-orders"
    /**
     * Several operations share "/mobile/orders" (and "/mobile/carts" for checkout and coupon
     * checks), so each constant names an operation rather than a distinct path.
     */
    const val GET_CUSTOMER_ORDER_BY_ID = "/mobile/orders"
    const val CREATE_ORDER = "/mobile/orders"
    const val CANCEL_ORDER = "/mobile/orders"
    const val TRACK_DRIVER = "/driver-tracking"
    const val CHECKOUT = "/mobile/carts"
    const val REORDER = "/orders/reorder"
    const val CHANGE_ORDER_PAYMENT = "/mobile/orders"
    const val CHECK_COUPON = "/mobile/carts"
    const val GET_MERCHANT_ORDER_BY_ID = "/mobile/merchant/v2/orders"
    const val GET_MERCHANT_ORDER = "/mobile/merchant/v2/orders"
    const val UPDATE_ORDER_STATUS = "/mobile/merchant/orders"

    const val GET_GIFT_MISSING_INFO_BY_TOKEN = "/mobile/orders/gift"

    const val SUBMIT_GIFT_MISSING_DATA = "/mobile/orders/gift"

    const val REJECT_GIFT = "/mobile/orders/gift"
    /**
     * Used as the scheme prefix for shared links, together with GIFT_RECIPIENT_ROUTE.
     */
    const val SHARE_BASE_URI = "pik-customer://"

    const val GIFT_RECIPIENT_ROUTE = "gift-recipient"

    const val CHECKOUT_V2_FEATURE_FLAG = "checkout-v2"
}
