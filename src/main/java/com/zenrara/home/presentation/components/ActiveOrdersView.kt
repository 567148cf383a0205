/*
 * Renders the home screen's active-orders card from a list of UiActiveOrderItem. HandleOrders
 * decides whether anything is drawn, then chooses between a detailed single-order row and a
 * compact multi-order strip, passing the same callbacks down to both. Neither layout acts on taps
 * itself. Each tap is reported back up as opening one order, opening the full list, or dismissing
 * a rejected order. OrderStatusText turns an order state and shipment kind into a localized label
 * for the single-order row.
 */
package com.zenrara.home.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContainer
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.home.R
import com.zenrara.home.domain.model.OrderDetails
import com.zenrara.home.domain.model.OrderType
import com.zenrara.home.presentation.activeOrders.data.UiActiveOrderItem

/**
 * When the flag is off or the list is null, an empty Column is still laid out with the caller's
 * modifier. A list of exactly one order gets the detailed row inside a card with 6dp corners. Any
 * other size gets the logo strip inside an 8dp card. onViewAllOrdersClick reaches only the
 * multi-order layout, so a lone order offers no view-all link.
 */
@Composable
fun HandleOrders(
    modifier: Modifier,
    isActiveOrdersEnabled : Boolean,
    activeOrders : List<UiActiveOrderItem>?,
    onOrderClick : (UiActiveOrderItem) -> Unit,
    onOrderDismissed: (UiActiveOrderItem) -> Unit,
    onViewAllOrdersClick : () -> Unit,
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isActiveOrdersEnabled && activeOrders != null) {
            if (activeOrders.size == 1) {
                // The size check above guarantees one element, so firstOrNull cannot yield null
                // here; the let only unwraps the item.
                activeOrders.firstOrNull()?.let { item ->
                    Card (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        shape = RoundedCornerShape(6.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                    ) {
                        ShowSingleOrder(uiActiveOrderItem = item, onOrderClick = onOrderClick, onOrderDismissed = onOrderDismissed)
                    }
                }
            } else {
                Card (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    ShowMultipleOrders(
                        list = activeOrders,
                        onOrdersClick = onViewAllOrdersClick,
                        onOrderClick = onOrderClick,
                        onOrderDismissed = onOrderDismissed
                    )
                }
            }
        }
    }
}

/**
 * Lays out one order as its logo and store name on the left, and its status, arrow and optional
 * dismiss cross on the right. SpaceBetween pushes the two groups to opposite edges. The outer row
 * is the tap target that reports the whole order through onOrderClick.
 */
@Composable
fun ShowSingleOrder(
    uiActiveOrderItem: UiActiveOrderItem,
    onOrderClick: (UiActiveOrderItem) -> Unit,
    onOrderDismissed: (UiActiveOrderItem) -> Unit
) {

    Row(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .noRippleClickable {
                onOrderClick(uiActiveOrderItem)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        Row (
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Clip and border share the same 6dp rounded shape, so the background fill and the 1dp
            // outline follow identical corners on the 40dp tile.
            LoadImage(
                model = uiActiveOrderItem.storeLogoUrl,
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .size(40.dp)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.border,
                        shape = RoundedCornerShape(6.dp)
                    )
            )

            Spacer(
                modifier = Modifier
                    .width(8.dp)
            )

            Text(
                text = uiActiveOrderItem.storeName,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelSmall
            )
        }

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // isGlobalShipment comes from comparing the order type id with
            // ORDER_TYPE_GLOBAL_SHIPPING. This lets the same order state resolve to a different
            // label for global shipping than for other order types.
            OrderStatusText(
                orderStatus = uiActiveOrderItem.orderStatus.orderState,
                isGlobalShipment = uiActiveOrderItem.orderType.id == OrderType.ORDER_TYPE_GLOBAL_SHIPPING,
                rejectionReason = uiActiveOrderItem.rejectionName
            )

            Spacer(
                modifier = Modifier
                    .width(14.dp)
            )

            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_forward),
                contentDescription = "order details",
                modifier = Modifier
                    .size(16.dp),
                tint = MaterialTheme.colorScheme.primary
            )

            // A rejected order can be dismissed from the home.
            if (uiActiveOrderItem.orderStatus.orderState == OrderDetails.OrderState.REJECTED) {
                // Only REJECTED orders get this extra gap and cross. The cross hands the order to
                // onOrderDismissed, leaving the actual removal to whoever owns the list.
                Spacer(modifier = Modifier.width(14.dp))
                Icon(
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                    contentDescription = "dismiss order",
                    modifier = Modifier
                        .noRippleClickable { onOrderDismissed(uiActiveOrderItem) }
                        .size(16.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}

/**
 * Shows up to three store logos with status badges, a "+N" tile for any further orders, and a
 * view-all link with an arrow. The row as a whole calls onOrdersClick. Each logo has its own
 * handler that calls onOrderClick, and each badge can call onOrderDismissed. The list is nullable,
 * and a null list draws only the view-all side.
 */
@Composable
fun ShowMultipleOrders(
    list: List<UiActiveOrderItem>?,
    onOrdersClick: () -> Unit,
    onOrderClick: (UiActiveOrderItem) -> Unit,
    onOrderDismissed: (UiActiveOrderItem) -> Unit
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .noRippleClickable {
                onOrdersClick()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        Row (
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Row (
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Takes the first min(size, 3) orders. With 5 orders, subList(0, 3) shows three
                // logos. With 2 orders, subList(0, 2) shows both. The bound keeps subList inside
                // the list's range when it holds fewer than three items.
                list?.subList(0, if (list.size > 3) 3 else list.size)?.forEach { order ->
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {

                        LoadImage(
                            model = order.storeLogoUrl,
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    color = MaterialTheme.colorScheme.background,
                                    shape = RoundedCornerShape(6.dp)
                                )
                                .border(
                                    width = 1.dp,
                                    color = MaterialTheme.colorScheme.border,
                                    shape = RoundedCornerShape(6.dp)
                                )
                                .noRippleClickable {
                                    onOrderClick(order)
                                }
                                .size(40.dp)
                        )

                        // Active orders get positive colors and a check, while every other order
                        // gets negative colors and a cross. These three values are chosen together
                        // so the badge's fill, tint and glyph always agree.
                        val bgColor =
                            if (order.isActive) MaterialTheme.colorScheme.positiveContainer
                            else MaterialTheme.colorScheme.negativeContainer

                        val iconColor =
                            if (order.isActive) MaterialTheme.colorScheme.positiveContent
                            else MaterialTheme.colorScheme.negativeContent

                        val icon =
                            if (order.isActive) painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_check)
                            else painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close)

                        // The badge is aligned to the Box's bottom-end corner, then shifted 6dp
                        // right and down. Padding sits before size, so the badge is 16dp across
                        // around a 12dp glyph. On a 40dp logo it spans 24–40dp and then moves to
                        // 30–46dp, overhanging the logo's corner by 6dp. The theme background is
                        // painted first and bgColor is drawn over it. Any transparency in bgColor
                        // therefore blends with that background rather than with the logo.
                        Icon(
                            painter = icon,
                            contentDescription = "order status",
                            modifier = Modifier
                                // A rejected order's cross dismisses it from the home.
                                .clickable(enabled = order.orderStatus.orderState == OrderDetails.OrderState.REJECTED) {
                                    // The cross is drawn for every inactive order but is clickable
                                    // only when the state is REJECTED. On other inactive orders
                                    // the cross ignores taps.
                                    onOrderDismissed(order)
                                }
                                .offset(x = 6.dp, y = 6.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.background)
                                .background(bgColor)
                                .padding(2.dp)
                                .size(12.dp)
                                .align(Alignment.BottomEnd),
                            tint = iconColor
                        )

                    }

                    // An 8dp gap follows every logo, including the last, so the "+N" tile keeps
                    // the same spacing. The badge's 6dp overhang is drawn inside this gap, because
                    // offset does not change layout size.
                    Spacer(
                        modifier = Modifier
                            .width(8.dp)
                    )

                }
            }

            if (list != null) {
                // The tile counts the orders beyond the three logos shown; for example, 7 orders
                // display "+4". It appears only above three, matching the subList cap, so every
                // order is either shown as a logo or counted here.
                if (list.size > 3) {

                    // This tile has no clickable of its own and is not clipped or bordered like
                    // the logos, only filled with the 6dp rounded background.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(
                                color = MaterialTheme.colorScheme.background,
                                shape = RoundedCornerShape(6.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "+${list.size - 3}",
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                    }

                    Spacer(
                        modifier = Modifier
                            .width(8.dp)
                    )
                }
            }
        }

        // The view-all label and arrow sit at the far end through SpaceBetween. They carry no
        // handler of their own, so this side of the row relies on the row's onOrdersClick.
        Row (
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.view_active_orders),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall
            )

            Spacer(
                modifier = Modifier
                    .width(14.dp)
            )

            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_forward),
                contentDescription = "order details",
                modifier = Modifier
                    .size(16.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/**
 * Looks up the string resource id that the state's label returns for the given shipment kind, then
 * renders it as small primary-colored text. The horizontal padding keeps the label clear of the
 * arrow that follows it in the single-order row.
 */
@Composable
fun OrderStatusText(
    orderStatus: OrderDetails.OrderState,
    isGlobalShipment: Boolean,
    rejectionReason: String? = ""
) {

    Text(
        text = stringResource(id = orderStatus.label(isGlobalShipment)),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall
    )
}
