/*
 * Renders the main product detail block in a lazy grid from the current ProductViewState. It shows
 * the name, display price, description, variant options, discount and stock state, and product
 * type. Variant picks from ProductContent are sent to handleEvent as OnVariantSelected events.
 */
package com.zenrara.branches.presentation.product

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.branches.presentation.product.components.ProductContent

internal class ProductItemContent(
    private val productViewState: ProductViewState,
    private val handleEvent: (ProductEvents) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // The non-null assertion throws if productViewState.data is null, so this content can only
        // be emitted once data is present.
        val productName = productViewState.data!!.name
        val displayPrice = productViewState.displayPrice
        val description = productViewState.data!!.description
        val variantOptions = productViewState.data!!.variantOptions
        // Remembered with only handleEvent as its key, so the callback survives recompositions
        // while the handler stays the same; ProductContent supplies the chosen option and value.
        val onVariantSelected = remember<(UiBranchProductItem.UiVariantOption, UiBranchProductItem.UiVariantOption.UiVariantOptionValue) -> Unit>(
            key1 = handleEvent,
        ) {
            { variantOption, variantOptionValue ->
                handleEvent(
                    ProductEvents.OnVariantSelected(
                        uiVariantOption = variantOption, uiVariantOptionValue = variantOptionValue
                    ),
                )
            }
        }

        // The price and the original price come from the view state's display fields, not from
        // data.
        ProductContent(
            productName = productName,
            price = displayPrice,
            description = description,
            variantOptions = variantOptions,
            onVariantSelected = onVariantSelected,
            hasDiscount = productViewState.isDiscount,
            discountLabel = productViewState.discountLabel,
            originalPrice = productViewState.originalDisplayPrice,
            isOutOfStock = productViewState.isSoldOut,
            productType = productViewState.data?.productType ?: ProductType.PHYSICAL,
        )
    }
}
