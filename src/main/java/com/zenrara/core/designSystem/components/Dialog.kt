/*
 * Shows a Material 3 alert dialog in which every text and action is optional. Gaps are filled with
 * defaults: the app name as title, an OK label, an empty message and callbacks that do nothing.
 * Dismissing the dialog runs the same negative action as the cancel button.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R

/**
 * The confirm button is always drawn, while the cancel button depends on its label. The title and
 * message are always black and do not follow the theme.
 */
@Composable
fun PikAlertDialog(
    title: String?,
    message: String?,
    positiveActionText: String?,
    negativeActionText: String?,
    positiveAction: (() -> Unit)?,
    negativeAction: (() -> Unit)?,
) {
    // A back press or a tap outside calls negativeAction, just like cancel. If negativeAction is
    // null, dismissal does nothing, and the dialog stays on screen for as long as the caller keeps
    // composing it.
    AlertDialog(
        onDismissRequest = negativeAction ?: {},
        confirmButton = {
            PikTextButton(
                text = positiveActionText ?: stringResource(R.string.ok),
                onClick = positiveAction ?: {},
                contentColor = MaterialTheme.colorScheme.primary,
            )
        },
        dismissButton = {
            if (!negativeActionText.isNullOrEmpty()) {
                // This is reached only when the label is neither null nor empty, which smart-casts
                // negativeActionText to String. A null or "" label hides the button even when
                // negativeAction is set.
                PikTextButton(
                    text = negativeActionText,
                    contentColor = MaterialTheme.colorScheme.primary,
                    onClick = negativeAction ?: {},
                )
            }
        },
        title = {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                text = title ?: stringResource(R.string.app_name),
                style = MaterialTheme.typography.labelLarge,
                color = Color.Black,
                textAlign = TextAlign.Center
            )
        },
        text = {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                text = message ?: "",
                style = TextStyle(
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )
            )
        }
    )
}
