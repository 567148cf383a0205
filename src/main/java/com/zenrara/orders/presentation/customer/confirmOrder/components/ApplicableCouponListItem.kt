/*
 * Renders one applicable coupon as a ticket-shaped card with an apply action, inside a
 * ConstraintLayout clipped to 12dp rounded corners. Two edge columns of circles, painted in the
 * screen background color, act as notches, and all text, the dashed divider and the button are
 * constrained between them. Content stacks as title, details, dashed divider and expiry date, each
 * linked top to the previous and bottom to the next, so the card's height comes from that chain
 * plus its margins. The button calls onApplyClick with no arguments, so the caller must know which
 * coupon the card shows.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.divider
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.UiApplicableCoupon
import com.zenrara.profile.presentation.component.details
import com.zenrara.profile.presentation.component.title

/**
 * Holds no state of its own: all text comes from item, and the only output is the onApplyClick
 * callback.
 */
@Composable
fun ApplicableCouponListItem(modifier: Modifier = Modifier, item: UiApplicableCoupon, onApplyClick: () -> Unit) {
    // Read here because the Canvas draw lambda below is not composable and cannot read
    // MaterialTheme itself.
    val dividerColor = MaterialTheme.colorScheme.divider
    // This clip also trims the notch circles that the edge columns push past the card's sides.
    ConstraintLayout(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // One reference for each constrained child below.
        val (startView, endView, applyButton, titleText, detailsText, expiryDateText, divider) = createRefs()

        // Column of background-colored circles shifted past the edge, forming the coupon's punched notches
        Column(
            modifier = Modifier.constrainAs(startView) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
                // Stretches the column from parent top to bottom so SpaceAround spreads the
                // circles over the card's full height.
                height = Dimension.fillToConstraints
            }.background(MaterialTheme.colorScheme.surface)
                .padding(vertical = 12.dp)
                .offset(x = (-7).dp),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            // The end column repeats the same count, so both sides show matching notches.
            repeat(4) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(
                            color = MaterialTheme.colorScheme.background,
                            shape = CircleShape
                        )
                )
            }
        }

        Text(
            text = stringResource(item.couponRewardType.title(), item.discount),
            modifier = Modifier.constrainAs(titleText) {
                top.linkTo(parent.top, margin = 8.dp)
                bottom.linkTo(detailsText.top)
                start.linkTo(startView.end, margin = 12.dp)
            }, color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelLarge
        )

        // Linking both top and bottom to the title centres the button vertically on the title row,
        // and it sits against the end notch column.
        PikTextButton(modifier = Modifier.constrainAs(applyButton) {
            top.linkTo(titleText.top)
            bottom.linkTo(titleText.bottom)
            end.linkTo(endView.start)
        }, text = stringResource(R.string.lbl_apply), onClick = onApplyClick)

        Text(
            text = item.couponRewardType.details(
                item.discount,
                item.hasMaximumDiscountAmount,
                item.maximumDiscountAmount
            ),
            modifier = Modifier.constrainAs(detailsText) {
                top.linkTo(titleText.bottom, margin = 8.dp)
                bottom.linkTo(divider.top)
                start.linkTo(startView.end, margin = 12.dp)
                end.linkTo(endView.start, margin = 12.dp)
                // fillToConstraints lets long detail text wrap within the space between the two
                // notch columns, less 12dp on each side.
                width = Dimension.fillToConstraints
            }, color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodySmall
        )

        Canvas(
            modifier = Modifier.constrainAs(divider) {
                top.linkTo(detailsText.bottom, margin = 8.dp)
                bottom.linkTo(expiryDateText.top)
                start.linkTo(startView.end, margin = 12.dp)
                end.linkTo(endView.start, margin = 12.dp)
                width = Dimension.fillToConstraints
                // The 2dp height is fixed, and the line is drawn along y = 0, the canvas's top
                // edge.
                height = Dimension.value(2.dp)
            }
        ) {
            drawLine(
                color = dividerColor,
                start = Offset(0f, 0f),
                end = Offset(this.size.width, 0f),
                strokeWidth = 4f,
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(10f, 10f), 0f
                )
            )
        }

        Text(
            text = stringResource(R.string.my_coupons_expiry_date_label, item.expiryDate),
            modifier = Modifier.constrainAs(expiryDateText) {
                top.linkTo(divider.bottom, margin = 8.dp)
                // This is the last link in the vertical chain, and its 8dp bottom margin balances
                // the title's 8dp top margin.
                bottom.linkTo(parent.bottom, margin = 8.dp)
                start.linkTo(startView.end, margin = 12.dp)
                end.linkTo(endView.start, margin = 12.dp)
                width = Dimension.fillToConstraints
            }, color = MaterialTheme.colorScheme.outlineVariant,
            style = MaterialTheme.typography.bodySmall
        )

        Column(
            modifier = Modifier.constrainAs(endView) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
                height = Dimension.fillToConstraints
            }.background(MaterialTheme.colorScheme.surface)
                .padding(vertical = 12.dp)
                .offset(x = 7.dp),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            repeat(4) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(
                            color = MaterialTheme.colorScheme.background,
                            shape = CircleShape
                        )
                )
            }
        }
    }

}
