/*
 * Renders one store entry as a clickable row, with a square logo on the left and a column of text
 * and tags on the right. The whole row calls onClick, and an optional heart button calls
 * onFavoriteClick on its own. isInstantShippingSelected switches the tag row between two sets:
 * instant-mode tags with the distance, or only a global shipping tag. Everything shown comes from
 * the parameters, and nothing is remembered between recompositions, so the caller owns all state.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikIconButton
import com.zenrara.core.designSystem.components.PikTag
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.brand
import com.zenrara.core.designSystem.theme.infoContent
import com.zenrara.core.ui.R
import com.zenrara.core.designSystem.R as DesignSystemR

/**
 * Stateless: isFavorite, isOpen and the other flags are drawn exactly as passed, and distance and
 * industries are shown verbatim, so the caller formats them.
 */
@Composable
fun Store(
    modifier: Modifier = Modifier,
    name: String,
    logo: String,
    distance: String,
    isOpen: Boolean,
    isHighlighted: Boolean = false,
    isPrime: Boolean = false,
    isGlobalShipping: Boolean = false,
    isGiftStore: Boolean = false,
    isInstantShippingSelected: Boolean = true,
    industries: String = "",
    showFavorite: Boolean = false,
    isFavorite: Boolean = false,
    onFavoriteClick: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // clickable comes before the caller's modifier, so any padding the caller adds still lies
    // inside the tap area. The internal 8dp vertical padding is applied last, so it sits inside
    // both.
    ConstraintLayout(
        modifier = Modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .then(modifier)
            .padding(vertical = 8.dp)
    ) {
        // logoRef and infoRef are the constraint handles used below to place the info column
        // relative to the logo.
        val (logoRef, infoRef) = createRefs()
        // The border is 1dp wide with an 8dp corner radius, and the 1dp padding then moves the
        // content inside the stroke. The clip and background use 7dp (8 minus 1), so the image
        // corners follow the inner edge of the border.
        LoadImage(
            model = logo,
            modifier = Modifier
                .constrainAs(logoRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .size(82.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.border,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(1.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(7.dp)
                )
        )
        Column(
            modifier = Modifier.constrainAs(infoRef) {
                // The column starts 12dp after the logo and is bounded by the parent end.
                // fillToConstraints makes its width the space left over, so the single-line texts
                // ellipsize there.
                start.linkTo(logoRef.end, margin = 12.dp)
                end.linkTo(parent.end)
                // Linking both top and bottom to the logo centres the column vertically against
                // the 82dp logo.
                top.linkTo(logoRef.top)
                bottom.linkTo(logoRef.bottom)
                width = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The name is limited to one unwrapped line and ends in an ellipsis when it runs
                // out of width.
                Text(
                    text = name,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelLarge,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // When showFavorite is false, neither the spacer nor the button is added, and the
                // name stands alone at the start of the row.
                if (showFavorite) {
                    // This weighted spacer takes the free width and pushes the heart button to the
                    // row's end.
                    Spacer(Modifier.weight(1f))
                    // The filled or outlined heart follows isFavorite only. Tapping only calls
                    // onFavoriteClick, so the caller must flip isFavorite for the icon to change.
                    PikIconButton(
                        modifier = Modifier.shadow(
                            elevation = 1.dp,
                            shape = CircleShape
                        ),
                        icon = if (isFavorite) DesignSystemR.drawable.ic_heart else DesignSystemR.drawable.ic_heart_outlined,
                        tint = MaterialTheme.colorScheme.primary,
                        backgroundColor = MaterialTheme.colorScheme.background,
                        contentDescription = "Favorite",
                        onClick = onFavoriteClick
                    )
                }
            }
            // isNotBlank also skips whitespace-only values, so no empty second line or extra 4dp
            // column gap appears.
            if (industries.isNotBlank()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = industries,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Instant mode shows up to three tags, then the distance. Example: isPrime=true,
                // isOpen=false and isGiftStore=false give the free tag, the scheduled tag and the
                // distance. In this branch isGlobalShipping is ignored.
                if (isInstantShippingSelected) {
                    // The free tag uses the brand colour for its text and border, and the same
                    // colour at 10% alpha for its fill.
                    if (isPrime) {
                        PikTag(
                            text = stringResource(R.string.free),
                            containerColor = MaterialTheme.colorScheme.brand.copy(alpha = 0.1f),
                            contentColor = MaterialTheme.colorScheme.brand,
                            borderColor = MaterialTheme.colorScheme.brand,
                            startIcon = DesignSystemR.drawable.ic_car_outlined,
                        )
                    }
                    // Exactly one of the instant or scheduled delivery tags is always shown in
                    // this mode, chosen by isOpen.
                    if (isOpen) {
                        PikTag(
                            text = stringResource(R.string.lbl_delivery_instant),
                            containerColor = MaterialTheme.colorScheme.surface,
                            contentColor = MaterialTheme.colorScheme.onBackground,
                            borderColor = MaterialTheme.colorScheme.border,
                            startIcon = DesignSystemR.drawable.ic_thunder_outlined,
                        )
                    } else {
                        PikTag(
                            text = stringResource(R.string.lbl_delivery_scheduled),
                            containerColor = MaterialTheme.colorScheme.surface,
                            contentColor = MaterialTheme.colorScheme.onBackground,
                            borderColor = MaterialTheme.colorScheme.border,
                            startIcon = DesignSystemR.drawable.ic_calendar_outlined,
                        )
                    }
                    // Adds a gift-icon tag when isGiftStore is true.
                    if (isGiftStore) {
                        PikTag(
                            text = "",
                            containerColor = MaterialTheme.colorScheme.surface,
                            contentColor = MaterialTheme.colorScheme.onBackground,
                            borderColor = MaterialTheme.colorScheme.border,
                            startIcon = DesignSystemR.drawable.ic_gift_outlined,
                        )
                    }
                    // This weighted spacer pushes the distance group to the end of the tag row,
                    // after however many tags came before it.
                    Spacer(modifier = Modifier.weight(1f))
                    // The icon and the text set alignByBaseline, which overrides this Row's Top
                    // alignment for both children.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The 1.5dp top padding and the 12dp size are applied before baseline
                        // alignment, so changing them shifts the icon against the distance text.
                        Icon(
                            painter = painterResource(id = DesignSystemR.drawable.ic_cursor),
                            contentDescription = "Location Icon",
                            modifier = Modifier
                                .padding(top = 1.5.dp)
                                .size(12.dp)
                                .alignByBaseline(),
                            tint = MaterialTheme.colorScheme.outlineVariant
                        )
                        Text(
                            modifier = Modifier.alignByBaseline(),
                            text = distance,
                            color = MaterialTheme.colorScheme.outlineVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                } else {
                    // Otherwise the row shows at most the global shipping tag. isPrime, isOpen,
                    // isGiftStore and distance have no effect here, and when isGlobalShipping is
                    // false the row is left empty.
                    if (isGlobalShipping) {
                        PikTag(
                            text = stringResource(R.string.lbl_global_shipping),
                            containerColor = MaterialTheme.colorScheme.infoContent.copy(alpha = 0.1f),
                            contentColor = MaterialTheme.colorScheme.infoContent,
                            borderColor = MaterialTheme.colorScheme.infoContent,
                            startIcon = DesignSystemR.drawable.ic_airplane_outlined,
                        )
                    }
                }
            }
        }
    }
}
