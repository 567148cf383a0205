/*
 * Draws one bordered row, 52dp tall, that sums up the chosen payment method: a leading icon, the
 * label with an optional sub-label, and a trailing change prompt with a forward arrow. The
 * composable reads only the UiPaymentMethod it is given and keeps no state of its own. A null
 * method still draws the border, an empty label and the trailing prompt, so the row keeps its size
 * before a method is picked.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.border
import com.zenrara.orders.R
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.getMapIcon
import com.zenrara.payment.presentation.data.UiPaymentMethod

@Composable
fun PaymentMethod(
    method: UiPaymentMethod?
) {
        // The border is applied before the padding, so the outline follows the full 52dp box and
        // the 8dp inset affects only the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.border,
                    shape = RoundedCornerShape(6.dp)
                )
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            // The leading icon and its 5dp gap appear only when a method exists; when it is null,
            // the label starts at the left edge.
            method?.let{
                // Non-cash methods use Image, so the drawable keeps its own colours. Cash goes
                // through Icon, which tints it with the theme's primary colour. Both get the
                // drawable id from getMapIcon and use the label as content description.
                if (method.paymentMethodType != PaymentMethodType.CASH) {
                    Image(
                        painter = painterResource(id = method.getMapIcon()),
                        contentDescription = method.paymentLabel,
                    )
                } else {
                    Icon(
                        painter = painterResource(method.getMapIcon()),
                        contentDescription = method.paymentLabel,
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
            }

            // weight(1f) gives this middle section all the width left after the icon and the
            // trailing prompt, which pushes the prompt to the right end.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Long sub-labels are stacked under the label instead of beside it
                if(method?.showPaymentSubLabel == true && method.paymentSubLabel.length>25){
                    // This branch runs only when the sub-label is enabled and longer than 25
                    // characters. For example, a 30-character sub-label stacks under the label,
                    // while a 25-character one stays inline. The == true check fails for null, so
                    // method is smart-cast to non-null here.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The label is still limited to one line with an ellipsis, and a null
                        // label shows as empty text.
                        Text(
                            text = method.paymentLabel ?: "",
                            style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr),
                            color = MaterialTheme.colorScheme.onBackground,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = method.paymentSubLabel,
                            style = MaterialTheme.typography.bodyExtraSmall,
                            color = MaterialTheme.colorScheme.outline,
                        )
                    }
                }else{
                    // The inline layout covers a null method, a hidden sub-label, and a sub-label
                    // of 25 characters or fewer.
                    Text(
                        text = method?.paymentLabel?:"",
                        style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr),
                        color = MaterialTheme.colorScheme.onBackground,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    method?.let {
                        // The sub-label follows the label after an 8dp gap. Unlike the label, it
                        // sets no maxLines or overflow.
                        if(method.showPaymentSubLabel){
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = method.paymentSubLabel,
                                style = MaterialTheme.typography.bodyExtraSmall,
                                color = MaterialTheme.colorScheme.outline,
                            )
                        }
                    }
                }
            }

            // The trailing prompt is drawn whatever the method is, with the arrow after the
            // localized change text.
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left-to-right text direction is forced here, the same as for the labels.
                Text(
                    text = stringResource(R.string.lbl_change),
                    style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr),
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.width(5.dp))
                Icon(
                    painter =  painterResource(com.zenrara.core.designSystem.R.drawable.ic_arrow_forward),
                    contentDescription = "",
                    tint   =  MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
}
