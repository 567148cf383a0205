/*
 * Closed set of events sent from a product screen to its handler, covering cart count and taps,
 * branch taps, variant choice, favorites, similar products, sharing and image preview. Because the
 * class is sealed, a when over ProductEvents can be exhaustive. Events without a payload are
 * singleton objects, and the rest are classes that carry their inputs.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.ProductType

sealed class ProductEvents {
    /**
     * A plain class, not a data class, so two instances with the same count are never equal, and
     * handlers must match it by type.
     */
    class UpdateProductCount(val productCartCount: Int) : ProductEvents()

    object OnCartClicked : ProductEvents()

    object OnBranchClicked : ProductEvents()

    object OnCartSheetUpdateHandled : ProductEvents()
    object OnCheckoutClickHandled : ProductEvents()
    object OnCheckoutClicked: ProductEvents()

    object OnCartIncreaseClicked : ProductEvents()
    object OnCartDecreaseClicked : ProductEvents()

    object OnSimilarProductClickHandled : ProductEvents()

    class OnSimilarProductFavoriteClicked(val uiBranchProductItem: UiBranchProductItem) :
        ProductEvents()

    class OnSimilarProductClicked(val uiBranchProductItem: UiBranchProductItem) : ProductEvents()
    /**
     * Carries the branch id, the string product id and its ProductType together.
     */
    class LoadProduct(
        val branchId: Long,
        val productId: String,
        val productType: ProductType
    ) : ProductEvents()

    object OnCartClickHandled : ProductEvents()
    object OnBranchClickHandled: ProductEvents()

    object OnAddToCartClicked : ProductEvents()
    /**
     * Pairs a variant option with the value chosen for it.
     */
    class OnVariantSelected(
        val uiVariantOption: UiBranchProductItem.UiVariantOption,
        val uiVariantOptionValue: UiBranchProductItem.UiVariantOption.UiVariantOptionValue,
    ) : ProductEvents()

    object OnVariantsSheetDismiss : ProductEvents()
    object CheckBranchCart : ProductEvents()
    object OnFavoriteClicked : ProductEvents()
    object OnDismissSimilarProductsSheet : ProductEvents()
    object OnShareClicked : ProductEvents()
    object OnShareHandled : ProductEvents()
    class OnProductImageClicked(val image: BranchProduct.Image) : ProductEvents()
    object OnProductImageDismissed : ProductEvents()

}
