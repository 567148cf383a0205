/*
 * Holds the digital cards screen state as one immutable snapshot; the defaults describe an idle
 * screen with no products, no error, an empty query and no navigation target.
 */
package com.zenrara.branches.presentation.digitalCards

import com.zenrara.branches.presentation.data.UiBranchProductItem

data class DigitalCardsUiState(
    val products: List<UiBranchProductItem> = emptyList(),
    val isLoading: Boolean = false,
    val isEmpty: Boolean = false,
    val error: String? = null,
    val query: String = "",
    val navigateToProduct: ProductNavigatorArgs? = null
) {
    data class ProductNavigatorArgs(
        val productId: String,
        val branchId: Long
    )
}
