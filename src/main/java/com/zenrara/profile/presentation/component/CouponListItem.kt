/*
 * Renders one coupon as a ticket-shaped row: a coloured stub on the left with punched notches and
 * a rotated reward label, and a body holding an image, a name, a copy chip, reward details, a
 * dashed divider and the expiry date. The item's expired flag drives most colour choices, blocks
 * copying and replaces the code with an expired label. Tapping the chip writes the code to the
 * clipboard and sets a local copied flag, which a keyed effect clears two seconds later while
 * Crossfade animates between the two states. Image taps are passed to the caller, either as
 * onStoreClick with the store id or as onPikLogoClick.
 */
package com.zenrara.profile.presentation.component

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.zenrara.core.designSystem.components.GrayscaleTransformation
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.disabledContent
import com.zenrara.core.designSystem.utils.dashedBorder
import com.zenrara.core.designSystem.utils.vertical
import com.zenrara.profile.R
import com.zenrara.profile.presentation.data.UiCouponItem
import kotlinx.coroutines.delay

/**
 * The caller owns navigation and receives only taps. Which callback fires depends on
 * item.showStoreImage: it is onStoreClick with item.storeId when true, and onPikLogoClick
 * otherwise.
 */
@Composable
fun CouponListItem(
    item: UiCouponItem,
    onStoreClick: (Int) -> Unit,
    onPikLogoClick: () -> Unit
) {
    // Local to this row and kept across recompositions. It is reset whenever the item leaves
    // composition, so the copied state is never stored in item.
    var isCopied by remember { mutableStateOf(false) }

    // The effect restarts whenever isCopied changes. When the flag turns true, the coroutine waits
    // and then sets it back to false. A second tap while the flag is already true leaves the key
    // unchanged, so the timer keeps running rather than starting again. If the row leaves
    // composition first, the coroutine is cancelled.
    LaunchedEffect(isCopied) {
        if (isCopied) {
            delay(2000L)
            isCopied = false
        }
    }

    val context = LocalContext.current
    // This colour is read here because the Canvas draw lambda below is not composable and cannot
    // read MaterialTheme.
    val border = MaterialTheme.colorScheme.border

    // Used only for the dashed outline of the copy chip.
    val color = if (item.isExpired) MaterialTheme.colorScheme.disabledContent
    else MaterialTheme.colorScheme.border
    val backgroundColor = if (item.isExpired) MaterialTheme.colorScheme.surface
    else MaterialTheme.colorScheme.background
    // When the coupon is expired, the border uses the same surface colour as the background, so
    // the outline disappears.
    val borderColor = if (item.isExpired) MaterialTheme.colorScheme.surface
    else MaterialTheme.colorScheme.border

    // Copying does nothing for expired coupons, because the expired chip shows a label and not the
    // code.
    val onCopyClick: () -> Unit = {
        if (!item.isExpired) {
            // A missing clipboard service yields null, and the safe call below then skips the
            // copy. The copied flag is still set, however.
            val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
            // The first argument is the clip's descriptive label, and item.code is the text that
            // is actually copied. The full code is copied even though the chip may show a
            // shortened form.
            val clipData = ClipData.newPlainText(
                "Copied to clipboard!",
                item.code
            )
            clipboard?.setPrimaryClip(clipData)
            isCopied = true
        }
    }
    // IntrinsicSize.Min gives the row the height of its tallest child, so the stub's fillMaxHeight
    // matches the body. The rounded clip also trims whatever the notch circles draw past the left
    // edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(12.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // This is the ticket stub. It is grey when the coupon is expired and uses the primary
        // colour otherwise.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .background(
                    if (item.isExpired) MaterialTheme.colorScheme.disabledContent
                    else MaterialTheme.colorScheme.primary
                )
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The offset pushes each 12dp circle 7dp past the stub's start edge. The outer clip
            // removes that part, so only a 5dp sliver shows, in the background colour. The result
            // looks like punched holes spread evenly by SpaceAround.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .offset(
                        x = (-7).dp,
                        y = 0.dp
                    ),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.Start,
            ) {
                repeat(4) {
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .background(MaterialTheme.colorScheme.background, CircleShape)
                    )
                }
            }
            // Rotating by -90 degrees makes the label read bottom-to-top, centred in the stub. It
            // works together with the design system's vertical() modifier.
            Text(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(start = 8.dp, end = 6.dp)
                    .vertical()
                    .rotate(-90f),
                text = stringResource(id = item.couponRewardType.label()),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.labelLarge
            )
        }
        // Rounding only the end corners makes the body join the square-edged stub on its left.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(topEnd = 12.dp, bottomEnd = 12.dp)
                )
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The same 38dp framed tile is used in both branches. They differ in the click
                    // callback, the model and the expired styling.
                    if (item.showStoreImage) {
                        LoadImage(
                            modifier = Modifier
                                .composed {
                                    // composed gives each element its own composition scope, so
                                    // remember can hold one interaction source per image.
                                    // indication = null removes the press ripple, and a long press
                                    // is accepted but does nothing.
                                    combinedClickable(
                                        interactionSource = remember {
                                            MutableInteractionSource()
                                        },
                                        indication = null,
                                        onLongClick = {},
                                        onClick = { onStoreClick(item.storeId) }
                                    )
                                }
                                .size(38.dp)
                                .border(1.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(4.dp))
                                .padding(1.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(4.dp)),
                            model = item.imageUrl,
                            transformation = if (item.isExpired) GrayscaleTransformation() else null
                        )
                    } else {
                        LoadImage(
                            modifier = Modifier
                                .composed {
                                    combinedClickable(
                                        interactionSource = remember {
                                            MutableInteractionSource()
                                        },
                                        indication = null,
                                        onLongClick = {},
                                        onClick = { onPikLogoClick() }
                                    )
                                }
                                .size(38.dp)
                                .border(1.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(4.dp))
                                .padding(1.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    color = if (!item.isExpired)
                                        MaterialTheme.colorScheme.primary
                                    else MaterialTheme.colorScheme.outline,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .padding(4.dp),
                            model = com.zenrara.core.designSystem.R.drawable.ic_pik_logo,
                            contentScale = ContentScale.Inside
                        )
                    }

                    Spacer(Modifier.width(8.dp))

                    // weight(1f) gives the name whatever width the image and chip leave over. Long
                    // names are cut to one ellipsized line.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 12.dp),
                        text = if (item.showStoreImage) item.storeName
                        else stringResource(id = R.string.lbl_pik),
                        color = if (item.isExpired) MaterialTheme.colorScheme.outline
                        else MaterialTheme.colorScheme.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelLarge
                    )

                    // requiredWidthIn holds the chip at 113dp or wider, even if the parent offers
                    // less space. The whole chip is the tap target for copying.
                    Row(
                        modifier = Modifier
                            .requiredWidthIn(min = 113.dp)
                            .composed {
                                combinedClickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    onLongClick = {},
                                    onClick = { onCopyClick() }
                                )
                            }
                            .dashedBorder(0.5.dp, color, 8.dp)
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        horizontalArrangement = if (item.isExpired) Arrangement.Center else Arrangement.Absolute.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Codes longer than 8 characters are shortened. For example, "ABCDEFGHIJ"
                        // (10 characters) becomes "ABCDEFGH...", while an 8-character code is
                        // shown whole. TextDirection.Content sets the direction from the code's
                        // own characters rather than the layout direction.
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 4.dp),
                            text = if (item.isExpired) stringResource(R.string.my_coupons_expired_label)
                            else if (item.code.length > 8) item.code.take(8) + "..."
                            else item.code,
                            color = if (item.isExpired) MaterialTheme.colorScheme.outline
                            else MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.labelMedium.copy(textDirection = TextDirection.Content)
                        )
                        // The copy indicator appears only on active coupons, matching the guard in
                        // onCopyClick.
                        if (!item.isExpired) {
                            // Crossfade passes the current isCopied value into its content and
                            // fades between the two renderings over 1000ms. The two-second reset
                            // therefore leaves the copied state visible for about a second after
                            // the fade ends.
                            Crossfade(
                                targetState = isCopied,
                                label = "copy animation",
                                animationSpec = tween(1000)
                            ) { copied ->
                                ComposableSingletonsCouponListItemKt.lambda1(copied)
                            }
                        }
                    }
                }

                Spacer(Modifier.height(8.dp))

                // The reward type builds the description from the discount and the optional cap
                // fields.
                Text(
                    text = item.couponRewardType.details(
                        item.discount,
                        item.hasMaximumDiscountAmount,
                        item.maximumDiscountAmount
                    ),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodySmall
                )

                Spacer(Modifier.height(8.dp))

                // Horizontal Divider
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(2.dp)
                ) {
                    drawLine(
                        color = border,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f),
                        strokeWidth = 6f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                    )
                }

                Spacer(Modifier.height(8.dp))

                // The expiry date is inserted into the formatted string resource. The text is
                // dimmed for expired coupons and uses outlineVariant otherwise.
                Text(
                    text = stringResource(R.string.my_coupons_expiry_date_label, item.expiryDate),
                    color = if (item.isExpired) MaterialTheme.colorScheme.disabledContent
                    else MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

        }
    }
}
