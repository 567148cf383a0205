/*
 * Renders the header of the order confirmation screen: a back icon, then a compact store summary
 * with image, name, branch and a colored status dot. Neither composable keeps state; the caller
 * supplies the texts, the image URL, the status boolean and the two click callbacks. The back icon
 * and the store block are separate click targets without ripple, and the top bar passes its store
 * values straight into StoreInfoCompact.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.components.cardView.CardView

@Composable
fun OrderLocationTopBar(
    storeName: String,
    branchName: String,
    imageUrl: String,
    isPositive: Boolean,
    flag: Boolean,
    onBackClick: () -> Unit,
    onStoreClick: () -> Unit,
) {
    // Background comes after the status-bar inset and bottom padding, so it paints only the inner
    // area, not the inset or the 8dp gap below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(bottom = 8.dp)
            .background(MaterialTheme.colorScheme.background),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "back navigation icon",
            modifier = Modifier.noRippleClickable {
                // Taps on the icon only invoke the callback; navigation itself is up to the
                // caller.
                onBackClick()
            },
            tint = MaterialTheme.colorScheme.primary
        )

        // Fixed 16dp gap between the back icon and the store block.
        Spacer(Modifier.width(16.dp))

        // weight(1f) gives the store block whatever width is left after the icon and spacer.
        StoreInfoCompact(
            modifier = Modifier.weight(1f),
            storeName = storeName,
            branchName = branchName,
            imageUrl = imageUrl,
            isPositive = isPositive,
            onStoreClick = onStoreClick
        )
    }
}


@Composable
fun StoreInfoCompact(
    modifier: Modifier,
    storeName: String,
    branchName: String,
    imageUrl: String,
    isPositive: Boolean,
    onStoreClick: () -> Unit,
) {
    // Colors are read here because the Canvas draw lambda is not composable and cannot read
    // MaterialTheme.colorScheme itself.
    val positiveContent = MaterialTheme.colorScheme.positiveContent
    val negativeContent = MaterialTheme.colorScheme.negativeContent

    // Every child of this row, image included, responds to taps through onStoreClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .noRippleClickable {
                onStoreClick()
            },
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {

        CardView(
            imageUrl = imageUrl,
            height = 38.dp,
            width = 38.dp,
        )

        // Overrides the row's Top alignment so the text column centers against the 38dp image.
        Column(
            modifier = Modifier.align(Alignment.CenterVertically)

        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {

                // Store name is capped at one line, while the branch name below has no line limit
                // and may wrap.
                Text(
                    text = storeName,
                    color = MaterialTheme.colorScheme.onBackground,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Status dot: positive or negative color depending on isPositive
                Canvas(
                    modifier = Modifier
                        .size(10.dp)

                ) {
                    // With default radius and center, the circle fills the 10dp canvas, giving a
                    // 5dp radius.
                    drawCircle(color = if (isPositive) positiveContent else negativeContent)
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
