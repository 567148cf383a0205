/*
 * Renders a scrollable list of payment methods as selectable rows, with a close icon above them
 * and an add-card button below. The overload that takes the navigator wraps the stateless overload
 * and turns each callback into a navigation call: dismissing goes back, while picking a method or
 * adding a card returns to the payment screen with a result. The stateless overload keeps no
 * selection state of its own; it reads the isSelected and isEnabled flags on each item in the
 * array. getMapIcon picks each row's icon from the method type and, for credit cards, from the
 * card scheme.
 */
package com.zenrara.payment.presentation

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.R
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.zenrara.core.designSystem.R as DesignSystemR

@Composable
fun PaymentMethodScreen(
    navigator: PaymentNavigator,
    paymentMethods: Array<UiPaymentMethod>
) {

    // The selection result carries only paymentLabel, so the receiving screen gets just the label
    // string and not the whole UiPaymentMethod.
    return PaymentMethodScreen(
        paymentMethods = paymentMethods,
        onDismiss = { navigator.navigateBack() },
        onPaymentMethodSelected = { method ->
            navigator.navigateBackToPaymentScreen(
                PaymentMethodScreenResult.SelectNewPaymentMethod(method.paymentLabel)
            )
        },
        onAddNewCard = {
            navigator.navigateBackToPaymentScreen(
                PaymentMethodScreenResult.AddNewCard
            )
        }
    )
}

@Composable
fun PaymentMethodScreen(
    paymentMethods: Array<UiPaymentMethod>,
    onDismiss: () -> Unit,
    onPaymentMethodSelected: (UiPaymentMethod) -> Unit,
    onAddNewCard: () -> Unit
) {
    // verticalScroll comes before padding, so the horizontal inset scrolls with the content.
    // navigationBarsPadding keeps the bottom button clear of the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = MaterialTheme.spacing.contentSpacing)
            .navigationBarsPadding()
    ) {
        Spacer(Modifier.height(18.dp))

        // A Box lets the title and the close icon overlap in one row, so the title stays centred
        // across the full width however wide the icon is.
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                modifier = Modifier.align(Alignment.TopCenter),
                text = stringResource(R.string.lbl_payment_method),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium
            )
            Icon(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .composed {
                        // Click handling without a ripple indication
                        val interactionSource = remember { MutableInteractionSource() }
                        combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onLongClick = {},
                            onClick = {
                                onDismiss()
                            }
                        )
                    },
                painter = painterResource(DesignSystemR.drawable.ic_x_close),
                contentDescription = "close",
                tint = MaterialTheme.colorScheme.primary
            )
        }

        Spacer(Modifier.height(18.dp))

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each array element becomes one PikSelector, in array order. An empty array leaves
            // only the header and the add-card button.
            paymentMethods.forEach { method ->
                val outlineVariant = MaterialTheme.colorScheme.outlineVariant
                // outlineVariant is the dimmed colour for disabled rows; it is reused below for
                // the sub-label, the icon and the check mark.
                val labelColor =
                    if (method.isEnabled.not())
                        outlineVariant
                    else
                        MaterialTheme.colorScheme.onBackground
                PikSelector(
                    modifier = Modifier.fillMaxWidth(),
                    selected = method.isSelected,
                    enabled = method.isEnabled,
                    onClick = { onPaymentMethodSelected(method) }
                ) {
                    // Color.Unspecified leaves the drawable's own colours untouched for enabled
                    // non-cash methods. Cash is always tinted primary, even when disabled, because
                    // the second branch ignores isEnabled. For example, a disabled VISA row falls
                    // to else and gets outlineVariant, while a disabled CASH row still gets
                    // primary.
                    val iconColor =
                        when {
                            method.isEnabled && method.paymentMethodType != PaymentMethodType.CASH -> {
                                Color.Unspecified
                            }

                            method.paymentMethodType == PaymentMethodType.CASH -> {
                                MaterialTheme.colorScheme.primary
                            }

                            else -> outlineVariant
                        }
                    Icon(
                        painter = painterResource(method.getMapIcon()),
                        contentDescription = "",
                        modifier = Modifier
                            .height(24.dp),
                        tint = iconColor
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) makes the label row take the remaining width, which pushes the
                    // check icon to the end of the selector.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = method.paymentLabel,
                            color = labelColor,
                            style = MaterialTheme.typography.labelLarge
                        )

                        // The sub-label and the spacers on both sides of it are added only when
                        // showPaymentSubLabel is true; otherwise the main label stands alone.
                        if (method.showPaymentSubLabel) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = method.paymentSubLabel,
                                color = if (method.isEnabled)
                                    MaterialTheme.colorScheme.outline
                                else
                                    outlineVariant,
                                style = MaterialTheme.typography.bodyExtraSmall
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }
                    // A row that is selected but disabled still shows the check, tinted
                    // outlineVariant instead of primary.
                    if (method.isSelected) {
                        val checkColor =
                            if (method.isEnabled) MaterialTheme.colorScheme.primary
                            else outlineVariant
                        Icon(
                            painter = painterResource(DesignSystemR.drawable.ic_check),
                            contentDescription = "Check",
                            tint = checkColor
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        // Alignment.CenterHorizontally centres the button within the outer Column, and
        // onAddNewCard is passed straight through with no wrapping.
        PikTextButton(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = stringResource(R.string.add_new_card_with_plus),
            onClick = onAddNewCard,
            textStyle = MaterialTheme.typography.labelMedium.copy(textDecoration = TextDecoration.Underline)
        )
    }
}

/**
 * The when is used as an expression that returns Int, so every PaymentMethodType must have a
 * branch. Adding an enum value breaks compilation until a branch is added here.
 */
fun UiPaymentMethod.getMapIcon(): Int = when (paymentMethodType) {
    PaymentMethodType.APPLE_PAY -> DesignSystemR.drawable.ic_apple_pay
    PaymentMethodType.SAMSUNG_PAY -> DesignSystemR.drawable.ic_samsung_pay
    PaymentMethodType.CASH -> DesignSystemR.drawable.ic_cod
    // Credit cards are the only type whose icon depends on a second field. The nested when selects
    // by cardScheme and must also cover every scheme.
    PaymentMethodType.CREDIT_CARD -> {
            when (cardScheme) {
                CardScheme.VISA -> DesignSystemR.drawable.ic_visa
                CardScheme.MASTERCARD -> DesignSystemR.drawable.ic_master_card
                CardScheme.AMERICAN_EXPRESS -> DesignSystemR.drawable.ic_amex
                CardScheme.MADA -> DesignSystemR.drawable.ic_mada
        }
    }
    PaymentMethodType.TAMARA -> DesignSystemR.drawable.ic_tamara
    // OTHER reuses the same ic_cod drawable as CASH. Unlike CASH, it gets no forced primary tint
    // in the screen above.
    PaymentMethodType.OTHER -> DesignSystemR.drawable.ic_cod
}
