/*
 * Renders a home-screen section promoting one store: a header row with the section name and a
 * visit-store button, followed by a horizontally scrolling row of product cards. Card width is
 * derived from the current screen configuration so that about two cards fit side by side. No state
 * is kept here; every user action goes up through the three callbacks, carrying the tapped
 * product's branchId and integrationId.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.animation.animateContentSize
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

/**
 * onViewAllProductsClick is called with a product's branchId, while onProductClick and
 * onFavoriteToggle receive the same two ids in opposite orders, so callers must match each
 * lambda's parameter order.
 */
@Composable
internal fun HomePromotedStore(
    sectionContent: UiSectionItem,
    onProductClick: (branchId: Long, integrationId: String) -> Unit,
    onViewAllProductsClick: (categoryId: Long) -> Unit,
    onFavoriteToggle: (String, Long) -> Unit,
) {
    val spacing = MaterialTheme.spacing
    val horizontalPadding = spacing.contentSpacing
    val itemSpacing = spacing.itemSpacing
    // Two outer paddings plus one gap between two cards; with contentSpacing 16dp and itemSpacing
    // 8dp this gives 16 * 2 + 8 = 40dp, the space passed to toAdaptiveSize for a two-column
    // layout.
    val totalHorizontalSpacing = (horizontalPadding * 2) + itemSpacing

    val products = sectionContent.products
    // Reading LocalConfiguration makes this composable recompose when the configuration changes,
    // for example on rotation, so productWidth follows the new screen size.
    val configuration = LocalConfiguration.current
    val productWidth = configuration.toAdaptiveSize(
        columns = 2,
        totalHorizontalPadding = totalHorizontalSpacing,
    )

    // animateContentSize animates the column whenever its measured size changes, such as when the
    // product row grows or empties.
    Column(
        modifier = Modifier
            .animateContentSize()
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(spacing.contentSpacing, Alignment.CenterVertically),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacing.contentSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = sectionContent.name,
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
            )
            // The store id is taken from the first product, so this section expects at least one
            // product; with an empty list, clicking the button does nothing.
            ViewAllButton(
                label = stringResource(R.string.visit_store),
                onClick = { products.firstOrNull()?.let { onViewAllProductsClick(it.branchId) } },
            )
        }

        // contentPadding, unlike a padding modifier, lets cards scroll to the screen edge while
        // the first and last card still sit at the inset.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(spacing.itemSpacing),
        ) {
            // Each card gets the fixed productWidth and a square image ratio, and its lambdas
            // capture that product, so taps report its own ids.
            items(products) { product ->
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
                    modifier = Modifier.width(productWidth),
                    aspectRatio = 1f,
                    onProductClick = { onProductClick(product.branchId, product.integrationId) },
                    onFavoriteClick = {
                        onFavoriteToggle(product.integrationId, product.branchId)
                    },
                )
            }
        }
    }
}
