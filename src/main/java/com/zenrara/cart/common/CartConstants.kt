/*
 * Holds relative endpoint paths for cart requests; five constants share the same carts path, while
 * the product lookup uses a catalog path.
 */
package com.zenrara.cart.common

object CartConstants {
    const val ADD_TO_CART = "/mobile/carts"
    const val GET_CART_DETAILS = "/mobile/carts"
    const val REMOVE_FROM_CART = "/mobile/carts"
    const val GET_PRODUCTS_BY_IDS = "/catalog/products/all/by-ids"
    const val DELETE_CART = "/mobile/carts"
    const val GET_TOTAL_NUMBER_OF_CARTS = "/mobile/carts/count"
    const val GET_CARTS = "/mobile/carts"
}
