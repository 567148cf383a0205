/*
 * Renders a compact store header: a 38 dp image card on the left, then a column with the store
 * name above a row that pairs a small status dot with the branch name. The caller supplies the
 * outer modifier. The isPositive flag alone decides the dot's color, choosing between the theme's
 * positive and negative content colors.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.ui.common.components.cardView.CardView

@Composable
fun StoreInfoCompact(
    modifier: Modifier,
    storeName: String,
    branchName: String,
    imageUrl: String,
    isPositive: Boolean,
) {
    // Theme colors are read here, in composable scope, because the Canvas draw lambda below runs
    // in a DrawScope, where MaterialTheme cannot be read.
    val positiveContent = MaterialTheme.colorScheme.positiveContent
    val negativeContent = MaterialTheme.colorScheme.negativeContent

    // animateContentSize animates the row's size whenever its content changes, such as when a
    // longer name arrives.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize()
            .wrapContentSize(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically

    ) {
        CardView(
            imageUrl = imageUrl,
            height = 38.dp,
            width = 38.dp,
        )
        Column(
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The store name is capped at one line, while the branch name below has no line
                // limit and may wrap.
                Text(
                    text = storeName,
                    color = MaterialTheme.colorScheme.onBackground,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Canvas(modifier = Modifier.size(10.dp)) {
                    // With no radius or center given, drawCircle fills the 10 dp canvas, centered.
                    // isPositive true gives positiveContent and false gives negativeContent.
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
