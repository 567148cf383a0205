/*
 * Builds the customer order-details screen from two view models: the order view model drives the
 * order itself, and the payment view model drives adding a card. The stateful overload collects
 * both states and turns one-shot flags into navigation or activity launches. After acting on a
 * flag, most effects send the matching "handled" event back, so the flag is cleared and the effect
 * does not fire again. The stateless overload only renders the loading, content and error states
 * it is given, and forwards user actions through its callbacks.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.core.ui.common.ShowError
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsEvents
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsState
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.presentation.AddCardActivity
import com.zenrara.payment.presentation.PaymentActivity
import com.zenrara.payment.presentation.PaymentViewModel
import com.zenrara.payment.presentation.data.CardsListState
import com.zenrara.payment.presentation.data.PaymentEvents

/**
 * Stateful entry point. It holds the launchers and effects, then hands the current state and the
 * callbacks to the stateless overload below.
 */
@Composable
fun OrderDetailsScreen(
    navigator: OrderNavigator,
    viewModel: OrderCustomerDetailsViewModel,
    paymentViewModel: PaymentViewModel,
    orderId: Long,
    onCvvSet: (((String?) -> Unit) -> Unit),
    onPaymentMethodSet: (((PaymentMethodScreenResult) -> Unit) -> Unit),
) {
    val context = LocalContext.current
    // Until the flow emits, both collections use a default-constructed state, so every flag starts
    // at its default.
    val orderDetailsViewState by viewModel.orderDetailState.collectAsState(OrderDetailsState())
    val cardsListState by paymentViewModel.cardsListState.collectAsState(initial = CardsListState())

    // Only a RESULT_OK result notifies both view models; any other result code reports a
    // cancellation to the payment view model alone.
    val addCardLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardFinished)
                viewModel.onEvent(OrderDetailsEvents.OnAddCardFinished)
            } else {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardCancelled)
            }
        }

    // Load the order only when nothing has been fetched yet
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time this composable enters composition. If the
        // state already holds data, an error or an auth failure, no new request is sent.
        if (orderDetailsViewState.data == null &&
            orderDetailsViewState.error == null &&
            orderDetailsViewState.authException == null
        ) {
            viewModel.onEvent(OrderDetailsEvents.GetOrderById(orderId))
        }
    }

    // Keyed on addCard. When the acknowledgement clears it to null, the effect restarts, but the
    // let block skips everything, so the card page opens once per non-null value.
    LaunchedEffect(cardsListState.addCard) {
        cardsListState.addCard?.let {
            val intent = Intent(context, AddCardActivity::class.java).apply {
                putExtra("paymentUrl", it.redirectUrl)
                putExtra("successUrl", it.successUrl)
                putExtra("failUrl", it.failUrl)
            }
            addCardLauncher.launch(intent)
            paymentViewModel.onEvent(PaymentEvents.OnAddCardClickHandled)
        }
    }

    // The result callback ignores the result code and always acknowledges the payment redirect.
    val paymentLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.onEvent(OrderDetailsEvents.OnFollowPaymentUrlHandled)
        }

    // A new intent is built on every recomposition; the URL extras are only added inside the
    // effect below.
    val paymentIntent = Intent(context, PaymentActivity::class.java)

    LaunchedEffect(orderDetailsViewState.followPaymentUrl) {
        if (orderDetailsViewState.followPaymentUrl) {
            val intent = paymentIntent.apply {
                // If paymentUrls is null, all three extras are put as null strings.
                putExtra("paymentUrl", orderDetailsViewState.paymentUrls?.redirectUrl)
                putExtra("successUrl", orderDetailsViewState.paymentUrls?.successUrl)
                putExtra("failUrl", orderDetailsViewState.paymentUrls?.failUrl)
            }
            paymentLauncher.launch(intent)
            viewModel.onEvent(OrderDetailsEvents.OnFollowPaymentUrlHandled)
        }
    }

    // The callback is registered again on every recomposition. A null value means the CVV sheet
    // was closed without input, so it becomes a dismiss event.
    onCvvSet { cvv ->
        if (cvv != null)
            viewModel.onEvent(
                OrderDetailsEvents.SetCvv(cvv)
            )
        else
            viewModel.onEvent(OrderDetailsEvents.OnDismissCvvSheet)
    }

    // The selection is mapped against the payment methods in the current state, so the order view
    // model receives one of its own UI payment methods.
    onPaymentMethodSet { result ->
        when (result) {
            PaymentMethodScreenResult.AddNewCard -> {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardClicked)
            }

            is PaymentMethodScreenResult.SelectNewPaymentMethod -> {
                viewModel.onEvent(
                    OrderDetailsEvents.SetPaymentMethod(
                        result.asUiPaymentMethod(
                            orderDetailsViewState.paymentMethods
                        )
                    )
                )
            }
        }
    }

    LaunchedEffect(orderDetailsViewState.showCvv) {
        if (orderDetailsViewState.showCvv) {
            // Nothing happens while no payment method is selected. The card number shown is the
            // last four characters of the label as an Int: a label ending in "4821" passes 4821,
            // and one ending in "0042" passes 42.
            orderDetailsViewState.selectedPaymentMethod?.let { paymentMethod ->
                navigator.navigateToCvvScreen(paymentMethod.cvvDigits, paymentMethod.paymentLabel.takeLast(4).toInt())
            }
        }
    }

    // The sheet is opened as a separate destination, and the flag is cleared right away so that
    // recomposing does not navigate twice.
    LaunchedEffect(orderDetailsViewState.showOrderCancellationSheet) {
        if (orderDetailsViewState.showOrderCancellationSheet) {
            navigator.navigateToCancelOrder(orderId)
            viewModel.onEvent(OrderDetailsEvents.OnCancelOrderSheetDismiss)
        }
    }

    LaunchedEffect(orderDetailsViewState.navigateToBranch) {
        orderDetailsViewState.navigateToBranch?.let {
            navigator.navigateToStore(it)
            viewModel.onEvent(OrderDetailsEvents.OnBranchClickHandled)
        }
    }

    LaunchedEffect(orderDetailsViewState.navigateToInvoice) {
        orderDetailsViewState.navigateToInvoice?.let {
            // A blank or empty invoice URL opens nothing, but the click is still acknowledged
            // below, so the flag is cleared in both cases.
            val uri = it.takeIf { url -> url.isNotBlank() }
            if (uri != null) {
                context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(uri)
                })
            }
            viewModel.onEvent(OrderDetailsEvents.OnInvoiceClickHandled)
        }
    }

    LaunchedEffect(orderDetailsViewState.navigateToTrackOrder) {
        orderDetailsViewState.navigateToTrackOrder?.let {
            navigator.navigateToTrackOrder(it)
            viewModel.onEvent(OrderDetailsEvents.OnTrackOrderClickHandled)
        }
    }

    LaunchedEffect(orderDetailsViewState.navigateToProduct) {
        orderDetailsViewState.navigateToProduct?.let {
            // A blank productId skips navigation. The event is still acknowledged, so a stale
            // value cannot trigger the effect again later.
            if (it.productId.isNotBlank()) {
                navigator.navigateToProduct(
                    branchId = it.branchId,
                    productId = it.productId,
                    productType = it.productType
                )
            }
            viewModel.onEvent(OrderDetailsEvents.OnProductClickHandled)
        }
    }

    // This flag is set after a reorder. Navigating to the carts and then acknowledging it keeps
    // the jump from repeating.
    LaunchedEffect(orderDetailsViewState.navigateToCart) {
        if (orderDetailsViewState.navigateToCart) {
            navigator.navigateToCarts()
            viewModel.onEvent(OrderDetailsEvents.OnReorderHandled)
        }
    }

    // Order details refresh only runs while the screen is resumed
    LifecycleDisposableEffect { _, lifecycle ->
        if (lifecycle == Lifecycle.Event.ON_RESUME) {
            // Other lifecycle events are ignored, so the refresh toggle only changes on resume and
            // pause.
            viewModel.onEvent(OrderDetailsEvents.ToggleOrderDetailsRefresh(true))
        }
        if (lifecycle == Lifecycle.Event.ON_PAUSE) {
            viewModel.onEvent(OrderDetailsEvents.ToggleOrderDetailsRefresh(false))
        }
    }

    // Delegates rendering. onAuthException is composable, so its LaunchedEffect is keyed on the
    // exception and navigates to login once for each distinct exception while one is present.
    OrderDetailsScreen(
        orderDetailsViewState = orderDetailsViewState,
        onNavigateBack = { navigator.navigateBack() },
        onAuthException = {
            LaunchedEffect(orderDetailsViewState.authException) {
                navigator.navigateToLogin(orderDetailsViewState.authException)
            }
        },
        handleOrderDetailsEvents = { viewModel.onEvent(it) },
        onChangePaymentMethod = {
            navigator.navigateToPaymentSelection(orderDetailsViewState.paymentMethods.toTypedArray())
        },
        onShowRedemptionInstructionsClick = { termsAndConditionsUrl ->
            navigator.navigateToDigitalCardRedemptionInstructions(termsAndConditionsUrl)
        },
        onShowRedeemableCodeImageClick = { imageUrl ->
            navigator.navigateToDigitalCardCodeImage(imageUrl)
        }
    )
}

/**
 * Stateless overload. It reads only the given state and reports every action through its
 * callbacks, so it can be previewed without view models.
 */
@Composable
fun OrderDetailsScreen(
    orderDetailsViewState: OrderDetailsState,
    onNavigateBack: () -> Unit,
    onAuthException: @Composable () -> Unit,
    handleOrderDetailsEvents: (event: OrderDetailsEvents) -> Unit,
    onChangePaymentMethod: () -> Unit,
    onShowRedemptionInstructionsClick: (termsAndConditionsUrl: String) -> Unit,
    onShowRedeemableCodeImageClick: (imageUrl: String) -> Unit,
) {
    // rememberSaveable keeps the flag across configuration changes. It starts as true, so the
    // first frame shows the spinner.
    var isLoading by rememberSaveable {
        mutableStateOf(true)
    }
    // The loading indicator is shown only until the first result (data, error or auth failure) arrives
    LaunchedEffect(orderDetailsViewState.isLoading) {
        // Example: with data present and state.isLoading true during a refresh, the else branch
        // gives false, so the spinner does not return. With nothing loaded, the flag follows
        // state.isLoading. The effect is keyed only on isLoading, so a change to data alone does
        // not re-evaluate it.
        isLoading =
            when {
                orderDetailsViewState.data == null &&
                        orderDetailsViewState.error == null &&
                        orderDetailsViewState.authException == null -> orderDetailsViewState.isLoading

                else -> false
            }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Fades between the spinner and the content whenever the local flag flips.
        PikCrossfade(
            targetState = isLoading
        ) {
            when {
                it -> ShowLoadingIndicator()
                else -> orderDetailsViewState.data?.let {
                    Column(modifier = Modifier.fillMaxSize()) {
                        PikAppBar(
                            showNavigationBarIcon = true,
                            title = stringResource(
                                R.string.order_details_title_in_progress,
                                orderDetailsViewState.data?.storeName.orEmpty()
                            ),
                            onNavigationIconClick = onNavigateBack
                        )
                        OrderDetailsLayout(
                            viewSate = orderDetailsViewState,
                            handleEvent = handleOrderDetailsEvents,
                            onChangePaymentMethod = onChangePaymentMethod,
                            onShowRedemptionInstructionsClick = onShowRedemptionInstructionsClick,
                            onShowRedeemableCodeImageClick = onShowRedeemableCodeImageClick,
                        )
                    }
                }
            }
            // Both checks are inside the crossfade content, so auth handling and the error view
            // run whether the spinner or the content is showing.
            if (orderDetailsViewState.authException != null) {
                onAuthException()
            }
            // The error view receives the actions carried in the state, so its buttons act as the
            // view model set them up.
            orderDetailsViewState.error?.let { data ->
                ShowError(
                    errorMessage = data.errorMessage,
                    positiveAction = data.positiveAction,
                    negativeAction = data.negativeAction
                )
            }
        }
    }
}
