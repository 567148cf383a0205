/*
 * Joins variant names into one display string, putting a space after each name.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

internal fun getVariantString(variantNames: List<String>): String {
    var value = ""
    variantNames.forEach {
        // For example, ["Red", "XL"] gives "Red XL " with a trailing space, and an empty list
        // gives "".
        value = value.plus(it + " ")
    }
    return value
}
