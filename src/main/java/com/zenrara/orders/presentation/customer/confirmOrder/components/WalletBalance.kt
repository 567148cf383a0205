/*
 * Draws one row with a checkbox, a wallet icon and a label that shows the given balance, for
 * choosing to pay from the wallet. The checkbox keeps its own checked flag, seeded from
 * initialChecked, and reports each toggle through onCheck without passing the new value. When
 * enabled is false, the checkbox is disabled and the icon and label use the surface colour.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R

@Composable
fun WalletBalance(
    balance: String,
    initialChecked: Boolean,
    enabled: Boolean,
    onCheck: () -> Unit
) {
    // initialChecked is read only on first composition, and rememberSaveable keeps the flag across
    // recreation. A later change to initialChecked does not move the box, so the caller must track
    // toggles through onCheck.
    val state = rememberSaveable { mutableStateOf(initialChecked) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The flag is flipped by hand instead of being set from the callback's argument, and then
        // onCheck runs.
        Checkbox(
            checked = state.value,
            onCheckedChange = {
                state.value = !state.value
                onCheck.invoke()
            },
            colors = CheckboxDefaults.colors(
                checkedColor = MaterialTheme.colorScheme.primary
            ),
            enabled = enabled
        )
        Icon(
            painter = painterResource(R.drawable.ic_wallet),
            contentDescription = "",
            tint = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
        )
        Spacer(modifier = Modifier.width(6.dp))
        // The balance string is inserted into the msg_use_wallet resource as its format argument.
        Text(
            text = stringResource(com.zenrara.orders.R.string.msg_use_wallet, balance),
            color = if (enabled) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.surface,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
