/*
 * Draws one product row of a store cart that can be swiped from end to start to expose a delete
 * background. Taps and button presses are sent as CartEvents to cartViewModel.onEvent, while a
 * swipe and a delete from quantity 1 go to the caller through onSwipe and onDelete. The caller's
 * resetDelete flag is the only path that slides a swiped row back to its settled position. The
 * right side of the row shows one of three states: an error label with a delete button, a quantity
 * stepper for carts that are not Digital, or nothing.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zenrara.branches.R
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.R as DesignR
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.borderActive
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.disabledContent
import com.zenrara.core.designSystem.theme.negativeContent

import kotlinx.coroutines.launch

/**
 * SwipeToDismissBox and rememberSwipeToDismissBoxState are experimental Material 3 APIs, so the
 * opt-in is required for this function to compile. onSwipe and onDelete default to no-ops, so a
 * caller that passes neither gets a swipe that only moves the row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreCartItem(
    cartId: Long,
    uiCartProductItem: UiCartProductItem,
    cartViewModel: CartViewModel,
    resetDelete: Boolean,
    cartType: Cart.CartType,
    onSwipe: (UiCartProductItem) -> Unit = {},
    onDelete: (UiCartProductItem) -> Unit = {},
) {
    // This scope is tied to the composition. The reset coroutine launched from it is cancelled
    // when the row leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // confirmValueChange returns true for every target, so each swipe that passes the threshold
    // settles in its new state. Only an end-to-start swipe reports the item, for example a left
    // swipe in a left-to-right layout. The row then stays swiped until resetDelete asks for a
    // reset.
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = {
            if (it == SwipeToDismissBoxValue.EndToStart) onSwipe(uiCartProductItem)
            true
        }
    )

    // The effect restarts only when resetDelete changes value. It also runs once on first
    // composition, where false does nothing. To reset the row again, the caller has to switch the
    // flag to false and back to true.
    LaunchedEffect(key1 = resetDelete) {
        // A false value is the caller clearing the request, so the row is left where it is.
        if (resetDelete) {
            coroutineScope.launch {
                // reset() is a suspending call that animates the row back to the settled state.
                dismissState.reset()
            }
        }
    }
    // The background is drawn under the content and shows only as the content slides aside.
    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = {
            val color = when (dismissState.dismissDirection) {
                // Start-to-end dismissal is disabled below, so this case only paints transparent
                // while the row is being dragged that way.
                SwipeToDismissBoxValue.StartToEnd -> Color.Transparent
                // This is the delete direction. It fills the exposed strip with the theme's
                // negativeContent color behind the trash icon and label.
                SwipeToDismissBoxValue.EndToStart -> MaterialTheme.colorScheme.negativeContent
                // The when must cover every SwipeToDismissBoxValue. The settled case gets a fixed
                // magenta that stays hidden behind the row at rest.
                SwipeToDismissBoxValue.Settled -> Color.Magenta
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The align call overrides the outer TopStart alignment, so the icon and label sit
                // vertically centred at the trailing edge, the side that a left swipe uncovers.
                Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                    // The icon sits centred above the label text.
                    Column {
                        Icon(
                            painter = painterResource(DesignR.drawable.ic_trash_outlined),
                            contentDescription = "Remove",
                            modifier = Modifier
                                .size(16.dp)
                                .align(Alignment.CenterHorizontally),
                            tint = MaterialTheme.colorScheme.background
                        )
                        // The 6dp top padding separates the label from the trash icon above it.
                        Text(
                            modifier = Modifier.padding(top = 6.dp),
                            text = stringResource(R.string.delete_cart_product),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        },
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = true,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The thumbnail is a fixed 62 by 80dp. The clip after the border keeps the image
                // inside the same 8dp rounded corners.
                Box(
                    modifier = Modifier
                        .border(
                            1.dp,
                            MaterialTheme.colorScheme.border,
                            RoundedCornerShape(8.dp)
                        )
                        .clip(RoundedCornerShape(8.dp))
                        .size(width = 62.dp, height = 80.dp)
                        .clickable {
                            // The click goes only to the view model, with integrationId, branchId
                            // and cartType. This row does not navigate by itself.
                            cartViewModel.onEvent(
                                CartEvents.OnProductClicked(
                                    uiCartProductItem.integrationId,
                                    uiCartProductItem.branchId,
                                    cartType,
                                )
                            )
                        }
                ) {
                    // The image fills the whole fixed thumbnail box.
                    LoadImage(
                        uiCartProductItem.imageUrl,
                        modifier = Modifier.fillMaxSize(),
                        ""
                    )
                }
                // The spacer adds a fixed gap between the thumbnail and the text column.
                Spacer(modifier = Modifier.width(8.dp))
                // Name, optional variant and the price row are stacked with 8dp between each.
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The product name is always shown, in the primary color.
                    Text(
                        text = uiCartProductItem.name,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // A blank variant name, such as "" or only spaces, skips this line entirely.
                    // The column then holds two children instead of three.
                    if (uiCartProductItem.variantName.isNotBlank())
                        Text(
                            text = uiCartProductItem.variantName,
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.bodySmall
                        )

                    // This row holds the price on the left and, after a weighted spacer, the
                    // status or quantity controls on the right.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A discounted item shows two prices. The price the customer pays comes
                        // first, in the negative color, followed by the struck-through original.
                        if (uiCartProductItem.isDiscount) {
                            // totalPrice is already a formatted string, and it is shown as given.
                            Text(
                                text = uiCartProductItem.totalPrice,
                                color = MaterialTheme.colorScheme.negativeContent,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // A small gap separates the current price from the struck-through
                            // original.
                            Spacer(modifier = Modifier.width(6.dp))
                            // A smaller style with a line through it marks this as the price
                            // before the discount.
                            Text(
                                text = uiCartProductItem.totalOriginalPrice,
                                color = MaterialTheme.colorScheme.outline,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    textDecoration = TextDecoration.LineThrough
                                )
                            )
                        } else {
                            // Without a discount, only totalPrice is shown, in the ordinary text
                            // color.
                            Text(
                                text = uiCartProductItem.totalPrice,
                                color = MaterialTheme.colorScheme.onBackground,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        // The weighted spacer takes the leftover width of this row, which pushes
                        // the label or stepper to its end.
                        Spacer(modifier = Modifier.weight(1f))
                        // The error state takes priority. When showErrorLabel is true, the
                        // quantity stepper is not shown even for non-Digital carts.
                        if (uiCartProductItem.showErrorLabel) {
                            // The 6dp padding comes before height, so it lies outside the fixed
                            // 22dp height. wrapContentHeight then vertically centres the status
                            // text inside those 22dp.
                            Text(
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                                    .border(
                                        1.dp,
                                        MaterialTheme.colorScheme.borderActive,
                                        RoundedCornerShape(6.dp)
                                    )
                                    .background(
                                        MaterialTheme.colorScheme.disabledContent,
                                        RoundedCornerShape(6.dp)
                                    )
                                    .padding(6.dp)
                                    .height(22.dp)
                                    .wrapContentHeight(),
                                text = uiCartProductItem.cartItemStatusText,
                                color = MaterialTheme.colorScheme.onPrimary,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.labelSmall
                            )
                            // This gap sits between the status label and its delete button.
                            Spacer(modifier = Modifier.width(12.dp))
                            // The delete button sends OnProductDelete with cartId and the item's
                            // id directly. Unlike the stepper, it does not pass through the
                            // onDelete callback.
                            Button(
                                onClick = {
                                    cartViewModel.onEvent(
                                        CartEvents.OnProductDelete(
                                            cartId,
                                            uiCartProductItem.id
                                        )
                                    )
                                },
                                modifier = Modifier
                                    .size(20.dp)
                                    .align(Alignment.CenterVertically),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.onBackground,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.surface
                                ),
                                elevation = ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp),
                                contentPadding = PaddingValues(2.dp)
                            ) {
                                // The trash icon sits in a 20dp button with 2dp content padding,
                                // which leaves room for the 16dp icon.
                                Icon(
                                    painter = painterResource(DesignR.drawable.ic_trash_outlined),
                                    contentDescription = "delete",
                                    modifier = Modifier.size(16.dp),
                                    tint = MaterialTheme.colorScheme.negativeContent
                                )
                            }
                        } else if (cartType != Cart.CartType.Digital) {
                            // Digital carts without an error show no quantity controls at all.
                            // Every other cart type gets this rounded stepper.
                            Row(
                                modifier = Modifier
                                    .background(
                                        MaterialTheme.colorScheme.surface,
                                        RoundedCornerShape(12.dp)
                                    ),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The 4dp padding is on the outer start side only, and it sits
                                // outside the 24dp button so that button keeps its full size.
                                Button(
                                    onClick = {
                                        // At quantity 1 the decrease button removes the item instead
                                        if (uiCartProductItem.quantity == 1) onDelete(uiCartProductItem)
                                        else cartViewModel.onEvent(
                                            CartEvents.OnDecreaseClicked(
                                                uiCartProductItem
                                            )
                                        )
                                    },
                                    modifier = Modifier
                                        .padding(start = 4.dp, top = 4.dp, bottom = 4.dp)
                                        .size(24.dp)
                                        .align(Alignment.CenterVertically),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.surface,
                                        contentColor = MaterialTheme.colorScheme.onBackground,
                                        disabledContainerColor = MaterialTheme.colorScheme.surface,
                                        disabledContentColor = MaterialTheme.colorScheme.surface
                                    ),
                                    elevation = ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp),
                                    contentPadding = PaddingValues(0.dp)
                                ) {
                                    // The icon follows the same rule as the click handler. For
                                    // example, quantity 1 shows the trash icon and calls onDelete,
                                    // while quantity 3 shows a minus and sends OnDecreaseClicked.
                                    if (uiCartProductItem.quantity == 1) {
                                        Icon(
                                            painter = painterResource(DesignR.drawable.ic_trash_outlined),
                                            contentDescription = "delete",
                                            modifier = Modifier.size(16.dp),
                                            tint = MaterialTheme.colorScheme.negativeContent
                                        )
                                    } else {
                                        // The minus icon appears for every quantity other than 1.
                                        Icon(
                                            painter = painterResource(DesignR.drawable.ic_minus),
                                            contentDescription = "minus",
                                            modifier = Modifier.size(16.dp),
                                            tint = MaterialTheme.colorScheme.primary
                                        )
                                    }
                                }
                                // A fixed gap keeps the number apart from the decrease button.
                                Spacer(modifier = Modifier.width(12.dp))
                                // While isQuantityLoading is true, a 12dp spinner takes the place
                                // of the number. The buttons on either side stay enabled.
                                if (uiCartProductItem.isQuantityLoading) {
                                    PikLoadingIndicator(
                                        modifier = Modifier
                                            .size(12.dp)
                                            .align(Alignment.CenterVertically)
                                    )
                                } else {
                                    // The raw Int quantity is shown as text, with no formatting.
                                    Text(
                                        modifier = Modifier
                                            .align(Alignment.CenterVertically),
                                        text = uiCartProductItem.quantity.toString(),
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }
                                // The same 12dp gap is used on both sides of the number, so it
                                // stays centred between the buttons.
                                Spacer(modifier = Modifier.width(12.dp))
                                // Increase always goes straight to the view model with the whole
                                // item. Unlike decrease, it has no special case for any quantity.
                                Button(
                                    onClick = {
                                        cartViewModel.onEvent(
                                            CartEvents.OnIncreaseClicked(
                                                uiCartProductItem
                                            )
                                        )
                                    },
                                    modifier = Modifier
                                        .padding(top = 4.dp, end = 4.dp, bottom = 4.dp)
                                        .size(24.dp)
                                        .align(Alignment.CenterVertically),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.surface,
                                        contentColor = MaterialTheme.colorScheme.onBackground,
                                        disabledContainerColor = MaterialTheme.colorScheme.surface,
                                        disabledContentColor = MaterialTheme.colorScheme.surface
                                    ),
                                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                                    contentPadding = PaddingValues(0.dp)
                                ) {
                                    // The plus icon uses the primary tint, the same as the minus
                                    // icon it mirrors.
                                    Icon(
                                        painter = painterResource(DesignR.drawable.ic_plus),
                                        contentDescription = "plus",
                                        modifier = Modifier.size(16.dp),
                                        tint = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
