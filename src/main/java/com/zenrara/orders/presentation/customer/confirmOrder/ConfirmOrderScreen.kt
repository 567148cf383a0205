/*
 * Builds the checkout confirmation screen from two view models. The create-order model's state
 * drives every section, and each user action goes back to it as a CreateOrderEvent. The payment
 * model is used only for the add-card flow. Effects keyed on state flags start the payment and
 * add-card activities, turn their results into further events, and open the CVV screen once a
 * confirm call ends with showCvv set. ConfirmOrderContent keeps no order data of its own: it reads
 * the state, calls callbacks, and remembers only which of its modal sheets is open. The shipping
 * helpers rebuild the whole global shipping address from the current state with one field
 * replaced.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.maps.model.LatLng
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.PikResult
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.divider
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.CheckoutDetailsV2
import com.zenrara.orders.domain.model.customer.CheckoutErrorType
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.confirmOrder.components.AddressInfo
import com.zenrara.orders.presentation.customer.confirmOrder.components.ConfirmOrderBottomView
import com.zenrara.orders.presentation.customer.confirmOrder.components.CouponSection
import com.zenrara.orders.presentation.customer.confirmOrder.components.DeliveryAddress
import com.zenrara.orders.presentation.customer.confirmOrder.components.GiftOrderView
import com.zenrara.orders.presentation.customer.confirmOrder.components.GlobalShippingSection
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderCartItem
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderSectionHeader
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderTime
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderTimeButtons
import com.zenrara.orders.presentation.customer.confirmOrder.components.PaymentMethod
import com.zenrara.orders.presentation.customer.confirmOrder.components.PurchaseSummary
import com.zenrara.orders.presentation.customer.confirmOrder.components.WalletBalance
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem
import com.zenrara.orders.presentation.customer.createOrder.data.UiOrderType
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.presentation.AddCardActivity
import com.zenrara.payment.presentation.PaymentActivity
import com.zenrara.payment.presentation.PaymentMethodScreen
import com.zenrara.payment.presentation.PaymentViewModel
import com.zenrara.payment.presentation.data.CardsListState
import com.zenrara.payment.presentation.data.PaymentEvents
import com.zenrara.payment.presentation.data.UiPaymentMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file holds the confirm-order screen composable, which wires the create-order and
// payment view models to the navigator, the activity launchers and the content below.
@Composable
fun ConfirmOrderScreen(
    navigator: OrderNavigator,
    viewModel: CreateOrderViewModel,
    cartId: Long?,
    notes: String?,
    onCvvSet: ((((String?) -> Unit)) -> Unit)
) {
    // Used only as the Context for the explicit intents that start the payment and add-card
    // activities below.
    val context = LocalContext.current

    // viewModel() scopes this instance to the current ViewModelStoreOwner, so the same
    // PaymentViewModel is returned on every recomposition and after a configuration change. The
    // factory is called only when no instance exists yet.
    val paymentViewModel: PaymentViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a PaymentViewModel, so the
            // unchecked cast holds only because the declared type of paymentViewModel asks for
            // exactly that class.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return PaymentViewModel() as T
            }
        }
    )
    // The default CreateOrderState is shown until the flow first emits. Reading .value here
    // subscribes this composable to every later state, so any field change recomposes the whole
    // screen and restarts the keyed effects whose keys changed.
    val uiState = viewModel.createOrderState.collectAsState(CreateOrderState()).value
    // Only addCard is read from this state. It drives the add-card effect below, and the same
    // default-until-first-emission rule applies.
    val cardsState = paymentViewModel.cardsListState.collectAsState(CardsListState()).value

    // A callback is handed to the host on every recomposition. When the host calls it, a non-null
    // string is sent as SetCvv and null is treated as the CVV sheet being dismissed, so null never
    // reaches SetCvv.
    onCvvSet {
        if (it != null)
            viewModel.onEvent(CreateOrderEvent.SetCvv(it))
        else
            viewModel.onEvent(CreateOrderEvent.OnDismissCvvSheet)

    }

    LifecycleDisposableEffect { owner, event ->
        // ON_START fires on every return, including from the payment and add-card activities;
        // the cart id starts a checkout only when it is new.
        handleStartLifecycleEvent(viewModel, cartId, owner, event)
    }

    // Runs during composition, so while notes is non-null the same SetNotes event is sent again on
    // every recomposition. The view model receives the value repeatedly, not just once.
    notes?.let {
        viewModel.onEvent(CreateOrderEvent.SetNotes(it))
    }

    // Any result code other than RESULT_OK counts as a failure, including the user backing out of
    // the activity, so the view model always gets exactly one of the two outcome events per
    // launch.
    val followPaymentLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.onEvent(CreateOrderEvent.OnFollowPaymentUrlSuccess)
            } else {
                viewModel.onEvent(CreateOrderEvent.OnFollowPaymentUrlFailure)
            }
        }
    // On success both models are told: the payment model closes its add-card flow and the
    // create-order model gets OnAddCardFinished. On any other result only the payment model hears
    // OnAddCardCancelled, and the create-order state is left as it was.
    val addCardLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardFinished)
                viewModel.onEvent(CreateOrderEvent.OnAddCardFinished)
            } else {
                paymentViewModel.onEvent(PaymentEvents.OnAddCardCancelled)
            }
        }

    // Keyed on the flag, so the body runs on first composition and whenever the flag flips.
    // Sending OnFollowPaymentUrlHandled right after launching lets the view model clear the flag,
    // so the next time it is set to true the key changes again and a new launch happens.
    LaunchedEffect(uiState.followPaymentUrl) {
        if (uiState.followPaymentUrl) {
            // The three extras are read from paymentUrls with safe calls, so a null paymentUrls
            // starts the activity with null extras rather than skipping the launch. The keys are
            // string literals that must stay in step with the receiving activity.
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra("paymentUrl", uiState.paymentUrls?.redirectUrl)
            intent.putExtra("successUrl", uiState.paymentUrls?.successUrl)
            intent.putExtra("failUrl", uiState.paymentUrls?.failUrl)
            followPaymentLauncher.launch(intent)
            viewModel.onEvent(CreateOrderEvent.OnFollowPaymentUrlHandled)
        }
    }

    // Keyed on the addCard object itself, so a new non-null value restarts the effect and launches
    // again. OnAddCardClickHandled is sent right after launch, which lets the payment model reset
    // addCard for the next request.
    LaunchedEffect(cardsState.addCard) {
        if (cardsState.addCard != null) {
            // Uses the same three extra keys as the payment intent, filled here from the addCard
            // URLs.
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra("paymentUrl", cardsState.addCard?.redirectUrl)
            intent.putExtra("successUrl", cardsState.addCard?.successUrl)
            intent.putExtra("failUrl", cardsState.addCard?.failUrl)
            addCardLauncher.launch(intent)
            paymentViewModel.onEvent(PaymentEvents.OnAddCardClickHandled)
        }
    }

    // Keyed on both flags, so it re-checks whenever either changes. For example, with loading true
    // and showCvv true nothing happens; when loading turns false the effect restarts and
    // navigates. With no selected payment method it does nothing.
    LaunchedEffect(key1 = uiState.isConfirmOrderLoading, key2 = uiState.showCvv) {
        if (!uiState.isConfirmOrderLoading && uiState.showCvv) {
            uiState.selectedPaymentMethod?.run {
                // The second argument is the last four characters of paymentLabel parsed as an
                // Int. A label ending in "4242" gives 4242, and one ending in "0042" gives 42.
                navigator.navigateToCvvScreen(
                    this.cvvDigits,
                    this.paymentLabel.takeLast(4).toInt(),
                )
            }
        }
    }

    // Each callback maps one UI action to one event. The product callback still sends
    // OnProductClickHandled when productId is blank, so navigateToProduct is cleared even though
    // no navigation happened. The shipping callbacks turn a null field into an empty string before
    // calling the helpers.
    ConfirmOrderContent(
        createOrderState = uiState,
        onAddCardClicked = { paymentViewModel.onEvent(PaymentEvents.OnAddCardClicked) },
        onDismissTamaraHint = { viewModel.onEvent(CreateOrderEvent.DismissTamaraHint) },
        onReloadPaymentButtonClicked = {
            viewModel.onEvent(CreateOrderEvent.OnRetryPaymentListButtonClicked)
        },
        onNavigateToOrderDetails = {
            if (uiState.cartType == CheckoutDetailsV2.CartType.Digital) {
                // Digital carts open the order details screen with true as the second argument;
                // every other cart type opens the order-placed screen instead.
                navigator.navigateToOrderDetails(it, true)
                // The handled event is not sent at once but passed to runOnceAfter with 500, so
                // navigateToOrderDetails stays set until that deferred call fires.
                runOnceAfter(500) { viewModel.onEvent(CreateOrderEvent.NavigateToOrderDetailsHandled) }
            } else {
                // Non-digital carts go to the order-placed screen, and the handled event is
                // deferred the same way as in the digital branch.
                navigator.navigateToOrderPlaced(it)
                runOnceAfter(500) { viewModel.onEvent(CreateOrderEvent.NavigateToOrderDetailsHandled) }
            }
        },
        onNavigateToProduct = {
            if (it.productId.isNotBlank())
                navigator.navigateToProduct(
                    branchId = it.branchId,
                    productId = it.productId,
                    productType = it.productType,
                )
            viewModel.onEvent(CreateOrderEvent.OnProductClickHandled)
        },
        onNavigateToOrderLocation = {
            navigator.navigateToOrderLocation()
        },
        onProductClicked = {
            viewModel.onEvent(CreateOrderEvent.OnProductClicked(it))
        },
        onNowClicked = {
            viewModel.onEvent(CreateOrderEvent.SetNow)
        },
        onToggleWallet = {
            viewModel.onEvent(CreateOrderEvent.UseWalletBalance)
        },
        onApplyCoupon = {
            viewModel.onEvent(CreateOrderEvent.ApplyCoupon(it))
        },
        onRemoveCoupon = {
            viewModel.onEvent(CreateOrderEvent.RemoveCoupon)
        },
        onConfirmOrderClicked = {
            viewModel.onEvent(CreateOrderEvent.ConfirmOrder)
        },
        onMapClicked = {
            viewModel.onEvent(CreateOrderEvent.SetLocation(it.latitude , it.longitude))
        },
        onMyLocationButtonClicked = {
            viewModel.onEvent(CreateOrderEvent.GetCurrentLocation)
        },
        onGetCurrentLocationClicked = {
            viewModel.onEvent(CreateOrderEvent.GetCurrentLocation)
        },
        onAddressClicked = { viewModel.onEvent(CreateOrderEvent.SetAddress(it)) },
        onGiftTypeSelected = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGift) },
        onSetGiftRecipientName = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftRecipientName(it)) },
        onSetGiftRecipientPhone = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftRecipientPhone(it)) },
        onSetGiftMessage = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftMessage(it)) },
        onSetGiftSenderName = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftSenderName(it)) },
        onToggleAnonymousGift = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.ToggleIsAnonymousGift) },
        onToggleGiftWrapping = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.ToggleIsGiftWrapped) },
        onToggleGiftRecipientLocation = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.ToggleGiftRecipientLocation) },
        onSetRecipientAddressName = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftAddressName(it)) },
        onSetRecipientAddressDetails = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.SetGiftAddressDetails(it)) },
        onConfirmGiftClicked = { viewModel.onEvent(CreateOrderEvent.SetGiftInfo.OnConfirmGiftClicked) },
        onDateChange = { viewModel.onEvent(CreateOrderEvent.SetDate(it)) },
        onTimeChange = { viewModel.onEvent(CreateOrderEvent.SetTime(it)) },
        onConfirmDateTimeButtonClicked = { viewModel.onEvent(CreateOrderEvent.ConfirmDateTime) },
        onPaymentMethodSelected = { viewModel.onEvent(CreateOrderEvent.SetPaymentMethod(it)) },
        onSetShippingCity = { onShippingCityChanged(viewModel, uiState, it.orEmpty()) },
        onSetShippingNeighborhood = { onShippingNeighborhoodChanged(viewModel, uiState, it.orEmpty()) },
        onSetShippingStreet = { onShippingStreetChanged(viewModel, uiState, it.orEmpty()) },
        onSetShippingBuildingNumber = { onShippingBuildingNumberChanged(viewModel, uiState, it.orEmpty()) },
        onSetShippingPostalCode = { onShippingPostalCodeChanged(viewModel, uiState, it.orEmpty()) },
        onBackClicked = { navigator.navigateBack() },
        onSamsungPaySuccess = { viewModel.onEvent(CreateOrderEvent.SubmitSamsungPayResponse(it)) },
        onShowNativePaymentSheetHandled = { viewModel.onEvent(CreateOrderEvent.OnShowNativePaymentSheetHandled) },
        oNativePaymentError = { viewModel.onEvent(CreateOrderEvent.SetNativePaymentError(it)) },
    )
}

// This file holds part of the confirm-order screen's top-level helpers. It contains
// the callbacks that send the cart id on start and the shipping address edits to the view model.
internal fun handleStartLifecycleEvent(
    model: CreateOrderViewModel,
    cartId: Long?,
    owner: LifecycleOwner,
    event: Lifecycle.Event,
) {
    // Only ON_START leads to an event. Every other lifecycle event is ignored, and owner is not
    // used.
    if (event == Lifecycle.Event.ON_START) {
        // A null cartId is sent as 0, so the view model always receives a non-null id.
        model.onEvent(CreateOrderEvent.SetCartId(cartId ?: 0))
    }
}

/**
 * Sends a SetGlobalShippingAddress with the new city. The other four fields are copied from the
 * given state, because the event replaces the whole address. The state passed in must already hold
 * the previous edits, or they are overwritten with older values.
 */
internal fun onShippingCityChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    city: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

/**
 * Same pattern as the city helper: only the neighborhood changes, and city, street, building
 * number and postal code come from state.globalShippingAddress.
 */
internal fun onShippingNeighborhoodChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    neighborhood: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

/**
 * Replaces only the street; the rest of the address is taken unchanged from the state given by the
 * caller.
 */
internal fun onShippingStreetChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    street: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

/**
 * Replaces only the building number, which stays a String, so any text the field produced is
 * passed through without parsing.
 */
internal fun onShippingBuildingNumberChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    buildingNumber: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = buildingNumber,
            postalCode = state.globalShippingAddress.postalCode
        )
    )
}

/**
 * Replaces only the postal code; like the other four helpers, it sends the full five-field address
 * in one event.
 */
internal fun onShippingPostalCodeChanged(
    model: CreateOrderViewModel,
    state: CreateOrderState,
    postalCode: String,
) {
    model.onEvent(
        CreateOrderEvent.SetGlobalShippingAddress(
            city = state.globalShippingAddress.city,
            neighborhood = state.globalShippingAddress.neighborhood,
            street = state.globalShippingAddress.street,
            buildingNumber = state.globalShippingAddress.buildingNumber,
            postalCode = postalCode
        )
    )
}

/**
 * Lays out the whole confirm-order screen: the app bar, the scrolling order sections,
 * the bottom confirm bar, and the sheets that the screen can open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfirmOrderContent(
    createOrderState: CreateOrderState,
    onAddCardClicked: () -> Unit,
    onDismissTamaraHint: () -> Unit,
    onReloadPaymentButtonClicked: () -> Unit,
    onNavigateToOrderDetails: (Long) -> Unit,
    onNavigateToProduct: (CreateOrderState.NavigateToProductArgs) -> Unit,
    onNavigateToOrderLocation: () -> Unit,
    onProductClicked: (UiCartProductItem) -> Unit,
    onNowClicked: () -> Unit,
    onToggleWallet: () -> Unit,
    onApplyCoupon: (String) -> Unit,
    onRemoveCoupon: () -> Unit,
    onConfirmOrderClicked: () -> Unit,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onGetCurrentLocationClicked: () -> Unit,
    onAddressClicked: (UiDeliveryAddressItem) -> Unit,
    onGiftTypeSelected: () -> Unit,
    onSetGiftRecipientName: (String) -> Unit,
    onSetGiftRecipientPhone: (String) -> Unit,
    onSetGiftMessage: (String) -> Unit,
    onSetGiftSenderName: (String) -> Unit,
    onToggleAnonymousGift: () -> Unit,
    onToggleGiftWrapping: () -> Unit,
    onToggleGiftRecipientLocation: () -> Unit,
    onSetRecipientAddressName: (String) -> Unit,
    onSetRecipientAddressDetails: (String) -> Unit,
    onConfirmGiftClicked: () -> Unit,
    onDateChange: (UiScheduleDay) -> Unit,
    onTimeChange: (UiScheduleDay.UiScheduleTime) -> Unit,
    onConfirmDateTimeButtonClicked: () -> Unit,
    onPaymentMethodSelected: (UiPaymentMethod) -> Unit,
    onSetShippingCity: (String?) -> Unit,
    onSetShippingNeighborhood: (String?) -> Unit,
    onSetShippingStreet: (String?) -> Unit,
    onSetShippingBuildingNumber: (String?) -> Unit,
    onSetShippingPostalCode: (String?) -> Unit,
    onBackClicked: () -> Unit,
    onSamsungPaySuccess: (SamsungPayResponse) -> Unit,
    onShowNativePaymentSheetHandled: () -> Unit,
    oNativePaymentError: (String) -> Unit
) {
    // SheetState.show and hide are suspend functions, so the sheet callbacks below launch them in
    // this scope. The scope is tied to this composable and is cancelled when it leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Each sheet pairs a remembered boolean with a SheetState. The boolean decides whether the
    // sheet is composed at all, and the SheetState animates it. skipPartiallyExpanded = true makes
    // each sheet open fully, with no half-height stop.
    var showMapBottomSheet by remember { mutableStateOf(false) }
    val mapSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Set to true by the time header and by OrderTimeButtons' onShowSheet, and cleared by
    // dismissal or once the hide animation ends.
    var showDeliveryTimeBottomSheet by remember { mutableStateOf(false) }
    val deliveryTimeBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Set to true by a click on the payment method header, and cleared when PaymentMethodScreen
    // finishes or the sheet is dismissed.
    var showPaymentMethodsBottomSheet by remember { mutableStateOf(false) }
    val paymentMethodsBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Set to true by the gift selector, which also starts the show animation itself, and cleared
    // only after hiding finishes.
    var showGiftDetailsBottomSheet by remember { mutableStateOf(false) }
    val giftDetailsBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Stacks the app bar, the scrolling body, the bottom confirm bar and the location prompts. The
    // modal sheets are composed after this Column, outside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The title string depends only on isCheckoutV2; the rest of the layout does not branch on
        // it.
        PikAppBar(
            title = if (createOrderState.isCheckoutV2) {
                stringResource(R.string.lbl_confirm_order_v2)
            } else {
                stringResource(R.string.lbl_confirm_order)
            },
            showNavigationBarIcon = true,
            onNavigationIconClick = { onBackClicked() }
        )

        // weight(1f) gives the scroll area all the height left after the app bar and the bottom
        // view, so the confirm bar stays pinned while the sections scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only the first matching branch runs, so loading hides any error, and an error hides
            // a pending navigation. The order-details branch calls its callback from an effect
            // keyed on the id, so it runs once per id. The product branch calls its callback during
            // composition, so it runs again on every recomposition until the state clears that field.
            when {
                // This when only adds an indicator or error at the top. The sections below it are
                // composed regardless, so they still render under the loading indicator.
                createOrderState.isLoading -> ShowLoadingIndicator()
                createOrderState.error != null -> ShowError(
                    createOrderState.error?.errorMessage,
                    createOrderState.error?.positiveAction,
                    createOrderState.error?.negativeAction
                )

                // The !! reads the same createOrderState instance whose field the branch just
                // checked for non-null, and the id key stops the effect from relaunching while it
                // stays the same.
                createOrderState.navigateToOrderDetails != null -> LaunchedEffect(createOrderState.navigateToOrderDetails) {
                    onNavigateToOrderDetails(
                        createOrderState.navigateToOrderDetails!!
                    )
                }

                createOrderState.navigateToProduct != null -> onNavigateToProduct(
                    createOrderState.navigateToProduct!!
                )
            }

            // DELIVERY and GIFT share one layout. Every other order type goes to the else branch,
            // which titles the location section as the branch and has no gift selector.
            if (createOrderState.createOrderRequest.orderType == UiOrderType.DELIVERY
                || createOrderState.createOrderRequest.orderType == UiOrderType.GIFT
            ) {
                // Global shipping replaces the time section, and with it the gift selector, with a
                // shipping form. The address section after this if/else is still decided
                // separately by showAddressSection.
                if (createOrderState.isGlobalShipping) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painterResource(com.zenrara.core.designSystem.R.drawable.ic_info_outlined),
                            contentDescription = "",
                            tint = MaterialTheme.colorScheme.warningContent
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.lbl_global_shipping_message),
                            color = MaterialTheme.colorScheme.warningContent,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    // The shipping form sits under a delivery options header; its five setters
                    // send the full address through the helper functions above.
                    OrderSectionHeader(
                        title = stringResource(R.string.lbl_delivery_options)
                    ) {
                        Spacer(modifier = Modifier.height(8.dp))
                        GlobalShippingSection(
                            createOrderState,
                            onSetShippingCity,
                            onSetShippingNeighborhood,
                            onSetShippingStreet,
                            onSetShippingBuildingNumber,
                            onSetShippingPostalCode
                        )
                    }
                } else if (createOrderState.showDeliverySection) {
                    // A click on the header opens the time sheet just as the schedule button's
                    // onShowSheet does.
                    OrderSectionHeader(
                        title = stringResource(R.string.lbl_time),
                        onClick = { showDeliveryTimeBottomSheet = true }
                    ) {
                        Column {
                            // Both selectedTimeString and openTime fall back to the lbl_later
                            // string when scheduleTimeString is null or empty. For example, ""
                            // shows the later label, while "10:30" is shown as is.
                            OrderTimeButtons(
                                isNowEnabled = createOrderState.isBranchOpened,
                                isScheduleEnabled = createOrderState.isScheduledAvailable,
                                isNowSelected = createOrderState.isNowSelected,
                                isScheduleSelected = createOrderState.isScheduled,
                                selectedTimeString = createOrderState.scheduleTimeString?.takeIf { it.isNotEmpty() }
                                    ?: stringResource(R.string.lbl_later),
                                onNowSelected = onNowClicked,
                                onShowSheet = { showDeliveryTimeBottomSheet = true },
                                storeName = createOrderState.branchName.orEmpty(),
                                openTime = createOrderState.scheduleTimeString?.takeIf { it.isNotEmpty() }
                                    ?: stringResource(R.string.lbl_later)
                            )

                            // The message appears only when showCheckoutError is set and at least
                            // one TIME issue exists. A null issue list makes any() yield null,
                            // which == true turns into false. Only the first TIME issue's trimmed
                            // message is shown.
                            if (createOrderState.showCheckoutError
                                && createOrderState.validationIssues?.any { it.type == CheckoutErrorType.TIME } == true
                            ) {
                                Spacer(Modifier.height(8.dp))
                                PikResult(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp),
                                    text = createOrderState.validationIssues
                                        ?.firstOrNull { it.type == CheckoutErrorType.TIME }
                                        ?.message?.trim(),
                                    icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                    color = MaterialTheme.colorScheme.negativeContent
                                )
                            }

                            // The selector is only composed when a gift is available, so enabled
                            // below is always true whenever it is shown.
                            if (createOrderState.isGiftAvailable) {
                                Spacer(Modifier.height(8.dp))

                                // The order matters: the gift event is sent first, then the flag
                                // composes the sheet, and then show() animates it open in the
                                // scope.
                                PikSelector(
                                    modifier = Modifier.fillMaxWidth(),
                                    selected = createOrderState.isGiftSelected,
                                    enabled = createOrderState.isGiftAvailable,
                                    onClick = {
                                        onGiftTypeSelected()
                                        showGiftDetailsBottomSheet = true
                                        scope.launch {
                                            giftDetailsBottomSheetState.show()
                                        }
                                    }
                                ) {
                                    giftSelectorContent(createOrderState)
                                }

                                // GIFT issues are shown only inside the gift block, so with no
                                // gift available a GIFT issue is never displayed here.
                                if (createOrderState.showCheckoutError &&
                                    createOrderState.validationIssues?.any {
                                        it.type == CheckoutErrorType.GIFT
                                    } == true
                                ) {
                                    Spacer(Modifier.height(8.dp))
                                    PikResult(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 12.dp),
                                        text = createOrderState.validationIssues
                                            ?.firstOrNull { it.type == CheckoutErrorType.GIFT }
                                            ?.message?.trim(),
                                        icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                        color = MaterialTheme.colorScheme.negativeContent
                                    )
                                }
                            }
                        }
                    }
                }

                // Only DELIVERY and GIFT orders reach this section; it shows the delivery address
                // with a change action that opens the order location screen.
                if (createOrderState.showAddressSection) {
                    OrderSectionHeader(
                        title = stringResource(R.string.lbl_address)
                    ) {
                        Column {
                            // Null address texts and message become empty strings, so AddressInfo
                            // always gets non-null text.
                            AddressInfo(
                                locationType = createOrderState.createOrderLocationType,
                                shortAddressText = createOrderState.shortAddressText.orEmpty(),
                                fullAddressText = createOrderState.fullAddressText.orEmpty(),
                                showMessage = createOrderState.showAddressMessage,
                                addressMessage = createOrderState.addressMessage.orEmpty(),
                                onChangeAddressClick = { onNavigateToOrderLocation() }
                            )

                            // The same first-match, trimmed-message rule as the time issues, here
                            // for LOCATION.
                            if (createOrderState.showCheckoutError
                                && createOrderState.validationIssues?.any { it.type == CheckoutErrorType.LOCATION } == true
                            ) {
                                Spacer(Modifier.height(8.dp))
                                PikResult(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp),
                                    text = createOrderState.validationIssues
                                        ?.firstOrNull { it.type == CheckoutErrorType.LOCATION }
                                        ?.message?.trim(),
                                    icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                    color = MaterialTheme.colorScheme.negativeContent
                                )
                            }
                        }
                    }
                }
            } else {
                // Unlike the delivery branch, this header has no onClick, so only the schedule
                // button's onShowSheet opens the time sheet here.
                if (createOrderState.showDeliverySection) {
                    OrderSectionHeader(
                        title = stringResource(R.string.lbl_time)
                    ) {
                        Column {
                            OrderTimeButtons(
                                isNowEnabled = createOrderState.isBranchOpened,
                                isScheduleEnabled = createOrderState.isScheduledAvailable,
                                isNowSelected = createOrderState.isNowSelected,
                                isScheduleSelected = createOrderState.isScheduled,
                                selectedTimeString = createOrderState.scheduleTimeString?.takeIf { it.isNotEmpty() }
                                    ?: stringResource(R.string.lbl_later),
                                onNowSelected = onNowClicked,
                                onShowSheet = { showDeliveryTimeBottomSheet = true },
                                storeName = createOrderState.branchName.orEmpty(),
                                openTime = createOrderState.scheduleTimeString?.takeIf { it.isNotEmpty() }
                                    ?: stringResource(R.string.lbl_later)
                            )

                            // Same result as the any-then-firstOrNull checks elsewhere, done with
                            // a single lookup into timeIssue.
                            if (createOrderState.showCheckoutError) {
                                val timeIssue = createOrderState.validationIssues
                                    ?.firstOrNull { it.type == CheckoutErrorType.TIME }
                                if (timeIssue != null) {
                                    Spacer(Modifier.height(8.dp))
                                    PikResult(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 12.dp),
                                        text = timeIssue.message?.trim(),
                                        icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                        color = MaterialTheme.colorScheme.negativeContent
                                    )
                                }
                            }
                        }
                    }
                }

                // For these order types the short text is the branch name rather than
                // shortAddressText, under the lbl_branch title.
                if (createOrderState.showAddressSection) {
                    OrderSectionHeader(
                        title = stringResource(R.string.lbl_branch)
                    ) {
                        AddressInfo(
                            locationType = createOrderState.createOrderLocationType,
                            shortAddressText = createOrderState.branchName.orEmpty(),
                            fullAddressText = createOrderState.fullAddressText.orEmpty(),
                            showMessage = createOrderState.showAddressMessage,
                            addressMessage = createOrderState.addressMessage.orEmpty(),
                            onChangeAddressClick = { onNavigateToOrderLocation() }
                        )
                    }
                }
            }

            // Digital carts use the singular product title; every other cart type, including a
            // null cartType, uses the plural.
            OrderSectionHeader(
                title = stringResource(
                    if (createOrderState.cartType != CheckoutDetailsV2.CartType.Digital) R.string.lbl_products_title
                    else R.string.lbl_product_title
                )
            ) {
                Spacer(Modifier.height(8.dp))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A null product list leaves the section with only its header and spacer.
                    createOrderState.cartProductItems?.let {
                        // Inside forEachIndexed the outer it is the product list, which the
                        // divider check below compares against.
                        it.forEachIndexed { index, productItem ->
                            Column(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // The it passed to onProductClicked is the item OrderCartItem
                                // reports, not the outer list.
                                OrderCartItem(productItem) { onProductClicked(it) }
                                Spacer(Modifier.height(12.dp))

                                // Draws a divider after every item but the last. With three items,
                                // dividers follow indexes 0 and 1.
                                if (index != it.lastIndex) {
                                    HorizontalDivider(
                                        modifier = Modifier.fillMaxWidth(),
                                        thickness = Dp.Hairline,
                                        color = MaterialTheme.colorScheme.divider
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // A click on the header opens the payment methods sheet; PaymentMethod itself gets no
            // click handler here.
            OrderSectionHeader(
                title = stringResource(R.string.lbl_payment_method),
                onClick = { showPaymentMethodsBottomSheet = true }
            ) {
                Spacer(Modifier.height(8.dp))
                // The Box lets the hint below be aligned to CenterEnd on top of the payment column
                // rather than placed under it.
                Box(contentAlignment = Alignment.TopStart) {
                    Column {
                        // selectedPaymentMethod may be null, and it is passed on as null.
                        PaymentMethod(createOrderState.selectedPaymentMethod)

                        // This is driven by showPaymentError and paymentErrorMessage, separately
                        // from the PAYMENT validation issues shown further down.
                        if (createOrderState.showPaymentError) {
                            Spacer(Modifier.height(8.dp))
                            PikResult(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp),
                                text = createOrderState.paymentErrorMessage,
                                icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                color = MaterialTheme.colorScheme.negativeContent
                            )
                        }

                        // walletEnabled gates both whether the row shows and its enabled value, so
                        // a visible row is always enabled. Its checked state starts from
                        // isWalletBalanceUsed in the request.
                        if (createOrderState.walletEnabled) {
                            Spacer(Modifier.height(8.dp))
                            WalletBalance(
                                balance = createOrderState.userWalletBalance.orEmpty(),
                                initialChecked = createOrderState.createOrderRequest.isWalletBalanceUsed,
                                enabled = createOrderState.walletEnabled,
                                onCheck = { onToggleWallet() }
                            )
                        }

                        // PAYMENT issues follow the same rule as the others: showCheckoutError
                        // must be set, and only the first match is shown, trimmed.
                        if (createOrderState.showCheckoutError
                            && createOrderState.validationIssues?.any { it.type == CheckoutErrorType.PAYMENT } == true
                        ) {
                            Spacer(Modifier.height(8.dp))
                            PikResult(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp),
                                text = createOrderState.validationIssues
                                    ?.firstOrNull { it.type == CheckoutErrorType.PAYMENT }
                                    ?.message?.trim(),
                                icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                color = MaterialTheme.colorScheme.negativeContent
                            )
                        }
                    }

                    // The hint overlays the payment column at CenterEnd. Tapping the close icon
                    // only sends DismissTamaraHint, so the hint stays until the state sets
                    // showTamaraHint to false.
                    if (createOrderState.showTamaraHint) {
                        Row(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .background(
                                    MaterialTheme.colorScheme.primary,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(com.zenrara.core.designSystem.R.drawable.ic_tamara),
                                contentDescription = "Tamara",
                                tint = Color.Unspecified
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                text = "Split your payment now!",
                                color = MaterialTheme.colorScheme.onPrimary,
                                style = MaterialTheme.typography.labelSmall
                            )

                            Spacer(Modifier.width(8.dp))
                            Icon(
                                painter = painterResource(com.zenrara.core.designSystem.R.drawable.ic_x_close),
                                contentDescription = "Tamara",
                                modifier = Modifier.noRippleClickable { onDismissTamaraHint() },
                                tint = MaterialTheme.colorScheme.onPrimary
                            )
                        }
                    }
                }
            }

            // An empty title with zero padding turns the header into a plain container for the
            // coupon and summary block.
            OrderSectionHeader(
                title = "",
                padding = PaddingValues()
            ) {
                // Each coupon message is passed only when its flag is true; otherwise null is
                // sent. For example, with isCouponCorrect false, couponSuccessMsg is null whatever
                // message the state holds.
                CouponSection(
                    hasCoupons = createOrderState.hasApplicableCoupons,
                    applicableCoupons = createOrderState.applicableCoupons,
                    isCouponApplied = createOrderState.showCouponLayout,
                    initialCoupon = createOrderState.createOrderRequest.couponCode,
                    showSuccess = createOrderState.isCouponCorrect,
                    couponSuccessMsg = createOrderState.isCouponCorrect
                        .takeIf { it }
                        ?.let { createOrderState.couponSuccessMsg },
                    showFailure = createOrderState.isInvalidCoupon,
                    couponFailedMsg = createOrderState.isInvalidCoupon
                        .takeIf { it }
                        ?.let { createOrderState.couponFailedMsg },
                    isCouponLoading = createOrderState.isCouponLoading,
                    onApply = onApplyCoupon,
                    onRemove = onRemoveCoupon
                )

                PikDivider(
                    modifier = Modifier.fillMaxWidth()
                )

                // While the summary loads, the indicator takes its place. OTHER issues appear only
                // once a non-null summary is shown, so they stay hidden while loading or when
                // there is no summary.
                if (createOrderState.isCheckoutSummaryLoading) {
                    ShowLoadingIndicator()
                } else {
                    createOrderState.uiPurchaseSummary?.let {
                        PurchaseSummary(it)

                        if (createOrderState.showCheckoutError) {
                            // Inside this lambda, it refers to each validation issue, which
                            // shadows the summary passed in by let.
                            if (createOrderState.validationIssues?.any { it.type == CheckoutErrorType.OTHER } == true) {
                                Spacer(Modifier.height(8.dp))
                                PikResult(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp),
                                    text = createOrderState.validationIssues
                                        ?.firstOrNull { it.type == CheckoutErrorType.OTHER }
                                        ?.message?.trim(),
                                    icon = com.zenrara.core.designSystem.R.drawable.ic_x_circle,
                                    color = MaterialTheme.colorScheme.negativeContent
                                )
                            }
                        }
                    }
                }
            }
        }

        // The bottom view lives outside the scroll area. totalAmount falls back to an empty string
        // when there is no summary. The SAMSUNG_PAY button shows if any listed method has that
        // type, whichever method is selected.
        ConfirmOrderBottomView(
            totalAmount = createOrderState.uiPurchaseSummary?.totalAmount.orEmpty(),
            confirmOrderButtonEnabled = createOrderState.confirmOrderButtonEnabled,
            isConfirmOrderLoading = createOrderState.isConfirmOrderLoading,
            onConfirmOrderClick = onConfirmOrderClicked,
            showSamsungPayButton = createOrderState.paymentMethods
                .any { it.paymentMethodType == PaymentMethodType.SAMSUNG_PAY },
            samsungPayRequest = createOrderState.samsungPayRequest,
            showNativePaymentButton = createOrderState.showNativePaymentButton,
            showNativePaymentSheet = createOrderState.showNativePaymentSheet,
            onSamsungPaySuccess = onSamsungPaySuccess,
            onShowNativePaymentSheetHandled = onShowNativePaymentSheetHandled,
            oNativePaymentError = oNativePaymentError
        )

        // While askForPermissions is true, the permission request is composed. A grant sends
        // GetCurrentLocation; a denial does nothing here.
        if (createOrderState.askForPermissions) {
            GrantLocationPermission(
                onGranted = { onGetCurrentLocationClicked() },
                onDenied = {}
            )
        }

        (createOrderState.exception as? ResolvableApiException)?.let {
            // Only a ResolvableApiException shows the location services prompt; any other
            // exception type is ignored at this point. Enabling location services retries
            // GetCurrentLocation.
            ShowLocationServicesPrompt(
                exception = it,
                onLocationServicesEnabled = { onGetCurrentLocationClicked() },
                onLocationServicesDisabled = {}
            )
        }
    }

    // The map sheet is composed only while its flag is true, and the sheet content can clear the
    // flag once it has finished hiding.
    if (showMapBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = mapSheetState,
            onDismissRequest = { showMapBottomSheet = false }
        ) {
            // onSheetHidden clears the flag after the hide animation, so the sheet leaves
            // composition only once it is no longer visible.
            locationSheetContent(
                scope = scope,
                sheetState = mapSheetState,
                createOrderState = createOrderState,
                onMapClicked = onMapClicked,
                onMyLocationButtonClicked = onMyLocationButtonClicked,
                onAddressClicked = onAddressClicked,
                onSheetHidden = { showMapBottomSheet = false }
            )
        }
    }

    // Dismissal animates the hide first and clears the flag only if the sheet is no longer visible
    // afterwards. If the hide is interrupted while the sheet is still showing, the flag stays true
    // and the sheet stays composed.
    if (showGiftDetailsBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = giftDetailsBottomSheetState,
            onDismissRequest = {
                scope.launch {
                    giftDetailsBottomSheetState.hide()
                }.invokeOnCompletion {
                    if (!giftDetailsBottomSheetState.isVisible) {
                        showGiftDetailsBottomSheet = false
                    }
                }
            }
        ) {
            // Gift fields come from the order request, while the recipient address name, details
            // and map come from top-level state fields.
            val giftInfo = createOrderState.createOrderRequest.giftInfo
            // Both the header close and the confirm button use this, so closing with the X also
            // sends OnConfirmGiftClicked. The trailing Unit makes the lambda's type () -> Unit
            // instead of the handle returned by invokeOnCompletion.
            val onDone = {
                onConfirmGiftClicked()
                scope.launch {
                    giftDetailsBottomSheetState.hide()
                }.invokeOnCompletion {
                    if (!giftDetailsBottomSheetState.isVisible) {
                        showGiftDetailsBottomSheet = false
                    }
                }
                Unit
            }
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .navigationBarsPadding()
            ) {
                // onClose is onDone, so closing the header confirms the gift as well, as explained
                // above.
                SheetHeader(
                    onClose = onDone,
                    sheetTitle = stringResource(R.string.lbl_recipient_info),
                    textStyle = MaterialTheme.typography.titleLarge,
                    showClose = true
                )
                Spacer(Modifier.height(28.dp))

                // The gift view shares mapState, fullAddressText and the map and location
                // callbacks with the checkout's own location flow, so picking a recipient location
                // there changes that shared state.
                GiftOrderView(
                    recipientName = giftInfo.recipientName,
                    recipientPhonePrefix = giftInfo.recipientPhonePrefix,
                    recipientPhone = giftInfo.recipientPhone,
                    giftMessage = giftInfo.message,
                    senderName = giftInfo.senderName,
                    isAnonymousGift = giftInfo.isAnonymousGift,
                    isGiftWrappingAvailable = createOrderState.isGiftWrappingAvailable,
                    isGiftWrappingSelected = giftInfo.isGiftWrapped,
                    giftWrappingFee = createOrderState.giftWrappingFee,
                    showRecipientLocationToggle = createOrderState.showRecipientAddressLayout,
                    showRecipientAddress = giftInfo.isRecipientLocationKnown,
                    location = createOrderState.mapState.markerPosition,
                    recipientAddressName = createOrderState.name,
                    recipientAddressDetails = createOrderState.details,
                    isRecipientNameInvalid = giftInfo.isInvalidRecipientName,
                    isRecipientPhoneInvalid = giftInfo.isInvalidRecipientPhone,
                    isSenderNameInvalid = giftInfo.isInvalidSenderName,
                    onSetGiftRecipientName = onSetGiftRecipientName,
                    onSetGiftRecipientPhone = onSetGiftRecipientPhone,
                    onSetGiftMessage = onSetGiftMessage,
                    onSetGiftSenderName = onSetGiftSenderName,
                    onToggleAnonymousGift = onToggleAnonymousGift,
                    onToggleGiftWrapping = onToggleGiftWrapping,
                    onToggleGiftRecipientLocation = onToggleGiftRecipientLocation,
                    onSetRecipientAddressName = onSetRecipientAddressName,
                    onSetRecipientAddressDetails = onSetRecipientAddressDetails,
                    mapState = createOrderState.mapState,
                    fullAddressText = createOrderState.fullAddressText,
                    isAddressLoading = createOrderState.isAddressLoading,
                    onGetCurrentLocationClicked = onGetCurrentLocationClicked,
                    onMapClicked = onMapClicked,
                    onConfirmGiftClicked = onDone
                )
            }
        }
    }

    // A swipe or outside-tap dismissal clears the flag directly without the hide animation. The
    // header close hides without confirming, and only OrderTime's confirm sends ConfirmDateTime.
    if (showDeliveryTimeBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = deliveryTimeBottomSheetState,
            onDismissRequest = { showDeliveryTimeBottomSheet = false }
        ) {
            // Confirms first and then hides. The trailing Unit keeps the lambda typed as () ->
            // Unit for onConfirmButtonClicked.
            val onDone = {
                onConfirmDateTimeButtonClicked()
                scope.launch {
                    deliveryTimeBottomSheetState.hide()
                }.invokeOnCompletion {
                    if (!deliveryTimeBottomSheetState.isVisible) {
                        showDeliveryTimeBottomSheet = false
                    }
                }
                Unit
            }
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .navigationBarsPadding()
            ) {
                // This close path sends no ConfirmDateTime; it only hides the sheet and then
                // clears the flag once it is invisible.
                SheetHeader(
                    onClose = {
                        scope.launch {
                            deliveryTimeBottomSheetState.hide()
                        }.invokeOnCompletion {
                            if (!deliveryTimeBottomSheetState.isVisible) {
                                showDeliveryTimeBottomSheet = false
                            }
                        }
                    },
                    sheetTitle = stringResource(R.string.lbl_time),
                    textStyle = MaterialTheme.typography.titleMedium,
                    showClose = true
                )
                Spacer(Modifier.height(18.dp))

                // Date and time changes are sent as events when they happen, not held in the sheet
                // until confirm.
                OrderTime(
                    datesList = createOrderState.scheduleDays,
                    timesList = createOrderState.scheduleTimes,
                    onDateChange = onDateChange,
                    onTimeChange = onTimeChange,
                    onConfirmButtonClicked = onDone
                )
            }
        }
    }

    // Choosing a method or adding a card sends its event first and then hides. Plain dismissal
    // only clears the flag.
    if (showPaymentMethodsBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = paymentMethodsBottomSheetState,
            onDismissRequest = { showPaymentMethodsBottomSheet = false }
        ) {
            // PaymentMethodScreen takes an array, so the list is converted to a new array each
            // time this content recomposes.
            val paymentMethods = createOrderState.paymentMethods.toTypedArray()
            // Unlike the other sheets' onDone, this one sends no event; it only hides the sheet
            // and clears the flag.
            val onDone = {
                scope.launch {
                    paymentMethodsBottomSheetState.hide()
                }.invokeOnCompletion {
                    if (!paymentMethodsBottomSheetState.isVisible) {
                        showPaymentMethodsBottomSheet = false
                    }
                }
                Unit
            }

            // onAddNewCard triggers the payment model's add-card click. The resulting addCard
            // state then starts AddCardActivity through the effect in ConfirmOrderScreen, after
            // this sheet has begun hiding.
            PaymentMethodScreen(
                paymentMethods = paymentMethods,
                onDismiss = { onDone() },
                onPaymentMethodSelected = {
                    onPaymentMethodSelected(it)
                    onDone()
                },
                onAddNewCard = {
                    onAddCardClicked.invoke()
                    onDone()
                }
            )
        }
    }
}

/**
 * Acts only when DeliveryAddress asks for show == false: it animates the sheet closed, then calls
 * onSheetHidden if the sheet is no longer visible. A request with true is ignored here. The map
 * and address callbacks are passed through unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun locationSheetContent(
    scope: CoroutineScope,
    sheetState: SheetState,
    createOrderState: CreateOrderState,
    onMapClicked: (LatLng) -> Unit,
    onMyLocationButtonClicked: () -> Unit,
    onAddressClicked: (UiDeliveryAddressItem) -> Unit,
    onSheetHidden: () -> Unit
) {

    // The checkout's map with the saved addresses (DeliveryAddress); hiding it closes the sheet.
    DeliveryAddress(
        state = createOrderState,
        onShowSheet = { show ->
            if (!show) scope.launch { sheetState.hide() }.invokeOnCompletion { if (!sheetState.isVisible) onSheetHidden() }
        },
        onMapClicked = onMapClicked,
        onMyLocationButtonClicked = onMyLocationButtonClicked,
        onAddressClicked = onAddressClicked
    )
}

/**
 * The gift selector's row: the gift icon and its label.
 */
@Composable
private fun giftSelectorContent(createOrderState: CreateOrderState) {
    // The icon tint follows isGiftSelected, primary when selected and onBackground otherwise. The
    // label beside it keeps the default text color either way.
    Icon(
        painterResource(com.zenrara.core.designSystem.R.drawable.ic_gift_outlined),
        contentDescription = null,
        tint = if (createOrderState.isGiftSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground
    )
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.lbl_gift), style = MaterialTheme.typography.bodyMedium)
}
