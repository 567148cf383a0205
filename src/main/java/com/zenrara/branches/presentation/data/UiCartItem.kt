/*
 * Holds one cart's id and its products, already mapped for display.
 */
package com.zenrara.branches.presentation.data

data class UiCartItem(
    val cartId: Long,
    val products: List<UiCartProductItem>
)
