/*
 * Renders a CMS home section as a title row above a horizontally scrolling row of product cards.
 * Each card's width comes from toAdaptiveSize, given the screen configuration, a two-column target
 * and the horizontal space taken by padding and gaps. Product and favorite taps go straight to the
 * caller's callbacks, keyed by each item's branch and integration ids.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.toAdaptiveSize
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomePromotedProducts(
    sectionContent: UiSectionItem,
    onProductClick: (Long, String) -> Unit,
    onViewAllProductsClick: (Long) -> Unit,
    onFavoriteToggle: (String, Long) -> Unit
) {
    val configuration = LocalConfiguration.current
    // Number of product cards that fit across the screen
    val productCardTargetColumnCount = 2
    // The space taken up across the screen is the LazyRow's content padding on both sides plus one
    // item gap between the two cards. For example, 16dp content spacing and 8dp item spacing give
    // 16*2+8 = 40dp.
    val horizontalPadding = (MaterialTheme.spacing.contentSpacing * 2) + MaterialTheme.spacing.itemSpacing
    // Recomputed on each recomposition from the current configuration, so the card width follows
    // rotation or a window resize.
    val itemWidth = configuration.toAdaptiveSize(
        columns = productCardTargetColumnCount,
        totalHorizontalPadding = horizontalPadding
    )
    // An empty list still shows the title, above a row with no cards.
    val items = sectionContent.products

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.contentSpacing, Alignment.CenterVertically)
    ) {
        // Uses the same horizontal padding as the LazyRow's contentPadding, so the title lines up
        // with the first card's left edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = sectionContent.name,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
        }

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
        ) {
            // Without a key, cards are identified by their position in the list.
            items(items) { item ->
                Product(
                    productName = item.name,
                    price = item.price,
                    imageUrl = item.defaultImage,
                    isFavorite = item.isFavorite,
                    showFavorite = item.showFavorite,
                    hasDiscount = item.isDiscount,
                    discountLabel = item.discountLabel,
                    originalPrice = item.originalPrice,
                    isSoldOut = item.isSoldOut,
                    isLoading = item.isWishlistLoading,
                    modifier = Modifier.width(itemWidth),
                    subtitle = item.storeName,
                    aspectRatio = 1f,
                    onProductClick = { onProductClick(item.branchId, item.integrationId) },
                    onFavoriteClick = { onFavoriteToggle(item.integrationId, item.branchId) }
                )
            }
        }

    }
}
