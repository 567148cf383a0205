/*
 * Shows a panel asking the user to email support to delete their account, with a close icon and a
 * send-email button. The stateful overload reads the support address and subject from string
 * resources. It builds remembered callbacks for navigating back and for opening an email chooser,
 * then hands them to the stateless overload. The stateless overload only lays out the content and
 * forwards clicks to those callbacks.
 */
package com.zenrara.staticcontent.presentation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R as CoreR
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.staticContent.R
import com.zenrara.staticcontent.StaticContentNavigator

@Composable
internal fun DeleteAccountScreen(
    navigator: StaticContentNavigator,
) {
    val context = LocalContext.current
    val supportEmail = stringResource(id = R.string.pik_support_email)
    val deleteAccountTextSubject = stringResource(id = R.string.delete_account)
    // Remembering the bound reference, keyed on the navigator, keeps the same lambda across
    // recompositions, so the layout is not handed a new callback each time.
    val onDismiss = remember(navigator) { navigator::navigateBack }
    // Keyed on every value the lambda captures, so a changed address, subject or context yields a
    // fresh callback instead of one holding stale values.
    val onSendEmailClicked: () -> Unit = remember(supportEmail, deleteAccountTextSubject, context) {
        {
            // ACTION_SENDTO with a mailto URI limits matching activities to apps that handle that
            // scheme, with the resource address as recipient.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail")).apply {
                putExtra(Intent.EXTRA_SUBJECT, deleteAccountTextSubject)
                // Both body extras are empty strings, so only the subject arrives filled in.
                putExtra(Intent.EXTRA_TEXT, "")
                putExtra(Intent.EXTRA_HTML_TEXT, "")
            }
            // A chooser with a null title lets the user pick the app each time rather than using a
            // default.
            val chooser = Intent.createChooser(emailIntent, null)
            // Any exception thrown by startActivity is caught and shown as a short toast instead
            // of propagating out of the click handler.
            runCatching {
                context.startActivity(chooser)
            }.onFailure {
                Toast.makeText(
                    context,
                    "No email app found",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Delegates to the stateless overload, which takes only plain callbacks and so needs no
    // navigator or context.
    DeleteAccountScreen(
        onSendEmailClick = onSendEmailClicked,
        onDismiss = onDismiss,
    )
}

/**
 * Holds no state of its own besides the remembered scroll position; every action goes through the
 * two callbacks.
 */
@Composable
internal fun DeleteAccountScreen(
    onSendEmailClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Scrolling is applied before padding, so the 12dp and navigation-bar insets scroll with the
    // content rather than staying fixed around it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(12.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Clipping to CircleShape rounds the ends of the 27dp by 3.5dp bar, which is centred even
        // though the column aligns children to the start.
        PikDivider(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .width(27.dp)
                .clip(CircleShape),
            thickness = 3.5.dp,
        )
        Spacer(modifier = Modifier.height(18.dp))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting the logo.
            Icon(
                painter = painterResource(id = CoreR.drawable.ic_pik),
                contentDescription = "App logo",
                tint = Color.Unspecified,
                modifier = Modifier.align(Alignment.TopStart)
            )
            // Shares the full-width Box with the logo; TopEnd alignment puts it in the opposite
            // corner.
            Icon(
                painter = painterResource(id = CoreR.drawable.ic_x_close),
                contentDescription = "close",
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .composed {
                        // Click without ripple; long clicks are swallowed
                        combinedClickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onLongClick = {},
                            onClick = { onDismiss() },
                        )
                    },
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(id = R.string.delete_account_message),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Its own align modifier overrides the column's start alignment; tapping runs the email
        // callback from the stateful overload.
        PikMainButton(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = stringResource(id = R.string.delete_account_send_email),
            onClick = onSendEmailClick,
        )
    }
}
