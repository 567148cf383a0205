/*
 * Renders a store header: a top block with the store image, name, availability badge, info button
 * and current branch, followed by a bordered strip showing delivery fee, delivery mode and, for
 * gift stores, a gift label. StoreInfoExpanded builds the outer layout and passes the header
 * fields and both click callbacks to StoreInfo, which draws the top block. Nothing here holds
 * state. Every value and flag comes from the caller, clicks go back only through the two lambdas,
 * and the view changes only when it recomposes with new arguments.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.branches.R
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.PikVerticalDivider
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.positiveContainer
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.components.cardView.CardView

/**
 * Text values such as distance and deliveryFee are shown exactly as given, so the caller formats
 * them. onMoreInfoClick defaults to a no-op, so the info icon does nothing unless a handler is
 * passed. onChangeBranchClicked is required, but StoreInfo calls it only when canChangeBranch is
 * true.
 */
@Composable
fun StoreInfoExpanded(
    storeName: String,
    branchName: String,
    imageUrl: String,
    distance: String,
    deliveryFee: String,
    isNearest: Boolean,
    isNowAvailable: Boolean,
    isInstant: Boolean,
    isScheduled: Boolean,
    isGiftStore : Boolean,
    showDetails: Boolean,
    canChangeBranch: Boolean,
    onMoreInfoClick: () -> Unit = {},
    onChangeBranchClicked: () -> Unit

) {
    // animateContentSize comes before background and padding, so the animated size includes the
    // padding. It smooths height changes when the badge or gift section appears or disappears.
    // spacedBy puts 12dp between the header and the delivery strip.
    Column(
        modifier = Modifier
            .animateContentSize()
            .background(color = MaterialTheme.colorScheme.background)
            .padding(horizontal = MaterialTheme.spacing.contentSpacing, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The arguments after the named canChangeBranch are positional and bind to onMoreInfoClick
        // and onChangeBranchClicked by order. StoreInfo's parameter order must stay in step with
        // this call.
        StoreInfo(
            storeName,
            branchName,
            imageUrl,
            distance,
            isNearest,
            isNowAvailable,
            showDetails,
            canChangeBranch = canChangeBranch,
            onMoreInfoClick,
            onChangeBranchClicked
        )

        // The border is applied before the padding, so the 8dp inset sits inside the rounded
        // outline rather than outside it.
        Row(
            modifier = Modifier
                .border(1.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(8.dp))
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights are relative. With two 0.5f columns, each gets half the width left after the
            // divider. When the gift section adds a third 0.5f item, each of the three gets one
            // third.
            Column(
                modifier = Modifier.weight(0.5f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // deliveryFee is displayed verbatim in the primary colour, with a fixed caption
                // below it.
                Text(
                    text = deliveryFee,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium
                )
                Text(
                    text = stringResource(R.string.branch_delivery_price),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The divider has a fixed 35dp height instead of matching the row height, so taller
            // column content will not stretch it.
            PikVerticalDivider(
                modifier = Modifier.height(35.dp),
            )

            Column(
                modifier = Modifier.weight(0.5f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon appears only when a delivery mode is set. isInstant wins when both
                    // flags are true, so the thunder icon is chosen over the calendar.
                    if (isInstant || isScheduled) {
                        Icon(
                            painter = painterResource(id = if (isInstant) DesignSystemR.drawable.ic_thunder_outlined else DesignSystemR.drawable.ic_calendar_outlined),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    // This uses the same precedence as the icon: instant first, then scheduled,
                    // otherwise the closed label. Example: isInstant=false and isScheduled=true
                    // give the calendar icon and the scheduled text. Both false give no icon and
                    // the closed text.
                    val deliveryTime = when {
                        isInstant -> stringResource(R.string.lbl_delivery_instant)
                        isScheduled -> stringResource(R.string.branch_delivery_scheduled)
                        else -> stringResource(R.string.store_closed)
                    }

                    Text(
                        text = deliveryTime,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // This caption labels the mode text above it, matching the caption under the fee
                // column.
                Text(
                    text = stringResource(R.string.branch_delivery_time),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The gift section brings its own leading divider, so a divider only ever appears
            // between two visible items.
            if(isGiftStore)
            {
                PikVerticalDivider(
                    modifier = Modifier.height(35.dp),
                )
                Row(
                    modifier = Modifier.weight(0.5f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = DesignSystemR.drawable.ic_gift_outlined),
                        contentDescription = "",
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = stringResource(R.string.store_gift_store_label),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

        }
    }
}

/**
 * Draws the store thumbnail beside a column with three parts: the name row with badge and info
 * icon, a caption, and the branch selector row. It reports taps only through the two lambdas.
 */
@Composable
fun StoreInfo(
    storeName: String,
    branchName: String,
    imageUrl: String,
    distance: String,
    isNearest: Boolean,
    isNowAvailable: Boolean,
    showDetails: Boolean,
    canChangeBranch: Boolean,

    onMoreInfoClick: () -> Unit,
    onChangeBranchClicked: () -> Unit
) {

    Row(
        modifier = Modifier
            .wrapContentSize(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box fixes an 82dp square and CardView receives the same width and height, so the
        // image slot never changes with text length.
        Box(
            modifier = Modifier
                .width(82.dp)
                .height(82.dp),
            contentAlignment = Alignment.TopStart
        ) {
            CardView(imageUrl = imageUrl, 82.dp, 82.dp )
        }
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) with single-line ellipsis lets the name take the leftover space and
                // truncate first. This keeps the badge and info icon fully visible.
                Text(
                    modifier = Modifier
                        .weight(1f),
                    text = storeName,
                    color = MaterialTheme.colorScheme.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge
                )
                // The availability pill is drawn only when isNowAvailable is true. It is clipped
                // before the background, so the fill follows the 4dp rounded corners.
                if (isNowAvailable) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(MaterialTheme.colorScheme.positiveContainer)
                            .padding(horizontal = 6.dp, vertical = 0.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Icon(
                            painter = painterResource(id = DesignSystemR.drawable.ic_car_fast_outlined),
                            contentDescription = "",
                            tint = MaterialTheme.colorScheme.positiveContent

                        )

                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = stringResource(R.string.store_now_available),
                            color = MaterialTheme.colorScheme.positiveContent,
                            style = MaterialTheme.typography.bodyExtraSmall
                        )

                    }
                }
                Spacer(Modifier.width(4.dp))
                // Tapping this icon calls onMoreInfoClick. With StoreInfoExpanded's default, that
                // call does nothing.
                Icon(
                    painter = painterResource(id = DesignSystemR.drawable.ic_info_outlined),
                    contentDescription = "info",
                    modifier = Modifier.noRippleClickable {
                        onMoreInfoClick()
                    },
                    tint = MaterialTheme.colorScheme.outlineVariant
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.you_are_shopping_from),
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(4.dp))
            // Modifier order sets the tap target. The 16dp end padding comes before
            // noRippleClickable, so that gap is outside the target. The surface background and the
            // inner 8dp padding are inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp)
                    .noRippleClickable {
                        // The row is always clickable but forwards the tap only when
                        // canChangeBranch is true. This matches the arrow icon, which is shown
                        // under the same flag.
                        if (canChangeBranch)
                            onChangeBranchClicked()
                    }
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically

            ) {

                Icon(
                    painter = painterResource(id = DesignSystemR.drawable.ic_cursor),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(bottom = 3.dp)
                        .size(12.dp),
                    tint = MaterialTheme.colorScheme.outline
                )

                Spacer(Modifier.width(4.dp))
                // As with the store name, weight(1f) and ellipsis make the branch name shrink
                // before the distance, nearest label or arrow lose space.
                Text(
                    modifier = Modifier
                        .weight(1f),
                    text = branchName,
                    color = MaterialTheme.colorScheme.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.width(4.dp))
                // The distance has no weight, so it is never truncated. A long branch name gives
                // up width instead.
                Text(
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .alignByBaseline(),
                    text = distance,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelSmall
                )
                // The nearest label and its spacer are added only when isNearest is true, so no
                // gap is left when it is hidden.
                if (isNearest) {
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.nearest),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // The dropdown arrow shows only when the branch can be changed. This signals that
                // the row is tappable in the same case the click handler acts.
                if (canChangeBranch) {
                    Spacer(Modifier.width(12.dp))
                    Icon(
                        painter = painterResource(id = DesignSystemR.drawable.ic_arrow_down),
                        contentDescription = "change branch",
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            }

        }

    }

}
