/*
 * Draws a bordered horizontal strip of three tappable shortcuts, each an icon above a label,
 * separated by thin vertical divider lines. The caller supplies the active-order count and three
 * click callbacks. The composable holds no state of its own and simply forwards each tap. The
 * count only affects the orders shortcut, where a nonzero value appears as a colored badge that
 * resizes with animation as its text changes.
 */
package com.zenrara.profile.presentation.component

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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.profile.R

/**
 * activeOrdersCount is read on every recomposition, so the badge follows whatever the caller
 * passes; any nonzero value, negative included, is rendered as its decimal text.
 */
@Composable
internal fun OrdersAndWishlistLayout(
    activeOrdersCount: Int,
    onOrdersClick: () -> Unit,
    onWishlistClick: () -> Unit,
    onCouponsClick: () -> Unit,
) {
    // Border is applied before padding, so the rounded outline traces the strip's outer edge while
    // the content sits 24dp in from the sides and 16dp from top and bottom; SpaceAround then
    // shares the leftover width evenly around the five children.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.border,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clickable modifier wraps the whole column, so a tap on the icon, the badge or the
        // label invokes onOrdersClick.
        Column(
            modifier = Modifier.noRippleClickable { onOrdersClick() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The badge sits on the orders icon; with a zero count only the icon shows.
            BadgedBox(badge = {
                if (activeOrdersCount != 0) {
                    // Modifier order sets the look: the 1.5dp onPrimary ring is drawn first, the
                    // 1dp padding leaves a gap inside it, then clip and background fill a primary
                    // circle, and the 7dp side padding widens it around the text. CircleShape
                    // rounds by half the height, so a one-digit count like 3 gives a near circle
                    // while 12 gives a pill; animateContentSize smooths that change in width.
                    Box(
                        modifier = Modifier
                            .offset(x = (-4).dp, y = (0).dp)
                            .animateContentSize()
                            .border(
                                width = 1.5.dp,
                                color = MaterialTheme.colorScheme.onPrimary,
                                shape = CircleShape
                            )
                            .padding(1.dp)
                            .clip(CircleShape)
                            .background(
                                color = MaterialTheme.colorScheme.primary
                            )
                            .padding(horizontal = 7.dp, vertical = 0.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = activeOrdersCount.toString(),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.bodySmall,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }, content = ComposableSingletonsOrdersAndWishlistLayoutKt.lambda1)
            // This 6dp gap between icon and label is repeated in the other two columns, so all
            // three labels line up.
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.lbl_orders),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )
        }
        // A 1dp by 50dp strip filled with the border color acts as a vertical divider; Spacer has
        // no content, so the background alone makes it visible.
        Spacer(
            modifier = Modifier
                .width(1.dp)
                .height(50.dp)
                .background(MaterialTheme.colorScheme.border)
        )
        Column(
            modifier = Modifier.noRippleClickable { onWishlistClick() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The literal string is the icon's accessibility description; the visible label below
            // comes from resources.
            Icon(
                painterResource(com.zenrara.core.designSystem.R.drawable.ic_heart_outlined),
                "Wishlist",
                modifier = Modifier.wrapContentWidth(),
                tint = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.lbl_wish_list),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )
        }
        Spacer(
            modifier = Modifier
                .width(1.dp)
                .height(50.dp)
                .background(MaterialTheme.colorScheme.border)
        )
        // The coupons column mirrors the wishlist one and carries no badge.
        Column(
            modifier = Modifier.noRippleClickable { onCouponsClick() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painterResource(com.zenrara.core.designSystem.R.drawable.ic_coupon_outlined),
                "Coupons",
                modifier = Modifier.wrapContentWidth(),
                tint = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(6.dp))
            // The label reuses the coupons screen's app bar title resource.
            Text(
                text = stringResource(R.string.my_coupons_app_bar_title),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
