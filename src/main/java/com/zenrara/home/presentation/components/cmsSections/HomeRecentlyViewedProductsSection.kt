/*
 * Renders a home-screen section from a UiSectionItem as a title row showing the section name above
 * a horizontally scrolling row with one Product card per entry in sectionContent.products. Every
 * card gets the same width, computed from the current screen configuration. The function keeps no
 * state of its own: favorite, loading and sold-out flags come from each product. Card and favorite
 * taps go to the caller's callbacks with the product's branchId and integrationId.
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
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.core.ui.common.toAdaptiveSize
import com.zenrara.home.presentation.data.UiSectionItem

/**
 * The two callbacks take their ids in different orders: onProductClick gets the branch id first,
 * in the slot named storeId, while onFavoriteToggle gets the integration id first.
 */
@Composable
fun HomeRecentlyViewedProductsSection(
    sectionContent: UiSectionItem,
    onProductClick: (storeId: Long, integrationId: String) -> Unit,
    onViewAllProductsClick: (Long) -> Unit,
    onFavoriteToggle: (integrationId: String, branchId: Long) -> Unit,
) {
    // Reading LocalConfiguration makes this recompose when the configuration changes, such as on
    // rotation, so the card width is recomputed. The padding reserved is two contentSpacing edges
    // plus one itemSpacing gap. For example, 16.dp and 8.dp reserve 40.dp.
    val configuration = LocalConfiguration.current

    // حساب عرض الكارد التكيفي
    val cardAdaptSize = configuration.toAdaptiveSize(
        columns = 2,
        totalHorizontalPadding = MaterialTheme.spacing.contentSpacing * 2 + MaterialTheme.spacing.itemSpacing
    )

    // spacedBy places contentSpacing between the title row and the card row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(
            MaterialTheme.spacing.contentSpacing, Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // The header uses the same horizontal inset as the LazyRow's contentPadding, so the title
        // lines up with the first card's start edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            // textAlign only affects how wrapped lines sit within the text's own width.
            Text(
                text = sectionContent.name,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
        }

        // تمرير أفقي
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
        ) {
            // Cards are composed lazily in list order without keys, so item state follows
            // position. An empty list leaves only the title and an empty row.
            items(sectionContent.products) { product ->
                Product(
                    productName = product.name,
                    price = product.price,
                    imageUrl = product.defaultImage,
                    isFavorite = product.isFavorite,
                    showFavorite = product.showFavorite,
                    hasDiscount = product.isDiscount,
                    discountLabel = product.discountLabel,
                    originalPrice = product.originalPrice,
                    isSoldOut = product.isSoldOut,
                    isLoading = product.isWishlistLoading,
                    subtitle = product.storeName,
                    modifier = Modifier.width(cardAdaptSize),
                    aspectRatio = 1f,
                    onProductClick = {
                        onProductClick(
                            product.branchId,
                            product.integrationId
                        )
                    },
                    onFavoriteClick = {
                        onFavoriteToggle(
                            product.integrationId,
                            product.branchId,
                        )
                    }
                )
            }
        }
    }
}
