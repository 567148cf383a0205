/*
 * Shows the extra actions for one cart product: a row that removes it from the cart and a row that
 * toggles its favorite status, whose icon and label depend on isFavorite. Taps go out through the
 * two callbacks, which receive the ids taken from productItem. The composable holds no state of
 * its own, so the favorite row changes only when the caller recomposes it with an updated
 * productItem.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.cart.R
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.utils.noRippleClickable

/**
 * The two callbacks take different id pairs: delete gets the item's cartId and id, while the
 * favorite toggle gets integrationId as the productId and branchId.
 */
@Composable
fun ProductMoreInfo(
    productItem: UiCartProductItem,
    onFavoriteToggle: (productId: String, branchId: Long) -> Unit,
    onProductDelete: (cartId: Long, itemId: Long) -> Unit
) {

    // The rows are stacked with 24dp between them, and each row puts 8dp between its icon and its
    // text.
    Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
        Row(
            modifier = Modifier.noRippleClickable {
                onProductDelete(productItem.cartId, productItem.id)
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The icon and the text both use negativeContent, which sets the destructive action
            // apart from the favorite row.
            Icon(
                painter = painterResource(com.zenrara.core.designSystem.R.drawable.ic_trash_outlined),
                contentDescription = "delete",
                modifier = Modifier
                    .size(24.dp),
                tint = MaterialTheme.colorScheme.negativeContent
            )
            Text(
                text = stringResource(R.string.remove_from_cart),
                color = MaterialTheme.colorScheme.negativeContent,
                style = MaterialTheme.typography.bodyLarge
            )
        }
        // FAVORITE
        if (productItem.isFavorite) {
            // Both branches call the same onFavoriteToggle with the same arguments, so the
            // callback must decide whether to add or remove. Here, with isFavorite true, the row
            // shows a filled heart and the already-in-favorite label.
            Row(
                modifier = Modifier.noRippleClickable {
                    onFavoriteToggle(productItem.integrationId, productItem.branchId)
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    painter = painterResource(com.zenrara.core.designSystem.R.drawable.ic_heart),
                    contentDescription = "favorite",
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.onBackground
                )
                Text(
                    text = stringResource(R.string.already_in_favorite),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            // When isFavorite is false, the row shows an outlined heart and the move-to-favorite
            // label instead.
            Row(
                modifier = Modifier.noRippleClickable {
                    onFavoriteToggle(productItem.integrationId, productItem.branchId)
                },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    painter = painterResource(com.zenrara.core.designSystem.R.drawable.ic_heart_outlined),
                    contentDescription = "favorite",
                    modifier = Modifier
                        .size(24.dp),
                    tint = MaterialTheme.colorScheme.onBackground
                )
                Text(
                    text = stringResource(R.string.move_to_favorite),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

    }

}
