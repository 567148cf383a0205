/*
 * Renders a row of order-type choices (delivery, gift, pickup) as equal-width bordered buttons,
 * each with an icon and a label, and reports the tapped type to the caller. OrderTypeList builds
 * one OrderTypeButton per OrderOptionsUi and wraps the callback so the button only signals a tap
 * while the list supplies that option's type. Selected and enabled state arrive with each option,
 * and neither composable stores selection, so the highlight moves only when the caller passes an
 * updated list. Disabled options still render, but they show no ripple and ignore taps.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.OrderOptionsUi
import com.zenrara.orders.presentation.customer.createOrder.data.UiOrderType

@Composable
fun OrderTypeList(orderTypeList: List<OrderOptionsUi>, onSelected:  (UiOrderType) -> Unit) {
    Column(
        Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Spacer(Modifier.height(6.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {

            // Each button gets weight 1f, so with three options each takes a third of the width
            // left after the two 20dp gaps. An empty list draws only the top spacer.
            orderTypeList.forEach { ui ->

                OrderTypeButton(
                    modifier = Modifier.weight(1f),
                    ui,
                    onSelected = {
                        onSelected(ui.type)
                    }
                )
            }

        }
    }
}

@Composable
fun OrderTypeButton(modifier : Modifier, orderType : OrderOptionsUi, onSelected: () -> Unit) {
    // This when is used as a value with no else branch, so a new UiOrderType fails to compile here
    // and in the icon mapping until it is given a label and a drawable.
    val text = when(orderType.type) {
        UiOrderType.DELIVERY -> stringResource(R.string.lbl_delivery)
        UiOrderType.GIFT -> stringResource(R.string.lbl_gift)
        UiOrderType.PICKUP -> stringResource(R.string.lbl_pickup)
    }
    val icon = when(orderType.type) {
        UiOrderType.DELIVERY -> com.zenrara.core.designSystem.R.drawable.ic_car_outlined
        UiOrderType.GIFT -> com.zenrara.core.designSystem.R.drawable.ic_gift_outlined
        UiOrderType.PICKUP -> com.zenrara.core.designSystem.R.drawable.ic_house_outlined
    }
    // Only a selected option gets a visible outline. The others still draw the border, in a
    // transparent color.
    val outline = if(orderType.isSelected) MaterialTheme.colorScheme.primary else Color.Transparent
    // Disabled options get a faint outlineVariant fill at 15% alpha over the plain background
    // colour.
    val bg = if(!orderType.isEnable) MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.15f) else MaterialTheme.colorScheme.background

    // The modifier stays clickable for disabled options. The ripple colour is transparent for
    // them, so a tap shows no feedback and reaches the guard below, which drops it.
    Box(
        modifier
            .border(1.dp, outline, RoundedCornerShape(6.dp))
            .background(bg)
            .clip(RoundedCornerShape(6.dp))
            .clickable (
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    color = if(orderType.isEnable) Color.Unspecified else Color.Transparent
                ),
            ){
                // Disabled options ignore clicks
                if(orderType.isEnable) {

                    // The button's callback takes no argument, because OrderTypeList binds the
                    // option's type when it builds each button.
                    onSelected()
                }
            },
        contentAlignment = Alignment.TopStart
    ){
        // The icon and label are centred in the box with 8dp above and below.
        Row(Modifier.align(Alignment.Center).padding(top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // Selection is checked first, so an option that is both selected and disabled shows
            // the primary tint, not the dimmed one.
            Icon(
                painter = painterResource(icon),
                contentDescription = "",
                tint =  if(orderType.isSelected) MaterialTheme.colorScheme.primary  else if(!orderType.isEnable) MaterialTheme.colorScheme.onBackground.copy(0.25f) else  MaterialTheme.colorScheme.onBackground
            )

            Spacer(Modifier.width(6.dp))

            // The label follows the same colour priority as the icon. A selected option also
            // switches from bodyMedium to labelMedium.
            Text(
                text = text, modifier = Modifier.align(Alignment.CenterVertically),
                color = if(orderType.isSelected) MaterialTheme.colorScheme.primary else if(orderType.isEnable) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onBackground.copy(0.25f),
                style =  if(orderType.isSelected) MaterialTheme.typography.labelMedium  else MaterialTheme.typography.bodyMedium
            )
        }
    }
}
