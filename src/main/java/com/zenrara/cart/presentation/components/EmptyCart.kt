/*
 * Renders the cart's empty state as one column: an empty-state message, an optional login button
 * and, when there are products, a divider and a horizontal product section. Two flags choose the
 * layout. hasProducts decides whether the empty view carries the start-shopping action and whether
 * the product section appears, while showLoginButton adds the login button on its own terms.
 * Clicks go straight to the caller's callbacks.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.cart.R
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikMainButton

@Composable
fun EmptyCart(
    onStartShoppingClick: () -> Unit,
    onLoginClick: () -> Unit,
    showLoginButton: Boolean,
    hasProducts: Boolean,
    productsTitle: String,
    products: List<UiProductItem>,
    onProductClick: (String, Long) -> Unit,
    onFavoriteToggle: (String, Long) -> Unit,
    showViewAllButton: Boolean,
    onViewAllWishlistProductsClick: () -> Unit,
) {
    // The column is full width with 32 dp of bottom padding, and its children stack from the top,
    // centered horizontally.
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The start-shopping button appears only when no product section follows. With products,
        // the empty view shows only its title and message. This one fills the height it is given,
        // so it takes what the login button leaves.
        if (!hasProducts) {
            PikEmptyView(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.cart_empty_title),
                subtitle = stringResource(R.string.cart_empty_message),
                action = stringResource(R.string.start_shopping),
                onAction = { onStartShoppingClick() },
            )
        } else {
            // Without a weight this view takes only its own height, which leaves the rest of the
            // column to the product section below.
            PikEmptyView(
                title = stringResource(R.string.cart_empty_title),
                subtitle = stringResource(R.string.cart_empty_message),
            )
        }

        // This does not depend on hasProducts, so the login button and the product section can
        // both appear. The spacer keeps 16 dp between the button and the empty view.
        if (showLoginButton) {
            Spacer(Modifier.height(16.dp))

            PikMainButton(
                containerColor = MaterialTheme.colorScheme.background,
                contentColor = MaterialTheme.colorScheme.onBackground,
                text = stringResource(R.string.lbl_login),
                onClick = onLoginClick,
            )
        }
        // productsTitle, products, showViewAllButton and the product and wishlist callbacks are
        // read only here, so they have no effect when hasProducts is false.
        if (hasProducts) {
            Spacer(Modifier.height(16.dp))
            PikDivider(thickness = 4.dp)
            HorizontalProductsSection(
                title = productsTitle,
                products = products,
                onProductClick = onProductClick,
                onFavoriteToggle = onFavoriteToggle,
                showViewAll = showViewAllButton,
                onViewAllWishlistProductsClick = onViewAllWishlistProductsClick,
            )
        }
    }
}
