/*
 * Shows a Material 3 date picker, either inside a dialog with a save button or on its own, with
 * surface and onBackground colours from the theme. The caller owns the DatePickerState, so neither
 * callback passes a date; after onConfirm the caller reads the selection from that state.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R

@Composable
fun PikDatePickerDialog(
    modifier: Modifier = Modifier,
    title: String? = null,
    state: DatePickerState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Only a confirm button is given; back presses and outside taps go to onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            PikTextButton(
                text = stringResource(R.string.lbl_save),
                onClick = onConfirm
            )
        },
        colors = DatePickerDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onBackground,
        )
    ) {
        // The modifier styles the inner picker, not the dialog window.
        PikDatePicker(modifier, title, state)
    }
}

@Composable
fun PikDatePicker(
    modifier: Modifier = Modifier,
    title: String? = null,
    state: DatePickerState
) {
    DatePicker(
        state = state,
        modifier = modifier,
        title = title?.let {
            {
                Text(
                    text = it,
                    modifier = Modifier.padding(start = 24.dp, top = 24.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        },
        colors = DatePickerDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onBackground,
        )
    )
}
