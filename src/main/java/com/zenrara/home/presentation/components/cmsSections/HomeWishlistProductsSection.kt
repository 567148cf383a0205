/*
 * Draws a home-screen wishlist section as a header row (the section name and a view-all button)
 * above a horizontally scrolling row of product cards. Every card gets the same width, computed
 * once per composition from the current configuration and theme spacing. Clicks are passed upward
 * to the caller's callbacks, each tagged with the product's branch and integration ids.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.text.style.TextAlign
import com.zenrara.core.designSystem.components.ViewAllButton
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.core.ui.common.toAdaptiveSize
import com.zenrara.home.R
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
internal fun HomeWishlistProductsSection(
    sectionContent: UiSectionItem,
    onProductClick: (branchId: Long, integrationId: String) -> Unit,
    onViewAllWishlistProductsClick: () -> Unit,
    onFavoriteToggle: (productIntegrationId: String, branchId: Long) -> Unit
) {
    val spacing = MaterialTheme.spacing
    // The second argument adds two content paddings and one item gap. These match the LazyRow's
    // padding on both sides and the single gap between two neighbouring cards, so the card width
    // is derived from the same spacing the row actually uses.
    val itemWidth = LocalConfiguration.current.toAdaptiveSize(
        2,
        (spacing.contentSpacing * 2).plus(spacing.itemSpacing)
    )
    // If this list is empty, the header and view-all button still show, above an empty row.
    val products = sectionContent.products
    // The column's spacedBy puts contentSpacing between the header and the product row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.background
            ),
        verticalArrangement = Arrangement.spacedBy(
            spacing.contentSpacing,
            Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the title to the start and the view-all button to the end. The
        // horizontal padding lines both up with the first card.
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    horizontal = spacing.contentSpacing,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                sectionContent.name,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
            ViewAllButton(
                label = stringResource(R.string.view_all),
                onClick = { onViewAllWishlistProductsClick() }
            )
        }

        // Content padding lets the first and last cards sit inset from the screen edges while the
        // cards still scroll edge to edge.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.itemSpacing),
            contentPadding = PaddingValues(
                horizontal = spacing.contentSpacing,
            )
        ) {
            // The two callbacks take their ids in opposite orders: clicking a card passes branchId
            // first, while toggling the favorite passes integrationId first. Keep the order in
            // mind when changing either callback.
            items(products) { product ->
                Product(
                    modifier = Modifier.width(itemWidth),
                    productName = product.name,
                    price = product.price,
                    subtitle = product.storeName,
                    imageUrl = product.defaultImage,
                    isFavorite = product.isFavorite,
                    showFavorite = product.showFavorite,
                    discountLabel = product.discountLabel,
                    originalPrice = product.originalPrice,
                    isSoldOut = product.isSoldOut,
                    hasDiscount = product.isDiscount,
                    isLoading = product.isWishlistLoading,
                    aspectRatio = 1f,
                    onProductClick = { onProductClick.invoke(product.branchId, product.integrationId) },
                    onFavoriteClick = { onFavoriteToggle.invoke(product.integrationId, product.branchId) },
                )
            }
        }

    }
}
