/*
 * Renders one customer order as a list entry built from three stacked rows: a header with the
 * order number and creation date, a store row with logo, name and status label, and a product row
 * with the order's items and a forward arrow. The whole column reports taps through onOrderClick,
 * the logo has its own handler that calls onBranchClick, and product taps are passed to
 * OrderProductItems, which hands the tapped UiOrderProductItem back to onProductClick.
 */
package com.zenrara.orders.presentation.customer.orders.componentes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import com.zenrara.orders.presentation.customer.orders.color
import com.zenrara.orders.presentation.customer.orders.label

@Composable
fun OrderListItem(
    order: UiOrderItem,
    onOrderClick: () -> Unit,
    onBranchClick: () -> Unit,
    onProductClick: (UiOrderItem.UiOrderProductItem) -> Unit,
) {
    // The clickable modifier follows the horizontal padding, so the tap area covers the content
    // inside that padding; spacedBy puts 8dp between the three rows.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing, vertical = 0.dp)
                .noRippleClickable(onClick = onOrderClick),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With weight(1f) the order number takes all width the date does not need, which
            // pushes the content-sized date to the row's end.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.pik_order_number, order.orderId),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = order.createdOn,
                color = MaterialTheme.colorScheme.outlineVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Modifier order matters here: the border is drawn on the full 52dp box, the 2dp
            // padding then insets the clip, background and click handler, so the image sits inside
            // the border rather than under it.
            LoadImage(
                model = order.storeLogoUrl,
                modifier =
                    Modifier
                        .size(52.dp)
                        .border(1.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(4.dp))
                        .padding(2.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colorScheme.background, RoundedCornerShape(4.dp))
                        .noRippleClickable(onClick = onBranchClick),
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The name takes the space left between the logo and the status label, so a long name
            // cannot push the label out of the row.
            Text(
                modifier = Modifier.weight(1f),
                text = order.storeName,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelLarge,
                overflow = TextOverflow.Ellipsis,
            )

            // The label function gets true only when the order type id equals
            // ORDER_TYPE_GLOBAL_SHIPPING, which lets global shipping orders use different wording
            // for the same state; the color comes from the state alone.
            Text(
                text =
                    stringResource(
                        order.orderCustomerStatus.orderState.label(
                            order.orderCustomerType.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING
                        )
                    ),
                color = order.orderCustomerStatus.orderState.color,
                style = MaterialTheme.typography.labelMedium,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weighting the product items keeps the arrow icon at the row's end whatever the
            // number of items.
            OrderProductItems(
                modifier = Modifier.weight(1f),
                items = order.orderProductItems,
                onProductClick = onProductClick,
            )

            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_forward),
                contentDescription = "arrow forward",
                tint = MaterialTheme.colorScheme.outlineVariant,
            )
        }
    }
}
