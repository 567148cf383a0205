/*
 * Draws a vertically stacked update prompt made of an image, a title, a centered message and a
 * full-width update button, with an optional cancel text button below. It holds no state of its
 * own and passes both clicks straight to the caller's lambdas, so the caller decides what updating
 * or closing does. showCancelButton alone decides whether the user is offered a way to dismiss.
 */
package com.zenrara.versionchecker.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.versionChecker.R as VersionCheckerR

@Composable
internal fun UpdatePopup(
    onClickUpdate: () -> Unit,
    onClickClose: () -> Unit,
    showCancelButton: Boolean
) {
    // Column alignment centers each child's box, including the image and title.
    Column(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 32.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painter = painterResource(R.drawable.ic_update),
            contentDescription = ""
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = stringResource(VersionCheckerR.string.update_app),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelLarge
        )

        Spacer(modifier = Modifier.height(16.dp))

        // TextAlign.Center is still needed because the column centers only the Text box, not the
        // lines inside a wrapping message.
        Text(
            text = stringResource(VersionCheckerR.string.update_app_message),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(16.dp))

        // fillMaxWidth stretches the button to the column's width less the 16dp padding on each
        // side.
        PikMainButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(VersionCheckerR.string.action_update_app),
            onClick = onClickUpdate
        )

        // The spacer lives inside this branch, so no 16dp gap is left under the update button when
        // cancel is hidden.
        if (showCancelButton) {
            Spacer(modifier = Modifier.height(16.dp))

            PikTextButton(
                text = stringResource(VersionCheckerR.string.action_cancel_update_app),
                contentColor = MaterialTheme.colorScheme.outlineVariant,
                textStyle = MaterialTheme.typography.labelLarge,
                onClick = onClickClose,
            )
        }
    }
}
