package com.zenrara.core.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenrara.core.designSystem.components.PikAlertDialog
import com.zenrara.core.ui.R

/**
 * Error dialog: the message (or a general one when it is null) with an OK button. OK runs
 * positiveAction; dismissing the dialog runs negativeAction.
 */
@Composable
fun ShowError(
    errorMessage: String?,
    positiveAction: (() -> Unit)?,
    negativeAction: (() -> Unit)?,
) {
    PikAlertDialog(
        title = stringResource(R.string.error),
        message = errorMessage ?: stringResource(R.string.general_error_message),
        positiveActionText = stringResource(R.string.ok),
        negativeActionText = null,
        positiveAction = positiveAction,
        negativeAction = negativeAction,
    )
}
