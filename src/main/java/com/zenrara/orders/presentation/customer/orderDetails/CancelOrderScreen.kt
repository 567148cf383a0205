/*
 * Runs a three-step order cancellation flow: confirm, pick a reason with an optional note, then a
 * success message. The internal wrapper collects the view model's state, passes events and
 * navigation down, and sends a dismiss event when the screen leaves composition. The stateless
 * overload holds the current step in local state. It moves that step only when the view model
 * raises one of three show-flags, then swaps among three child views. The child views only render
 * their arguments and report clicks. So each reason pick, note edit or submit goes out through
 * handleEvent and returns as new state before the UI changes.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zenrara.core.designSystem.animation.PikAnimatedContent
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.PikTextField
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderDetails.data.CancellationReason
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsEvents
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsState

/**
 * Connects the view model and navigator to the stateless screen below. The orderId is passed
 * through so that the submit event names the order being cancelled.
 */
@Composable
internal fun CancelOrderScreen(
    navigator: OrderNavigator,
    viewModel: OrderCustomerDetailsViewModel,
    orderId: Long,
) {
    // The initial OrderDetailsState is what gets drawn until the view model's stream emits, so the
    // first frame shows default values.
    val state = viewModel.orderDetailState.collectAsState(initial = OrderDetailsState())
    // Keyed on Unit, so the effect is set up once per entry into composition and not on each
    // recomposition. Its onDispose sends OnCancelOrderSheetDismiss whenever the screen leaves,
    // whether through navigateBack, navigateToHome or any other removal.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.onEvent(OrderDetailsEvents.OnCancelOrderSheetDismiss)
        }
    }
    // Dismiss is passed as a method reference and go-home as a lambda. Both end in navigation,
    // which removes this screen and fires the dispose event above.
    CancelOrderScreen(
        orderId = orderId,
        viewState = state.value,
        handleEvent = viewModel::onEvent,
        onDismissClick = navigator::navigateBack,
        onGoToHomeClick = { navigator.navigateToHome() },
    )
}

/**
 * Stateless form of the screen: it takes state in and sends events out, so it can be shown with a
 * hand-built OrderDetailsState. Only the current step is kept here.
 */
@Composable
fun CancelOrderScreen(
    orderId: Long,
    viewState: OrderDetailsState,
    handleEvent: (OrderDetailsEvents) -> Unit,
    onDismissClick: () -> Unit,
    onGoToHomeClick: () -> Unit,
) {
    // Starts on CONFIRM. It is held with remember, not a saved state, so it resets to CONFIRM
    // whenever this composable re-enters composition.
    val currentView = remember { mutableStateOf(CancelOrderViewTypes.CONFIRM) }

    // Re-runs whenever any of the three flags changes. The checks run in a fixed order and later
    // ones overwrite earlier ones, so SUCCESS beats REASON, which beats CONFIRM. For example,
    // confirmation=true and reason=true give REASON, and all three true give SUCCESS. If all three
    // are false, the step keeps whatever value it had before.
    LaunchedEffect(
        viewState.showCancellationSuccessView,
        viewState.showCancellationReasonView,
        viewState.showCancellationConfirmationView,
    ) {
        if (viewState.showCancellationConfirmationView) {
            currentView.value = CancelOrderViewTypes.CONFIRM
        }
        if (viewState.showCancellationReasonView) {
            currentView.value = CancelOrderViewTypes.REASON
        }
        if (viewState.showCancellationSuccessView) {
            currentView.value = CancelOrderViewTypes.SUCCESS
        }
    }

    // animateContentSize smooths the height change as steps of different sizes swap in.
    // verticalScroll keeps the taller reason step reachable on short screens.
    Column(
        modifier =
            Modifier.animateContentSize()
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The close icon shows on CONFIRM and SUCCESS but not on REASON, whose own bottom text
        // button handles dismissing.
        if (currentView.value != CancelOrderViewTypes.REASON) {
            Spacer(
                Modifier.height(8.dp),
            )
            // Close icon
            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                contentDescription = "Close",
                modifier =
                    Modifier.align(Alignment.End).clickable {
                        onDismissClick()
                    },
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        Spacer(
            Modifier.height(16.dp),
        )

        // The when block switches on the lambda's own types argument and not on currentView
        // directly, so each piece of content is chosen by the value handed to it.
        PikAnimatedContent(
            targetState = currentView.value,
        ) { types ->
            when (types) {
                CancelOrderViewTypes.SUCCESS -> {
                    CancelOrderSuccessView(onGoToHomeClick = onGoToHomeClick)
                }

                CancelOrderViewTypes.CONFIRM -> {
                    // Confirming only sends OnConfirmCancellationClick. The move to the reason
                    // step happens only after the view model sets showCancellationReasonView and
                    // the LaunchedEffect picks it up.
                    CancelConfirmationView(
                        onDismissClick = onDismissClick,
                        onConfirmCancelClick = {
                            handleEvent(
                                OrderDetailsEvents.OnConfirmCancellationClick,
                            )
                        },
                    )
                }

                CancelOrderViewTypes.REASON -> {
                    // A null note becomes an empty string for the text field. Whether submit is
                    // enabled or loading comes straight from state, so this screen does no
                    // checking of its own. Submit carries the orderId given to this screen.
                    CancellationReasonsView(
                        cancellationReasons = viewState.cancellationReasons,
                        cancellationNoteValue = viewState.cancellationNote ?: "",
                        cancelOrderSubmitButtonEnabled = viewState.isCancelOrderSubmitButtonEnabled,
                        cancellationLoading = viewState.cancellationLoading,
                        selectedReason = viewState.selectedCancellationReason,
                        onReasonClick = { handleEvent(OrderDetailsEvents.SetCancellationReason(it)) },
                        onNoteChange = { handleEvent(OrderDetailsEvents.SetCancellationNote(it)) },
                        onSubmitClick = { handleEvent(OrderDetailsEvents.CancelOrder(orderId)) },
                        onDismissClick = onDismissClick,
                    )
                }
            }
        }
    }
}

/**
 * First step: a question, a filled confirm button in the negative colours, and a plain text link
 * that dismisses.
 */
@Composable
fun CancelConfirmationView(
    onDismissClick: () -> Unit,
    onConfirmCancelClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(com.zenrara.orders.R.string.order_details_cancel_order_question),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(
            Modifier.height(24.dp),
        )

        PikMainButton(
            modifier =
                Modifier
                    .fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.negativeContainer,
            contentColor = MaterialTheme.colorScheme.negativeContent,
            text =
                stringResource(
                    com.zenrara.orders.R.string.order_action_delete_yes,
                ),
        ) {
            onConfirmCancelClick()
        }
        Spacer(
            Modifier.height(24.dp),
        )
        // The interaction source is remembered inside composed, so each element that uses this
        // modifier keeps its own source across recompositions.
        Text(
            stringResource(com.zenrara.orders.R.string.order_action_delete_no),
            modifier =
                Modifier
                    // Click without ripple; long clicks are consumed
                    .composed {
                        val interactionSource = remember { MutableInteractionSource() }
                        combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onLongClick = {},
                            onClick = { onDismissClick() },
                        )
                    },
            color = MaterialTheme.colorScheme.outlineVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * The opt-in is for FlowRow, which is marked experimental.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CancellationReasonsView(
    cancellationReasons: List<CancellationReason> = emptyList(),
    cancellationNoteValue: String,
    cancelOrderSubmitButtonEnabled: Boolean,
    cancellationLoading: Boolean,
    selectedReason: CancellationReason?,
    onReasonClick: (CancellationReason) -> Unit,
    onNoteChange: (String) -> Unit,
    onSubmitClick: () -> Unit,
    onDismissClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both texts use alignByBaseline, which takes precedence over the Row's Top alignment.
        // This lines up the titleMedium heading and the smaller labelMedium tag on a shared text
        // baseline.
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(com.zenrara.orders.R.string.order_cancel_what_went_wrong),
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(
                Modifier.width(4.dp),
            )
            Text(
                text = stringResource(com.zenrara.orders.R.string.order_cancel_required),
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colorScheme.outlineVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        Spacer(
            Modifier.height(16.dp),
        )
        // FlowRow wraps the chips onto extra lines when they overflow the width, with 8dp gaps
        // across and down.
        FlowRow(
            modifier =
                Modifier
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            cancellationReasons.forEach {
                // A chip is shown selected when it equals selectedReason. A null selection marks
                // no chip, and two list entries that compare equal would both show as selected.
                // Clicking passes the chip's reason up and does not change any local state.
                PikChip(
                    selected = it == selectedReason,
                    onClick = { onReasonClick(it) },
                    label = it.reasonLabel,
                )
            }
        }
        Spacer(
            Modifier.height(12.dp),
        )
        // The field is controlled: typed text appears only after the note comes back through
        // state. If the view model drops a change, the field keeps its old text.
        PikTextField(
            modifier =
                Modifier
                    .fillMaxWidth(),
            value = cancellationNoteValue,
            placeholder = stringResource(com.zenrara.orders.R.string.order_cancel_placeholder_note),
            onValueChange = onNoteChange,
        )
        Spacer(
            Modifier.height(24.dp),
        )
        PikMainButton(
            modifier =
                Modifier
                    .fillMaxWidth(),
            enabled = cancelOrderSubmitButtonEnabled,
            text =
                stringResource(
                    com.zenrara.orders.R.string.order_action_cancel_submit,
                ),
            isLoading = cancellationLoading,
        ) {
            onSubmitClick()
        }
        Spacer(
            Modifier.height(24.dp),
        )
        // The same clickable modifier as above is applied on top of the button's own onClick, and
        // both paths call onDismissClick.
        PikTextButton(
            modifier =
                Modifier.composed {
                    val interactionSource = remember { MutableInteractionSource() }
                    combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onLongClick = {},
                        onClick = { onDismissClick() },
                    )
                },
            text = stringResource(com.zenrara.orders.R.string.order_action_delete_no),
            contentColor = MaterialTheme.colorScheme.outlineVariant,
            textStyle = MaterialTheme.typography.bodyLarge,
            onClick = onDismissClick,
        )
    }
}

/**
 * Final step: an animation, two confirmation lines, and a go-home link. The close icon also stays
 * available on this step.
 */
@Composable
fun CancelOrderSuccessView(onGoToHomeClick: () -> Unit) {
    // The composition loads asynchronously. Until it finishes, result.value is null and
    // LottieAnimation draws nothing.
    val result =
        rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(com.zenrara.orders.R.raw.rating_success),
        )
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The fixed 140dp size reserves space, so the text below does not jump when the
        // composition finishes loading.
        LottieAnimation(
            composition = result.value,
            modifier = Modifier.size(140.dp),
        )
        Text(
            text = stringResource(com.zenrara.orders.R.string.order_cancel_confirmed),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
        Text(
            text = stringResource(com.zenrara.orders.R.string.order_cancel_confirmed_sub),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge,
        )
        Spacer(
            Modifier.height(48.dp),
        )
        // Go-home is the only action on this step besides the close icon. In the wrapper it calls
        // navigator.navigateToHome, which also triggers the dispose event.
        Text(
            text = stringResource(com.zenrara.orders.R.string.order_cancel_action_go_to_home),
            modifier =
                Modifier.composed {
                    val interactionSource = remember { MutableInteractionSource() }
                    combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onLongClick = {},
                        onClick = { onGoToHomeClick() },
                    )
                },
            color = MaterialTheme.colorScheme.outlineVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
