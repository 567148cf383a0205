/*
 * User actions the digital cards screen can send: a product tap, a search query edit, clearing the
 * search, a handled product tap, and a retry.
 */
package com.zenrara.branches.presentation.digitalCards

import com.zenrara.branches.presentation.data.UiBranchProductItem

interface DigitalCardsEvents {
    data class OnProductClick(val product: UiBranchProductItem) : DigitalCardsEvents
    data class OnSearchQueryChange(val query: String) : DigitalCardsEvents
    data object OnClearSearch : DigitalCardsEvents
    data object OnProductClickHandled : DigitalCardsEvents
    data object Retry : DigitalCardsEvents
}
