/*
 * Renders a compact store row with an image card on the left and a text column on the right. The
 * column holds a title and, optionally, a coloured status dot with a label and an availability
 * badge. The status dot and the badge are switched by independent flags, and the badge needs two
 * of them.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContainer
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.ui.common.components.cardView.CardView

/**
 * The image size has no default and must be passed; every other argument has a default, so the
 * smallest call shows only the card and an empty title.
 */
@Composable
fun SecondaryStoreItem(
    imageHeight: Dp,
    imageWidth: Dp,
    showStatusDot: Boolean = true,
    spacerHeight: Dp = 8.dp,
    imageUrl: String = "",
    text: String = "",
    isPositive: Boolean = false,
    showAvailableBadge: Boolean = false,
    centerLabel: Boolean = false,
    label: String = "",
    style: TextStyle = MaterialTheme.typography.labelMedium,
    onClick: (() -> Unit)? = null
) {
    // Both colours are read here because the Canvas drawing lambda is not composable and cannot
    // read MaterialTheme itself.
    val positiveContent = MaterialTheme.colorScheme.positiveContent
    val negativeContent = MaterialTheme.colorScheme.negativeContent
    Row(
        modifier = Modifier.wrapContentSize()
            .clip(shape = RoundedCornerShape(8.dp))
            .clickable {
                // The whole row stays clickable even when onClick is null; a tap then runs
                // nothing.
                if (onClick != null)
                    onClick()
            }
    ) {
        CardView(
            imageUrl = imageUrl,
            height = imageHeight,
            width = imageWidth
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Centres the text block vertically against the card, whatever imageHeight makes its height.
        Column(modifier = Modifier.align(Alignment.CenterVertically)) {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onBackground,
                style = style
            )
            // When showStatusDot is true, the dot and label render even if label is empty, so the
            // dot appears alone.
            if (showStatusDot) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // drawCircle with no radius uses half the smaller canvas side, so the dot
                    // fills the 10dp box at 5dp radius.
                    Canvas(modifier = Modifier.size(10.dp)) {
                        drawCircle(color = if (isPositive) positiveContent else negativeContent)
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = label,
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // The badge sits behind two flags: it appears only when centerLabel and
            // showAvailableBadge are both true. With centerLabel false, showAvailableBadge has no
            // effect.
            if (centerLabel) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    if (showAvailableBadge) {
                        // This spacer sits inside a Row, so it adds no horizontal gap. Its height
                        // sets a minimum row height, and the badge is centred vertically within
                        // it. For example, with the default 8dp, a badge shorter than 8dp gets
                        // padding above and below.
                        Spacer(modifier = Modifier.height(spacerHeight))
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .wrapContentHeight()
                                .background(MaterialTheme.colorScheme.positiveContainer)
                                .padding(horizontal = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_car_fast_outlined),
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.positiveContent
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            // The badge text and icon both use positiveContent on
                            // positiveContainer, so the badge reads as positive whatever
                            // isPositive says.
                            Text(
                                text = stringResource(com.zenrara.core.ui.R.string.store_now_available),
                                color = MaterialTheme.colorScheme.positiveContent,
                                style = MaterialTheme.typography.bodyExtraSmall
                            )
                        }
                    }
                }

            }
        }
    }
}
