/*
 * Pairs an id and count with cart items, each with an item id, optional variant and quantity.
 */
package com.zenrara.branches.domain.model

data class BranchItemsCount(
    val id: Long,
    val count: Int,
    val branchCartItems: List<BranchCartItem>
) {
    data class BranchCartItem(
        val itemId: String,
        val variantId: String?,
        val quantity: Int
    )
}
