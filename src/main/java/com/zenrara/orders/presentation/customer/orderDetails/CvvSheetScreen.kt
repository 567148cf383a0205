/*
 * Shows a bottom-sheet style prompt that collects a card CVV and reports it back through one of
 * two callbacks. The navigator overload adapts those callbacks to OrderNavigator, turning a submit
 * into navigateBackToOrderDetails with the entered text and a close-icon tap into the same call
 * with null. The inner overload owns the typed text as remembered state, feeds it to the
 * underlined text field, and reads it again both to decide whether the submit button is enabled
 * and to build the value passed to onSubmit.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikUnderLinedTextField
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.R

/**
 * Both outcomes return to order details; the cvv argument is the typed string on submit and null
 * on dismiss, which lets the destination tell a cancel from an entry.
 */
@Composable
fun CvvSheetScreen(
    navigator: OrderNavigator,
    cvvLength: Int,
    cardLastDigits: Int
){
    CvvSheetScreen(
        onSubmit = {
            navigator.navigateBackToOrderDetails(cvv = it)
        },
        cardLastDigits = cardLastDigits,
        cvvLength = cvvLength,
        onDismiss = {
            navigator.navigateBackToOrderDetails(cvv = null)
        }
    )
}

@Composable
fun CvvSheetScreen(
    cvvLength: Int,
    cardLastDigits: Int,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // Despite its name this holds only the entered CVV string, starting empty; remember keeps it
    // across recompositions, but it resets whenever this composable leaves the composition.
    val viewModel = remember{mutableStateOf("")}

    Column(
        Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .navigationBarsPadding(),
    ){
        // A 27dp by 3.5dp divider, clipped to a circle and centered, is drawn as a short rounded
        // bar at the top edge of the sheet.
        HorizontalDivider(
            modifier = Modifier.align(Alignment.CenterHorizontally).width(27.dp).clip(CircleShape),
            thickness = 3.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
        Spacer(Modifier.height(18.dp))
        Box(Modifier.fillMaxWidth()){
            Text(
                stringResource(R.string.payment_authentication_required),
                Modifier.align(Alignment.TopCenter),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )
            Icon(
                painterResource(com.zenrara.core.designSystem.R.drawable.ic_x_close),
                "close",
                // Clickable without ripple indication
                modifier = Modifier.align(Alignment.TopEnd).composed {
                    // Inside composed, remember gives each use of this modifier its own
                    // interaction source, kept across recompositions; only onClick has an effect,
                    // since onLongClick is empty.
                    val interactionSource = remember { MutableInteractionSource() }
                    combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onLongClick = {},
                        onClick = { onDismiss() }
                    )
                },
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth().align(Alignment.CenterHorizontally),
            Arrangement.Center,
            Alignment.Top
        ) {
            Icon(
                painterResource(com.zenrara.core.designSystem.R.drawable.ic_security),
                "security",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
            Spacer(Modifier.width(2.dp))
            Text(
                stringResource(R.string.please_enter_cvv_for_card_x, cardLastDigits),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )
        }
        Spacer(Modifier.height(16.dp))
        // Every edit is stored exactly as typed; the numeric keyboard only shapes input, and
        // nothing here trims or filters the text, so its length can go past cvvLength.
        PikUnderLinedTextField(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            viewModel.value,
            stringResource(R.string.cvv),
            leadingIcon = com.zenrara.core.designSystem.R.drawable.ic_cvv_input,
            style = MaterialTheme.typography.labelMedium,
            onValueChange = {viewModel.value = it},
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
        )
        Spacer(Modifier.height(24.dp))
        // Only length is compared: with cvvLength 3, "12" and "1234" leave the button disabled
        // while "123" enables it, and the click hands exactly that string to onSubmit.
        PikMainButton(
            Modifier.fillMaxWidth(),
            enabled = cvvLength == viewModel.value.length,
            text = stringResource(R.string.submit_cvv),
            onClick = {onSubmit(viewModel.value)},
        )
    }
}
