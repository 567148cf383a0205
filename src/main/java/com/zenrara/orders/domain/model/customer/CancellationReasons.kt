/*
 * Enumerates cancellation reasons, each with its own integer id, numbered one through nine.
 */
package com.zenrara.orders.domain.model.customer

enum class CancellationReasons(val id: Int) {
    WRONG_PRODUCT(1),
    PRODUCT_PRICE(2),
    WRONG_LOCATION(3),
    DELIVERY_COST(4),
    ORDER_DELAY(5),
    CHANGED_MY_MIND(6),
    DUPLICATE_ORDER(7),
    PAYMENT_ISSUE(8),
    OTHER(9)
}
