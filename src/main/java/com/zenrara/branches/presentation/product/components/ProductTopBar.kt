/*
 * Draws the product screen's top bar: a back icon, a tappable compact store block, and trailing
 * favorite and share actions. ProductTopBar holds no state of its own. It shows whatever flags the
 * caller passes and sends taps back through callbacks, so the caller must change the favorite and
 * loading values for the bar to update. ProductType.DIGITAL hides the favorite action, the store
 * image and the open/closed branch line. StoreInfoCompact draws the store part and can take an
 * outer modifier.
 */
package com.zenrara.branches.presentation.product.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikIconButton
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.components.cardView.CardView

@Composable
fun ProductTopBar(
    storeName: String,
    branchName: String,
    imageUrl: String,
    isOpen: Boolean,
    onBackClick: () -> Unit,
    onStoreClick: () -> Unit,

    showActions: Boolean,

    isShareLoading: Boolean,
    onShareIconClick: () -> Unit,

    isFavorite: Boolean,
    onFavoriteIconClick: (Boolean) -> Unit,
    isFavoriteLoading: Boolean,

    productType: ProductType
) {

    // The column adds vertical padding and the background. The inner row adds the status bar inset
    // after its horizontal padding, so the icons sit below the system bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(vertical = 12.dp),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing)
                .statusBarsPadding(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "back navigation icon",
                modifier = Modifier.noRippleClickable(onBackClick),
                tint = MaterialTheme.colorScheme.primary
            )

            StoreInfoCompact(
                storeName = storeName,
                branchName = branchName,
                imageUrl = imageUrl,
                isOpen = isOpen,
                productType = productType,
                onStoreClick = onStoreClick,
            )

            // The weighted spacer takes all leftover width and pushes the favorite and share items
            // to the trailing edge. StoreInfoCompact wraps its content, so it uses only the width
            // it needs.
            Spacer(Modifier.weight(1f))

            // Digital products get no favorite action at all. Only the share item can appear for
            // them.
            if (productType != ProductType.DIGITAL) {
                if (isFavoriteLoading) {
                    // While loading, an 18dp spinner takes the heart's place in the row, so the
                    // items keep their order.
                    Box(
                        contentAlignment = Alignment.Center
                    ) {
                        PikLoadingIndicator(
                            modifier = Modifier.size(18.dp)
                        )
                    }
                } else {
                    val iconRes = if (isFavorite) R.drawable.ic_heart else R.drawable.ic_heart_outlined
                    // The callback receives the requested new state, not the current one. When
                    // isFavorite is true, a tap sends false. The heart icon changes only after the
                    // caller passes back a new isFavorite.
                    PikIconButton(
                        icon = iconRes,
                        onClick = { onFavoriteIconClick(!isFavorite) }
                    )
                }
            }

            // Share depends only on showActions, not on the product type. Its loading flag swaps
            // the button for a spinner, the same way favorite does.
            if (showActions) {
                if (isShareLoading) {
                    Box(
                        contentAlignment = Alignment.Center
                    ) {
                        PikLoadingIndicator(
                            modifier = Modifier.size(18.dp)
                        )
                    }
                } else {
                    PikIconButton(
                        icon = R.drawable.ic_share,
                        contentDescription = "share",
                        onClick = onShareIconClick
                    )
                }
            }
        }
    }
}

@Composable
fun StoreInfoCompact(
    modifier: Modifier = Modifier,
    storeName: String,
    branchName: String,
    imageUrl: String,
    isOpen: Boolean,
    productType: ProductType,
    onStoreClick: () -> Unit
) {

    // The colors are read here, in composable scope, because the Canvas draw lambda below runs in
    // a DrawScope, where MaterialTheme cannot be read.
    val onSuccess = MaterialTheme.colorScheme.positiveContent;
    val onError = MaterialTheme.colorScheme.negativeContent;

    // The whole row, image and text together, forwards taps to onStoreClick without a ripple.
    Row(
        modifier = modifier
            .wrapContentSize()
            .noRippleClickable(onStoreClick),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // The 38 by 38 dp store image card is shown only for non-digital products.
        if (productType != ProductType.DIGITAL) {
            CardView(
                imageUrl,
                38.dp,
                38.dp
            )
        }

        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The store name is limited to one line. The branch text below has no line limit.
                Text(
                    text = storeName,
                    color = MaterialTheme.colorScheme.onBackground,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge,
                )
            }

            // For non-digital products, a 10dp dot shows the branch status beside its name:
            // positiveContent when isOpen is true, negativeContent otherwise. Digital products
            // show only the store name.
            if (productType != ProductType.DIGITAL) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Canvas(Modifier.size(10.dp)) {
                        drawCircle(color = if (isOpen) onSuccess else onError)
                    }
                    Text(
                        text = branchName,
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }

        }
    }
}
