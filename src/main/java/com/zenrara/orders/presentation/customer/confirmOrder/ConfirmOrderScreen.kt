package com.zenrara.orders.presentation.customer.confirmOrder

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.payment.presentation.AddCardActivity
import com.zenrara.payment.presentation.PaymentActivity
import com.zenrara.payment.presentation.PaymentViewModel
import com.zenrara.payment.presentation.data.CardsListState
import com.zenrara.payment.presentation.data.PaymentEvents
import java.util.Timer
import kotlin.concurrent.timerTask

// This file holds the confirm-order screen composable, which wires the create-order and
// payment view models to the navigator, the activity launchers and the content below.
@Composable
fun ConfirmOrderScreen(
    navigator: OrderNavigator,
    viewModel: CreateOrderViewModel,
    deepLink: Long?,
    notes: String?,
    onCvvSet: ((((Int?) -> Unit)) -> Unit)
) {
    val context = LocalContext.current

    // The factory builds PaymentViewModel with no arguments. viewModel() caches the instance per
    // owner, so the same one survives recomposition.
    val paymentViewModel: PaymentViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return PaymentViewModel() as T
            }
        }
    )
    // The default states are shown until the flows emit their first values.
    val uiState = viewModel.createOrderState.collectAsState(CreateOrderState()).value
    val cardsState = paymentViewModel.cardsListState.collectAsState(CardsListState()).value

    // The callback is re-registered on every recomposition. A null CVV means the sheet was
    // dismissed without a value.
    onCvvSet {
        if (it != null)
            viewModel.onEvent(CreateOrderEvent.SetCvv(it.toString()))
        else
            viewModel.onEvent(CreateOrderEvent.OnDismissCvvSheet)

    }

    LifecycleDisposableEffect { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            // This fires on every ON_RESUME, including the return from the payment and add-card
            // activities.
            viewModel.resumeOrder(deepLink)
        }
    }

    // This runs on every recomposition while notes is non-null, so SetNotes must tolerate being
    // sent the same text repeatedly.
    notes?.let {
        viewModel.onEvent(CreateOrderEvent.SetNotes(it))
    }

    val followPaymentLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()){
            // Any result other than RESULT_OK counts as a payment failure, including the user
            // backing out.
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.onEvent(CreateOrderEvent.OnFollowPaymentUrlSuccess)
            } else {
                viewModel.onEvent(CreateOrderEvent.OnFollowPaymentUrlFailure)
            }
        }
    val addCardLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a successful add notifies both view models. A cancel only updates the payment
            // view model.
            if (it.resultCode == Activity.RESULT_OK) {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardFinished)
                viewModel.onEvent(CreateOrderEvent.OnAddCardFinished)
            } else {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardCancelled)
            }
        }

    // The effect reruns only when the flag changes. Sending the handled event after launching lets
    // a later true value launch again.
    LaunchedEffect(uiState.followPaymentUrl) {
        if (uiState.followPaymentUrl) {
            val intent = Intent(context, PaymentActivity::class.java)
            // If paymentUrls is null, all three extras are put as null strings.
            intent.putExtra("paymentUrl", uiState.paymentUrls?.redirectUrl)
            intent.putExtra("successUrl", uiState.paymentUrls?.successUrl)
            intent.putExtra("failUrl", uiState.paymentUrls?.failUrl)
            followPaymentLauncher.launch(intent)
            viewModel.onEvent(CreateOrderEvent.OnFollowPaymentUrlHandled)
        }
    }

    // The effect is keyed on the addCard value itself. OnAddCardClickHandled clears it so the next
    // request relaunches.
    LaunchedEffect(cardsState.addCard) {
        if (cardsState.addCard != null) {
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra("paymentUrl", cardsState.addCard?.redirectUrl)
            intent.putExtra("successUrl", cardsState.addCard?.successUrl)
            intent.putExtra("failUrl", cardsState.addCard?.failUrl)
            addCardLauncher.launch(intent)
            paymentViewModel.onEvent(PaymentEvents.OnAddCardClickHandled)
        }
    }

    // Keying on both values makes this recheck whenever either changes. Navigation happens only
    // once confirm loading has finished and the CVV is requested.
    LaunchedEffect(key1 = uiState.isConfirmOrderLoading, key2 = uiState.showCvv) {
        if (!uiState.isConfirmOrderLoading && uiState.showCvv) {
            // With no selected payment method, no CVV navigation happens.
            uiState.selectedPaymentMethod?.run {
                // paymentLabel must end in digits, or toInt throws. For example "Visa 4242" gives
                // 4242, and "Card 0042" gives 42 because leading zeros are dropped. A label
                // shorter than four characters is parsed whole.
                navigator.navigateToCvvScreen(
                    this.cvvDigits,
                    this.paymentLabel.takeLast(4).toInt(),
                )
            }
        }
    }

    ConfirmOrderContent(
        uiState = uiState,
        onAddCardClicked = { paymentViewModel.onEvent(PaymentEvents.OnAddCardClicked) },
        onDismissTamaraHint = { viewModel.onEvent(CreateOrderEvent.DismissTamaraHint) },
        onRetryClick = {
            viewModel.onEvent(CreateOrderEvent.OnRetryPaymentListButtonClicked)
        },
        onOrderDetailsClick = {
            if (uiState.cartType == CheckoutDetailsV2.CartType.Digital) {
                navigator.navigateToOrderDetails(it, true)
                // The handled event is sent 500 ms after navigating, on a new Timer thread rather
                // than the main thread, so onEvent has to accept calls from a background thread.
                // Each click starts its own Timer.
                Timer().schedule(timerTask { viewModel.onEvent(CreateOrderEvent.OrderDetailsHandled) }, 500)
            } else {
                navigator.navigateToOrderPlaced(it)
                // Same 500 ms delayed, off-main-thread dispatch as the digital branch.
                Timer().schedule(timerTask { viewModel.onEvent(CreateOrderEvent.OrderPlacedHandled) }, 500)
            }
        },
        onProductClick = {
            if (it.productId.isNotBlank())
                navigator.navigateToProduct(
                    branchId = it.branchId,
                    productId = it.productId,
                    type = it.productType,
                )
            viewModel.onEvent(CreateOrderEvent.OnProductClickHandled)
        },
        onNavigateToMap = {
            navigator.navigateToOrderLocation()
        },
        onProductClicked = {
            viewModel.onEvent(CreateOrderEvent.OnProductClicked(it))
        },
        onClickNowTime = {
            viewModel.onEvent(CreateOrderEvent.SetNow)
        },
        onClickUseBalance = {
            viewModel.onEvent(CreateOrderEvent.UseWalletBalance)
        },
        onApplyCoupon = {
            viewModel.onEvent(CreateOrderEvent.ApplyCoupon(it))
        },
        onRemoveCoupon = {
            viewModel.onEvent(CreateOrderEvent.RemoveCoupon)
        },
        onConfirmOrder = {
            viewModel.onEvent(CreateOrderEvent.ConfirmOrder)
        },
        onSelectLocation = {
            viewModel.onEvent(CreateOrderEvent.SetLocation(it.latitude , it.longitude))
        },
        onGetCurrentLocation = {
            viewModel.onEvent(CreateOrderEvent.GetCurrentLocation)
        },
        onGetCurrentAddress = {
            viewModel.onEvent(CreateOrderEvent.GetCurrentLocation)
        },
        onSelectAddress = { viewModel.onEvent(CreateOrderEvent.SetAddress(it)) },
        onClickGift = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGift) },
        onRecipientNameChange = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftRecipientName(it)) },
        onRecipientPhoneChange = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftRecipientPhone(it)) },
        onGiftMessageChange = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftMessage(it)) },
        onGiftSenderNameChange = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftSenderName(it)) },
        onGiftAnonymousToggle = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.ToggleIsAnonymousGift) },
        onGiftWrapToggle = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.ToggleIsGiftWrapped) },
        onGiftRecipientLocationSelect = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.ToggleGiftRecipientLocation) },
        onGiftAddressNameChange = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftAddressName(it)) },
        onGiftAddressDetailsChange = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftAddressDetails(it)) },
        onGiftConfirm = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.OnConfirmGiftClicked) },
        onSelectScheduleDay = { viewModel.onEvent(CreateOrderEvent.SetDate(it)) },
        onSelectSchedule = { viewModel.onEvent(CreateOrderEvent.SetTime(it)) },
        onSetDateTime = { viewModel.onEvent(CreateOrderEvent.ConfirmDateTime) },
        onSelectPaymentMethod = { viewModel.onEvent(CreateOrderEvent.SetPaymentMethod(it)) },
        onTypeCVV = { viewModel.onEvent(CreateOrderEvent.SetCvv(it)) },
        onTypeCouponCode = { viewModel.onEvent(CreateOrderEvent.SetCouponCode(it)) },
        onTypeWalletAmount = { viewModel.onEvent(CreateOrderEvent.SetWalletAmount(it)) },
        onTypeGiftRecipientName = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftRecipientName(it)) },
        onTypeGiftRecipientPhone = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftRecipientPhone(it)) },
        onAddCVV = { navigator.navigateBack() },
        onNativePaymentFinished = { viewModel.onEvent(CreateOrderEvent.SubmitSamsungPayResponse(it)) },
        onNativePaymentPresented = { viewModel.onEvent(CreateOrderEvent.OnShowNativePaymentSheetHandled) },
        onNativePaymentError = { viewModel.onEvent(CreateOrderEvent.SetNativePaymentError(it)) },
    )
}
