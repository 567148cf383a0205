/*
 * Provides a modal bottom sheet shell and a confirm-or-cancel alert body to place inside it. The
 * shell sets the background color, rounded top corners, no drag handle and status-bar insets, then
 * renders whatever content lambda it is given. The alert body stacks a close icon, a centered
 * message and two full-width buttons. The caller owns the SheetState and both callbacks, so hiding
 * the sheet after a choice is left to them.
 */
package com.zenrara.core.designSystem.components

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat

import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.titleExtraSmall

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PikModalBottomSheet(
    modalBottomSheetState: SheetState,
    onDismissRequest: () -> Unit,
    sheetContent: @Composable () -> Unit
) {
    // The empty dragHandle lambda draws no handle. Only status-bar insets are applied here, so the
    // content has to pad itself for the navigation bar, as PikAlertSheetContent does.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = modalBottomSheetState,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = {},
        contentWindowInsets = { WindowInsets.statusBars },
        shape = RoundedCornerShape(
            topStart = 20.dp,
            topEnd = 20.dp
        ),
        content = { sheetContent() }
    )
}

@Suppress("NAME_SHADOWING")
@Composable
fun PikAlertSheetContent(
    modifier: Modifier = Modifier,
    alertMsg: String,
    confirmLabel: String,
    cancelLabel: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // Modifiers apply in order, so the navigation-bar inset is added inside the 24 dp padding
    // rather than replacing it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(24.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_x_close),
            contentDescription = "Close",
            modifier = Modifier
                .align(Alignment.End)
                // Click without ripple indication
                .composed {
                    // The remember call inside composed keeps one interaction source per use of
                    // this modifier across recompositions instead of making a new one on each
                    // pass.
                    val interactionSource = remember { MutableInteractionSource() }
                    // Passing an empty onLongClick means a long press on the icon does nothing,
                    // while a tap still runs onCancel.
                    combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onLongClick = {},
                        onClick = onCancel,
                    )
                },
            tint = MaterialTheme.colorScheme.primary,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The text spans the full width, so TextAlign.Center centers it across the sheet even
        // though the parent column aligns its children to the start.
        Text(
            modifier = Modifier
                .fillMaxWidth(),
            text = alertMsg,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleExtraSmall,
            color = MaterialTheme.colorScheme.onBackground,
        )

        Spacer(modifier = Modifier.height(24.dp))

        // spacedBy puts 14 dp between the two buttons, and no gap above the first or below the
        // last.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Only this button calls onConfirm, and it is drawn with the theme's negative
            // container and content colors.
            PikMainButton(
                modifier = Modifier.fillMaxWidth(),
                containerColor = MaterialTheme.colorScheme.negativeContainer,
                contentColor = MaterialTheme.colorScheme.negativeContent,
                text = confirmLabel,
                onClick = onConfirm,
            )

            // This button calls the same onCancel as the close icon, so both ways out behave the
            // same.
            PikTextButton(
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.bodyLarge,
                text = cancelLabel,
                contentColor = MaterialTheme.colorScheme.outlineVariant,
                onClick = onCancel,
            )
        }

    }
}
