/*
 * Renders the body of a sheet that lists similar products in a two-column grid, with a footer
 * showing the item already in the cart and a checkout button. The products come from
 * viewState.data.similarProducts, and each one is drawn by the shared Product card. Taps on a card
 * or its favorite icon pass that item to the caller's callbacks. The footer is laid over the
 * bottom of the grid, and CartProduct draws the cart summary only when viewState.uiCartProductItem
 * is present.
 */
package com.zenrara.branches.presentation.product.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.branches.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.product.Product

/**
 * Holds no state of its own: all data comes from viewState and all actions go out through the
 * three callbacks.
 */
@Composable
fun SimilarProductsSheetContent(
    viewState: ProductViewState,
    onProductClicked: (UiBranchProductItem) -> Unit,
    onSimilarProductFavoriteClicked: (UiBranchProductItem) -> Unit,
    onNavigateToCheckoutClicked:() -> Unit,
) {
    val similarProducts = viewState.data?.similarProducts
    // A null data object or an empty list emits nothing at all, so the cart summary and checkout
    // button disappear along with the grid.
    if (similarProducts.isNullOrEmpty()) return

    // The background comes before padding and clip, so it fills the whole area including the 16 dp
    // vertical padding. The rounded clip applies only to the content inside that padding.
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .background(color = MaterialTheme.colorScheme.background)
            .padding(vertical = 16.dp)
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
        verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start
        ) {
        // The Box stacks its two children in order. The grid column is drawn first and the footer
        // column second, so the footer paints on top of the grid's lower part.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.padding(
                start = MaterialTheme.spacing.contentSpacing,
                top = 16.dp,
                end = MaterialTheme.spacing.contentSpacing
            )
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(R.string.more_for_you_to_discover),
                    style = MaterialTheme.typography.labelLarge,
                )
                // The height cap gives the lazy grid a finite maximum inside this column. The 150
                // dp bottom content padding lets the last rows scroll up past the footer that
                // overlaps the grid.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 0.dp, max = 500.dp),
                    contentPadding = PaddingValues(bottom = 150.dp),
                    verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
                ) {
                    // Items are generated by index count without keys, so cells are identified by
                    // position. For example, 5 products fill 3 rows, and the last row has a single
                    // card in the left column.
                    items(similarProducts.size) { index ->
                        val item = similarProducts[index]
                        // Maps each list item field to the card. The subtitle is the item's branch
                        // store name, and isLoading follows the item's wishlist request state.
                        Product(
                            productName = item.name,
                            price = item.productPrice,
                            imageUrl = item.imageUrl,
                            isFavorite = item.isFavorite,
                            showFavorite = item.showFavorite,
                            hasDiscount = item.isDiscount,
                            discountLabel = item.discountLabel,
                            originalPrice = item.originalPrice,
                            isSoldOut = item.soldOut,
                            isLoading = item.isWishlistLoading,
                            subtitle = item.branch.storeName,
                            onProductClick = {
                                onProductClicked(item)
                            },
                            onFavoriteClick = {
                                onSimilarProductFavoriteClicked(item)
                            }
                        )
                    }
                }
            }

            // BottomCenter alignment pins this footer to the Box's bottom edge. Its opaque
            // background hides grid cells scrolling behind it.
            Column(modifier = Modifier
                .background(color = MaterialTheme.colorScheme.background)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                , verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                PikDivider()
                Column(
                    modifier = Modifier
                        .background(color = MaterialTheme.colorScheme.background)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                    , verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start
                ) {
                    // The summary row appears only when a cart item exists. The checkout button
                    // below is shown in both cases.
                    viewState.uiCartProductItem?.let {
                        CartProduct(it)
                    }
                    PikMainButton(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.continue_to_checkout),
                        onClick = {
                            onNavigateToCheckoutClicked.invoke()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Shows one cart entry as a row: label, quantity and price text on the left, and a 50 dp thumbnail
 * on the right.
 */
@Composable
fun CartProduct(
    cartProductItem: UiCartProductItem,
){
    // Minimum intrinsic height lets the child column's fillMaxHeight resolve to the taller of the
    // text block and the image, instead of an unbounded height.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .background(color = MaterialTheme.colorScheme.background)
            .padding(horizontal = 8.dp, vertical = 8.dp)
        , horizontalArrangement = Arrangement.Start
        , verticalAlignment = Alignment.Top
    ) {

        // weight(1f) gives the text column all the width left after the fixed 50 dp image, which
        // keeps the image at the row's end.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
            , verticalArrangement = Arrangement.Top
        ,horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier
                , horizontalArrangement = Arrangement.Start
                , verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.in_your_cart),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )

                // The quantity is formatted by string interpolation and placed directly after the
                // label text, with no spacing added between them in this row.
                Text(
                    text = "${cartProductItem.quantity}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // With a discount, totalPrice is shown in the negativeContent color, and
                // totalOriginalPrice appears 6 dp below it with a line through. Without one, only
                // totalPrice is shown, in the outline color.
                if (cartProductItem.isDiscount) {
                    Text(
                        text = cartProductItem.totalPrice,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.negativeContent,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = cartProductItem.totalOriginalPrice,
                        style = MaterialTheme.typography.bodySmall.copy(textDecoration = TextDecoration.LineThrough),
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                } else {
                    Text(
                        text = cartProductItem.totalPrice,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.outline,
                    )
                }
            }

        }


        // The thumbnail is fixed at 50 dp square, and its content description is the same fixed
        // text for every product.
        LoadImage(
            model = cartProductItem.imageUrl,
            modifier = Modifier.size(50.dp),
            contentDescription = "Product"
            )

    }
}
