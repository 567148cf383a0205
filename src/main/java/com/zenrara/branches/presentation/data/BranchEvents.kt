/*
 * Defines the closed set of events for a branch screen: payload-free events are single data
 * objects, and the rest carry a branch id, filter text, category or product item, so a `when` over
 * them can be exhaustive.
 */
package com.zenrara.branches.presentation.data

sealed class BranchEvents {
    /**
     * As a plain class rather than a data class, two LoadBranch(7) instances compare unequal, so
     * each one stays a distinct event.
     */
    class LoadBranch(val branchId: Long) : BranchEvents()
    class FilterProducts(val text: String) : BranchEvents()

    data object SortProductsAscendingOrder : BranchEvents()
    data object SortProductsDescendingOrder : BranchEvents()
    data object LoadMoreProducts : BranchEvents()
    data object OnCategoryCleared : BranchEvents()
    data object CheckBranchCart : BranchEvents()
    class OnCategorySelected(val uiBranchCategoryItem: UiBranchCategoryItem) : BranchEvents()
    class OnSubCategorySelected(val uiBranchSubcategoryItem: UiBranchCategoryItem.UiBranchSubcategoryItem) :
        BranchEvents()

    data object OnShareBranchClicked : BranchEvents()
    data object OnShareBranchHandled : BranchEvents()
    data object OnCartClicked : BranchEvents()
    data object OnCartClickHandled : BranchEvents()
    data object OnBranchFavoriteClicked : BranchEvents()
    class OnProductFavoriteClicked(val uiBranchProductItem: UiBranchProductItem) : BranchEvents()
    class OnProductClicked(val uiBranchProductItem: UiBranchProductItem) : BranchEvents()
    data object OnProductClickHandled : BranchEvents()


}
