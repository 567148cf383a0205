/*
 * Renders one home-screen section as a title row above a horizontally scrolling row of product
 * cards, all drawn from a single UiSectionItem. The card width is worked out once per composition
 * from the screen configuration, a two-column target and the list's own spacing, then applied to
 * every card. Card taps and favorite taps pass the item's ids to the caller's callbacks, so
 * favorite and navigation state stay with the caller.
 */
package com.zenrara.home.presentation.components.cmsSections

import android.content.res.Configuration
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
import com.zenrara.core.ui.common.toAdaptiveSize
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomeTrendingProductsSection(
    sectionContent: UiSectionItem,
    onProductClick: (Long, String) -> Unit,
    onViewAllProductsClick: (Long) -> Unit,
    onFavoriteToggle: (String, Long) -> Unit,
){

    val configuration: Configuration = LocalConfiguration.current
    // Sums the LazyRow's content padding on both sides plus one gap between cards. For example,
    // contentSpacing of 16dp and itemSpacing of 8dp give 16 * 2 + 8 = 40dp.
    val horizontalPadding = (MaterialTheme.spacing.contentSpacing * 2 + MaterialTheme.spacing.itemSpacing)
    val productCardTargetColumnCount = 2
    // The width is built from the same two spacing values the LazyRow below uses, so changing that
    // padding or spacing means changing this sum too.
    val productCardTargetWidth = configuration.toAdaptiveSize(
        columns = productCardTargetColumnCount,
        totalHorizontalPadding = horizontalPadding
    )

    // An empty list still shows the title row, followed by an empty scrolling row.
    val products = sectionContent.products

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(
            space = MaterialTheme.spacing.contentSpacing,
            alignment = Alignment.CenterVertically,
        ),
        horizontalAlignment = Alignment.Start,
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // With a single child under SpaceBetween, the title sits at the start edge, so
            // centered alignment only shows across wrapped lines.
            Text(
                text = sectionContent.name,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall,
            )
        }

        // Products list
        LazyRow(
            modifier = Modifier
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
        ) {
            // Items are created by index with no key, so each card is identified by its position
            // in the list.
            items(products.size) { index ->
                val item = products[index]
                Product(
                    modifier = Modifier
                        .width(productCardTargetWidth),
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
                    subtitle = item.storeName,
                    aspectRatio = 1f,
                    onFavoriteClick = {
                        onFavoriteToggle(item.integrationId, item.branchId)
                    },
                    onProductClick = {
                       onProductClick(item.branchId, item.integrationId)
                    },
                )
            }
        }
    }
}
