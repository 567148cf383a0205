/*
 * Renders a titled, horizontally scrolling row of product cards, each sized so about two fit
 * across the screen. It holds no state of its own. It copies each UiProductItem's fields into a
 * Product card and passes the item's integrationId and branchId to the caller on a card click or a
 * favorite toggle. The caller owns the list, the favorite and loading flags, and whether the
 * view-all button shows.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.cart.R
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.designSystem.components.ViewAllButton
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.core.ui.common.toAdaptiveSize

@Composable
fun HorizontalProductsSection(
    title: String,
    products: List<UiProductItem>,
    onProductClick: (integrationId: String, branchId: Long) -> Unit,
    onFavoriteToggle: (integrationId: String, branchId: Long) -> Unit,
    showViewAll: Boolean,
    onViewAllWishlistProductsClick: () -> Unit
) {
    // Two columns per screen width, minus the side padding and the gap between items
    val horizontalSpacing = MaterialTheme.spacing.contentSpacing * 2 + MaterialTheme.spacing.itemSpacing
    // The spacing passed here equals the LazyRow's contentPadding on both sides plus one spacedBy
    // gap, so changing either spacing value below without changing this sum breaks the two-across
    // fit.
    val productWidth = LocalConfiguration.current.toAdaptiveSize(2, horizontalSpacing)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = 12.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the view-all button to the end edge, and when showViewAll is false
        // the title stands alone at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            if (showViewAll)
                ViewAllButton(label = stringResource(R.string.view_all)) {
                    onViewAllWishlistProductsClick()
                }
        }
        // This 12dp gap matches the top padding of the Column, keeping equal space above and below
        // the header.
        Spacer(modifier = Modifier.height(12.dp))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
        ) {
            // An empty products list leaves only the header and an empty row. Each lambda captures
            // its own item, so callbacks always receive the ids of the card that was tapped. The
            // per-item isWishlistLoading flag is passed to the card as isLoading.
            items(products) { item ->
                Product(
                    modifier = Modifier.width(productWidth),
                    productName = item.name,
                    price = item.price,
                    imageUrl = item.defaultImage,
                    subtitle = item.storeName,
                    isFavorite = item.isFavorite,
                    showFavorite = item.showFavorite,
                    hasDiscount = item.isDiscount,
                    discountLabel = item.discountLabel,
                    originalPrice = item.originalPrice,
                    isSoldOut = item.isSoldOut,
                    isLoading = item.isWishlistLoading,
                    onProductClick = {
                        onProductClick(
                            item.integrationId,
                            item.branchId
                        )
                    },
                    onFavoriteClick = {
                        onFavoriteToggle(
                            item.integrationId,
                            item.branchId
                        )
                    }
                )
            }
        }
    }
}
