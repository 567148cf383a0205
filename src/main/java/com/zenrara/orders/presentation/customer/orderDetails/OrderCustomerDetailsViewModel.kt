/*
 * Runs the customer's order details screen: loading one order, optional live polling, listing
 * payment options, paying, changing the payment method, reordering and cancelling. All screen data
 * sits in one MutableStateFlow of OrderDetailsState that the UI reads as orderDetailState. Each
 * action sets a loading flag, launches a coroutine on Dispatchers.Default that collects a
 * repository flow, and writes the outcome back with update and copy. UI input arrives only through
 * onEvent, and navigation fields are one-shot values the UI clears by sending the matching Handled
 * event. The collector classes in this package write into the same state through the internal
 * _orderDetailState and call dismissError.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import androidx.compose.runtime.mutableStateOf
import com.zenrara.analytics.Analytics
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.CancelOrder
import com.zenrara.orders.domain.model.customer.ChangePaymentMethodRequest
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.presentation.customer.orderDetails.data.CancellationReason
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsEvents
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsState
import com.zenrara.orders.presentation.customer.orderDetails.data.UiPurchaseSummaryMapper
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import com.zenrara.orders.presentation.customer.orders.data.UiOrderMapper
import com.zenrara.payment.data.repository.PaymentRepositoryImpl
import com.zenrara.payment.domain.model.ApplePayResponse
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.domain.model.SamsungPayResponse
import com.zenrara.payment.domain.model.SubmitPaymentRequest
import com.zenrara.payment.domain.model.isDigital
import com.zenrara.payment.domain.model.toSubmitPaymentRequest
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.zenrara.payment.presentation.data.UiPaymentMethodMapper
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class OrderCustomerDetailsViewModel : ViewModel() {

    /**
     * Both repositories are built lazily, so creating the view model does not create them; the
     * first action that needs one does.
     */
    private val repository: OrdersRepositoryImpl by lazy { OrdersRepositoryImpl() }

    private val paymentRepository: PaymentRepositoryImpl by lazy { PaymentRepositoryImpl() }

    /**
     * The mappers are internal and lazy, so other classes in the module that hold this view model
     * can reach them without building their own.
     */
    internal val uiOrdersMapper  : UiOrderMapper by lazy { UiOrderMapper() }

    internal val uiPaymentMethodMapper : UiPaymentMethodMapper by lazy { UiPaymentMethodMapper() }

    internal val uiPurchaseSummaryMapper: UiPurchaseSummaryMapper by lazy { UiPurchaseSummaryMapper() }

    /**
     * The one state holder for the screen. Every write in this class goes through update with
     * copy, so fields not named in a write keep their old values. It is internal so the collector
     * classes can write to it too.
     */
    internal val _orderDetailState = MutableStateFlow(OrderDetailsState())

    val orderDetailState: CommonFlow<OrderDetailsState> = _orderDetailState.asCommonFlow()

    /**
     * Set only by startTimer(createdOn, timeoutIntervalInMinutes) and checked there first. This
     * class never sets it back to null, so once a countdown job exists, further calls do nothing
     * even after that job has finished.
     */
    var _timerJob: Job? = null

    /**
     * Holds the current polling loop. toggleLiveOrderRefresh cancels it before starting a new one,
     * so at most one loop started from this class runs at a time.
     */
    internal var refreshOrderDetailsJob: Job? = null

    /**
     * Read by the polling loop on every turn, so setting it to false ends the loop at its next
     * check even without cancelling the job. It is a Compose state object used here only as a
     * flag.
     */
    private val toggleOrderRefreshing = mutableStateOf(false)

    /**
     * Dispatches every UI event to one handler. GetPaymentMethods, OnRetryPaymentListButtonClicked
     * and OnAddCardFinished all reload the payment list; only OnAddCardFinished passes
     * selectLatestCard = true through to the card request. OnReorderHandled is handled inline by
     * clearing navigateToCart.
     */
    fun onEvent(event: OrderDetailsEvents) {
        when (event) {
            is OrderDetailsEvents.GetOrderById -> getOrderById(event.orderId)
            is OrderDetailsEvents.CancelOrder -> cancelOrder(event.orderId)
            is OrderDetailsEvents.GetPaymentMethods -> loadPaymentConfigurations()
            is OrderDetailsEvents.OnRetryPaymentListButtonClicked -> loadPaymentConfigurations()
            is OrderDetailsEvents.OnAddCardFinished -> loadPaymentConfigurations(true)
            is OrderDetailsEvents.SetPaymentMethod -> setPaymentMethod(event.paymentMethod)
            is OrderDetailsEvents.OnChangePaymentButtonClicked -> changePaymentMethod()
            is OrderDetailsEvents.SubmitApplePayResponse -> submitApplePayResponse(event.applePayResponse)
            is OrderDetailsEvents.SubmitSamsungPayResponse -> submitSamsungPayResponse(event.samsungPayResponse)
            is OrderDetailsEvents.OnPaymentButtonClicked -> onPaymentButtonClicked()
            is OrderDetailsEvents.SetCvv -> setCvv(event.cvv)
            is OrderDetailsEvents.OnDismissCvvSheet -> dismissCvvSheet()
            is OrderDetailsEvents.OnFollowPaymentUrlHandled -> onFollowPaymentUrlHandled()
            is OrderDetailsEvents.OnProductClicked -> navigateToProduct(event.uiOrderProductItem)
            is OrderDetailsEvents.OnProductClickHandled -> navigateToProductHandled()
            is OrderDetailsEvents.OnBranchClicked -> navigateToBranch(event.branchId)
            is OrderDetailsEvents.OnBranchClickHandled -> navigateToBranchHandled()
            is OrderDetailsEvents.OnTrackOrderClicked -> navigateToTrackOrder()
            is OrderDetailsEvents.OnTrackOrderClickHandled -> navigateToTrackOrderHandled()
            is OrderDetailsEvents.OnInvoiceClicked -> navigateToInvoice()
            is OrderDetailsEvents.OnInvoiceClickHandled -> navigateToInvoiceHandled()
            is OrderDetailsEvents.ToggleOrderDetailsRefresh -> toggleLiveOrderRefresh(event.refresh)
            is OrderDetailsEvents.OnReorderButtonClicked -> reorder(event.orderId)
            is OrderDetailsEvents.OnReorderHandled -> _orderDetailState.update { it.copy(navigateToCart = false) }
            is OrderDetailsEvents.SetCancellationNote -> setCancellationNote(event.note)
            is OrderDetailsEvents.SetCancellationReason -> setCancellationReason(event.reason)
            is OrderDetailsEvents.OnConfirmCancellationClick -> setShowCancellationReasonView()
            is OrderDetailsEvents.OnCancelOrderClick -> showOrderCancellationSheet()
            is OrderDetailsEvents.OnCancelOrderSheetDismiss -> onCancelOrderSheetDismiss()
        }
    }

    private fun toggleLiveOrderRefresh(refresh: Boolean) {
        toggleOrderRefreshing.value = refresh

        // Enabling cancels any earlier loop before starting a new one. Disabling cancels it, and
        // the flag set above also stops a loop that has not been cancelled yet.
        if (refresh) {
            refreshOrderDetailsJob?.cancel()
            refreshOrderDetailsJob = autoRefreshOrder()
        } else {
            refreshOrderDetailsJob?.cancel()
        }
    }

    private fun getOrderById(orderId: Long) {
        // Asking for the order already loaded does nothing, so sending GetOrderById again neither
        // reloads nor shows the spinner. For example, with order 42 on screen, GetOrderById(42)
        // returns here while GetOrderById(43) loads. When no order is loaded yet, data is null and
        // every id passes.
        if (orderId == _orderDetailState.value.data?.orderId) return
        // isLoading is raised before the launch so progress shows at once. The result is handed to
        // OrderByIdCollector, which receives this view model.
        _orderDetailState.update { _orderDetailState.value.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            repository.getCustomerOrdersById(orderId).collect(OrderByIdCollector(this@OrderCustomerDetailsViewModel))
        }
    }

    /**
     * Polls the current order every 5 s while refreshing is on. Failures are ignored and the last
     * data stays on screen. isLoading is never touched here, so no spinner appears during
     * polling. When no order is loaded yet, the loop only waits.
     */
    internal fun autoRefreshOrder(): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            // The condition is read fresh on each turn, so the loop ends within one wait after
            // refreshing is switched off.
            while (toggleOrderRefreshing.value == true) {
                val currentData = _orderDetailState.value.data

                // data is reread on every turn, so an order loaded after polling started is picked
                // up on the next turn.
                if (currentData != null) {
                    repository.getCustomerOrdersById(currentData.orderId).collect(AutoRefreshOrderCollector(this@OrderCustomerDetailsViewModel))
                }

                // The wait begins only after collect returns, so the gap between requests is the
                // fetch time plus 5 seconds.
                delay(5000)
            }
        }.also {
            // Stores the job here as well. toggleLiveOrderRefresh assigns the same job again, so
            // either path leaves the field pointing at the running loop.
            refreshOrderDetailsJob = it
        }
    }

    /**
     * Loads payment options in two steps: first the configured non-card methods, then, if card
     * payment is configured, the saved cards through getUserCards. selectLatestCard is only passed
     * along to that second step.
     */
    private fun loadPaymentConfigurations(selectLatestCard: Boolean = false) {
        _orderDetailState.update { it.copy(isPaymentMethodsLoading = true) }

        viewModelScope.launch(Dispatchers.Default) {
            paymentRepository.getPaymentConfigurations().collect { result ->
                result.onSuccess { paymentConfiguration ->
                    // The configured methods other than card; cards come one entry each from
                    // getUserCards.
                    val filteredMethods = paymentConfiguration.paymentMethods.filter { method ->
                        method != PaymentMethodType.CREDIT_CARD
                    }.map { UiPaymentMethod(it, getPaymentMethodLabel(it, null), null, null, null, CardScheme.VISA, false, 0, false, "", true, false) }

                    // Replaces the whole list, so cards from an earlier load disappear until the
                    // card request adds them again.
                    _orderDetailState.update {
                        it.copy(
                            paymentMethods = filteredMethods,
                        )
                    }

                    // Writes the loaded list to standard output on every successful load.
                    println("Payment configurations loaded successfully : ${_orderDetailState.value.paymentMethods}")

                    // When cards must be fetched, isPaymentMethodsLoading stays true until
                    // getUserCards clears it.
                    if (PaymentMethodType.CREDIT_CARD in paymentConfiguration.paymentMethods) {
                        // getUserCards raises the loading flag again and collects the cards in its
                        // own coroutine.
                        getUserCards(selectLatestCard)
                    } else {
                        _orderDetailState.update { it.copy(isPaymentMethodsLoading = false) }
                    }
                }.onError { errorMessage, error ->
                    _orderDetailState.update {
                        // A failed configuration load only clears the loading flag: no error is
                        // shown and the previous list stays in state.
                        it.copy(
                            isPaymentMethodsLoading = false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Can be called on its own from inside the module. It raises the loading flag itself, so a
     * direct call still shows progress.
     */
    internal fun getUserCards(selectLatestCard: Boolean = false) {
        _orderDetailState.update { it.copy(isPaymentMethodsLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            // UserCardsCollector gets this view model and selectLatestCard, and handles every
            // emitted result.
            paymentRepository.getCards().collect(UserCardsCollector(this@OrderCustomerDetailsViewModel, selectLatestCard))
        }
    }

    /**
     * Marks the chosen method. When it differs from the order's current payment, the change is
     * sent to the server at once through onEvent. Items are compared with ==, and isSelected is
     * set on the existing objects that map returns, not on copies.
     */
    internal fun setPaymentMethod(paymentMethod: UiPaymentMethod) {
        _orderDetailState.update {
            val updatedPaymentMethods = _orderDetailState.value.paymentMethods.map { method ->
                method.isSelected = method == paymentMethod
                method
            }

            // A method counts as changed when its type or its card id differs from the order's
            // current payment. Example: the order is paid by saved card 7; picking card 9 gives
            // true, and picking card 7 again gives false. userChangedPaymentMethod below uses the
            // same test.
            val canUserChangePaymentMethod =
                paymentMethod.paymentMethodType != _orderDetailState.value.data?.payment?.paymentMethodType ||
                        paymentMethod.cardId != _orderDetailState.value.data?.payment?.savedCardId

            it.copy(
                selectedPaymentMethod = paymentMethod,
                userChangedPaymentMethod = paymentMethod.paymentMethodType != _orderDetailState.value.data?.payment?.paymentMethodType ||
                        paymentMethod.cardId != _orderDetailState.value.data?.payment?.savedCardId,
                paymentMethods = updatedPaymentMethods,
                showChangePaymentButton = canUserChangePaymentMethod
            )
        }

        // An unchanged method stops here, so selecting the current payment again makes no request.
        if (paymentMethod.paymentMethodType == _orderDetailState.value.data?.payment?.paymentMethodType &&
            paymentMethod.cardId == _orderDetailState.value.data?.payment?.savedCardId
        ) {
            return
        }

        // Routed through onEvent, which calls changePaymentMethod with the selection just stored.
        onEvent(OrderDetailsEvents.OnChangePaymentButtonClicked)
    }

    /**
     * Counts down the payment window that ends timeoutIntervalInMinutes after createdOn, reading
     * createdOn as UTC. Example: created at 10:00 UTC with a timeout of 15 and now at 10:12:30
     * gives 150 s, shown first as "02:30".
     */
    internal fun startTimer(createdOn: LocalDateTime, timeoutIntervalInMinutes: Int) {
        // A second call after a job was created returns here, so repeated calls do not restart the
        // countdown.
        if (_timerJob != null) return
        val now = Clock.System.now()
        val createdAt = createdOn.toInstant(TimeZone.UTC)
        val expireAt = createdAt.plus(timeoutIntervalInMinutes.minutes)

        // A var because the loop subtracts one second per tick instead of reading the clock again.
        var duration = expireAt - now

        if (duration.inWholeSeconds > 0) {
            // Counts the remaining payment time down once per second as "mm:ss"
            _timerJob = viewModelScope.launch {
                while (duration.inWholeSeconds > 0) {
                    val totalSeconds = duration.inWholeSeconds
                    // Minutes are taken modulo 60; with 125 s left this gives 2 and 5, shown as
                    // "02:05".
                    val minutes = (totalSeconds / 60) % 60 // Get minutes
                    val seconds = totalSeconds % 60 // Get remaining seconds

                    val formattedMinutes = zeroPrefixed(minutes)
                    val formattedSeconds = zeroPrefixed(seconds)

                    _orderDetailState.update { it.copy(timerValue = "$formattedMinutes:$formattedSeconds") }
                    delay(1000L)
                    duration -= 1.seconds
                }
            }
            _timerJob?.start()
        } else {
            // An already expired window shows "00:00" and starts no job, so _timerJob stays null
            // and a later call checks again.
            _orderDetailState.update { _orderDetailState.value.copy(timerValue = "00:00") }
        }
    }

    /**
     * Pads value with leading zeros up to maxLength digits, so 7 with maxLength 2 gives "07".
     * Longer values such as 123 come back unchanged, and a negative value or a maxLength below 1
     * gives an empty string.
     */
    private fun zeroPrefixed(value: Int, maxLength: Int = 2): String {
        if (value < 0 || maxLength < 1) {
            return ""
        }

        var zeroesPrefixedValue = value.toString()

        if (zeroesPrefixedValue.length < maxLength) {
            val leadingZeroes = maxLength - zeroesPrefixedValue.length

            var prefix = ""

            repeat(leadingZeroes) {
                prefix = "0$prefix"
            }

            zeroesPrefixedValue = "$prefix$zeroesPrefixedValue"
        }

        return zeroesPrefixedValue
    }

    /**
     * Same padding for Long values: 5L gives "05", 120L gives "120", and negative input gives an
     * empty string.
     */
    private fun zeroPrefixed(value: Long, maxLength: Int = 2): String {
        if (value < 0 || maxLength < 1) {
            return ""
        }

        var zeroesPrefixedValue = value.toString()

        if (zeroesPrefixedValue.length < maxLength) {
            val leadingZeroes = maxLength - zeroesPrefixedValue.length

            var prefix = ""

            repeat(leadingZeroes) {
                prefix = "0$prefix"
            }

            zeroesPrefixedValue = "$prefix$zeroesPrefixedValue"
        }

        return zeroesPrefixedValue
    }

    /**
     * Sends the selected type and card id as the order's new payment. data!! means an order must
     * already be loaded; otherwise the coroutine throws a NullPointerException.
     */
    private fun changePaymentMethod() {
        _orderDetailState.update {
            it.copy(
                changePaymentButtonLoading = true,
            )
        }
        viewModelScope.launch(Dispatchers.Default) {
            repository.changeOrderPayment(
                orderId = _orderDetailState.value.data!!.orderId,
                changePaymentRequest = ChangePaymentMethodRequest(
                    paymentMethodType = _orderDetailState.value.selectedPaymentMethod?.paymentMethodType,
                    savedCardId = _orderDetailState.value.selectedPaymentMethod?.cardId,
                ),
            ).collect { result ->
                result.onSuccess {
                    // On success, the order details already loaded stay; this response is not read.
                    _orderDetailState.update {
                        // Success hides the change button and clears userChangedPaymentMethod, so
                        // shouldShowChangePaymentButton turns false.
                        it.copy(
                            orderCustomerDetails = _orderDetailState.value.orderCustomerDetails,
                            showChangePaymentButton = false,
                            userChangedPaymentMethod = false,
                            changePaymentButtonLoading = false,
                        )
                    }

                }.onError { errorMessage, _ ->
                    _orderDetailState.update {
                        // Both UiError actions are dismissError, so either button on the error
                        // just clears it. The selection stays as chosen.
                        it.copy(
                            changePaymentButtonLoading = false,
                            error = UiError(errorMessage, ::dismissError, ::dismissError),
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the payment list only when the server says the order's method can still be changed.
     */
    internal fun shouldShowPaymentList(orderCustomerDetails: OrderCustomerDetails): Boolean {
        return orderCustomerDetails.canChangePaymentMethod
    }


    /**
     * Returns false for every order; the argument is not read.
     */
    internal fun shouldShowPaymentRequiredMessage(orderCustomerDetails: OrderCustomerDetails): Boolean {
        return false
    }

    /**
     * True from a selection that differs from the current payment until a change succeeds, a
     * payment succeeds, or the payment URL is handled.
     */
    internal fun shouldShowChangePaymentButton(): Boolean {
        return _orderDetailState.value.userChangedPaymentMethod
    }
    /**
     * Any selection counts; the card and CVV are not checked here.
     */
    internal fun isPaymentValid(): Boolean {
        return _orderDetailState.value.selectedPaymentMethod != null
    }

    /**
     * Needs both the server flag and a payment type that isDigital reports as digital.
     */
    internal fun shouldShowPaymentButton(orderCustomerDetails: OrderCustomerDetails): Boolean {
        return orderCustomerDetails.showPaymentButton && orderCustomerDetails.payment.paymentMethodType.isDigital()
    }

    /**
     * Uses exactly the same test as shouldShowPaymentButton.
     */
    internal fun shouldShowNativePaymentButton(orderCustomerDetails: OrderCustomerDetails): Boolean {
        return orderCustomerDetails.showPaymentButton && orderCustomerDetails.payment.paymentMethodType.isDigital()
    }

    private fun onPaymentButtonClicked() {
        val selectedPaymentMethod = _orderDetailState.value.selectedPaymentMethod

        // If selectedPaymentMethod is null or does not require CVV, submit payment info
        if (selectedPaymentMethod?.cvvRequired == true) {
            // A card that needs its CVV opens the CVV sheet instead. Payment then waits for
            // SetCvv, or is dropped by OnDismissCvvSheet.
            _orderDetailState.update {
                it.copy(
                    showCvv = true,
                )
            }
        } else {
            submitPaymentInfo(null)
        }
    }

    /**
     * Closes the sheet, then submits with the CVV exactly as typed; an empty string is sent as an
     * empty string, not as null.
     */
    private fun setCvv(cvv: String) {
        _orderDetailState.update {
            it.copy(
                showCvv = false,
            )
        }
        submitPaymentInfo(cvv)
    }

    /**
     * Closing the sheet submits nothing and keeps the selected method.
     */
    private fun dismissCvvSheet() {
        _orderDetailState.update {
            it.copy(
                showCvv = false,
            )
        }
    }

    /**
     * Sends orderId 0 when no order is loaded. A success sets followPaymentUrl and paymentUrls
     * for the UI to open. The change button stays visible except for global shipping orders.
     */
    private fun submitPaymentInfo(cvv: String?) {
        _orderDetailState.update {
            it.copy(
                isLoading = true,
            )
        }
        // The order id and card id are read from state when the coroutine runs, not when the
        // button was pressed.
        viewModelScope.launch(Dispatchers.Default) {
            paymentRepository.submitPayment(
                SubmitPaymentRequest(
                    orderId = _orderDetailState.value.data?.orderId ?: 0,
                    savedCardId = _orderDetailState.value.selectedPaymentMethod?.cardId,
                    cvv = cvv,
                    null,
                    null,
                )
            ).collect { submitPaymentResponse ->

                submitPaymentResponse.onSuccess {
                    // getOrThrow casts to Success, which always holds inside onSuccess.
                    // followPaymentUrl tells the UI to open paymentUrls, and
                    // onFollowPaymentUrlHandled clears it. The change button shows unless the
                    // order type id is ORDER_TYPE_GLOBAL_SHIPPING; with no order loaded the id is
                    // null, the comparison is false, and the button shows.
                    _orderDetailState.update {
                        it.copy(
                            isLoading = false,
                            followPaymentUrl = submitPaymentResponse.getOrThrow().followPaymentUrl,
                            paymentUrls = submitPaymentResponse.getOrThrow().paymentUrls,
                            userChangedPaymentMethod = false,
                            showChangePaymentButton = (it.data?.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING).not()
                        )
                    }
                }.onError { errorMessage, _ ->
                    _orderDetailState.update {
                        // A failed submit clears the spinner and shows the error; the selection
                        // and the other flags stay.
                        it.copy(
                            error = UiError(errorMessage, ::dismissError, ::dismissError),
                            isLoading = false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Sent after the UI opened the payment URL. It clears the redirect flag, the spinner and any
     * error, and hides the change button.
     */
    private fun onFollowPaymentUrlHandled() {
        _orderDetailState.update {
            _orderDetailState.value.copy(
                userChangedPaymentMethod = false,
                isLoading = false,
                followPaymentUrl = false,
                showChangePaymentButton = false,
                error = null,
            )
        }
    }

    /**
     * Same flow as submitPaymentInfo, but the request is built from the Apple Pay response with
     * the loaded order id, or 0 when none is loaded. The result is handled inline here, not by
     * SubmitApplePayResponseCollector.
     */
    private fun submitApplePayResponse(applePayResponse: ApplePayResponse) {
        _orderDetailState.update {
            it.copy(
                isLoading = true,
            )
        }
        viewModelScope.launch(Dispatchers.Default) {
            paymentRepository.submitPayment(
                applePayResponse.toSubmitPaymentRequest(_orderDetailState.value.data?.orderId ?: 0)
            ).collect { submitPaymentResponse ->

                submitPaymentResponse.onSuccess {
                    // Same state changes as a card payment success, including the change button
                    // rule for global shipping orders.
                    _orderDetailState.update {
                        it.copy(
                            isLoading = false,
                            followPaymentUrl = submitPaymentResponse.getOrThrow().followPaymentUrl,
                            paymentUrls = submitPaymentResponse.getOrThrow().paymentUrls,
                            userChangedPaymentMethod = false,
                            showChangePaymentButton = (it.data?.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING).not()
                        )
                    }
                }.onError { errorMessage, _ ->
                    _orderDetailState.update {
                        it.copy(
                            error = UiError(errorMessage, ::dismissError, ::dismissError),
                            isLoading = false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Samsung Pay counterpart of submitApplePayResponse, with the same fallback to order id 0 and
     * the same inline handling of success and error.
     */
    private fun submitSamsungPayResponse(samsungPayResponse: SamsungPayResponse) {
        _orderDetailState.update {
            it.copy(
                isLoading = true,
            )
        }
        viewModelScope.launch(Dispatchers.Default) {
            paymentRepository.submitPayment(
                samsungPayResponse.toSubmitPaymentRequest(_orderDetailState.value.data?.orderId ?: 0)
            ).collect { submitPaymentResponse ->

                submitPaymentResponse.onSuccess {
                    _orderDetailState.update {
                        it.copy(
                            isLoading = false,
                            followPaymentUrl = submitPaymentResponse.getOrThrow().followPaymentUrl,
                            paymentUrls = submitPaymentResponse.getOrThrow().paymentUrls,
                            userChangedPaymentMethod = false,
                            showChangePaymentButton = (it.data?.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING).not()
                        )
                    }
                }.onError { errorMessage, _ ->
                    _orderDetailState.update {
                        it.copy(
                            error = UiError(errorMessage, ::dismissError, ::dismissError),
                            isLoading = false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Requests navigation to the tapped product; the field stays set until OnProductClickHandled
     * clears it.
     */
    private fun navigateToProduct(uiOrderProductItem: UiOrderItem.UiOrderProductItem) {
        _orderDetailState.update {
            it.copy(
                navigateToProduct = OrderDetailsState.NavigateToProductArgs(
                    productId = uiOrderProductItem.itemId,
                    branchId = uiOrderProductItem.branchId,
                    productType = if (_orderDetailState.value.data?.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_DIGITAL) {
                        // Only orders whose type id is ORDER_TYPE_DIGITAL open products as
                        // DIGITAL; every other type, and a missing order, gives PHYSICAL.
                        ProductType.DIGITAL
                    } else {
                        ProductType.PHYSICAL
                    }
                )
            )
        }
    }

    private fun navigateToProductHandled() {
        _orderDetailState.update {
            it.copy(
                navigateToProduct = null
            )
        }
    }

    /**
     * One-shot request that holds the branch id until OnBranchClickHandled sets it back to null.
     */
    private fun navigateToBranch(branchId: Long) {
        _orderDetailState.update {
            it.copy(
                navigateToBranch = branchId
            )
        }
    }

    private fun navigateToBranchHandled() {
        _orderDetailState.update {
            it.copy(
                navigateToBranch = null
            )
        }
    }

    /**
     * Sets the track-order target to the loaded order id, which is null when no order is loaded.
     */
    private fun navigateToTrackOrder() {
        _orderDetailState.update {
            it.copy(
                navigateToTrackOrder = _orderDetailState.value.data?.orderId
            )
        }
        // Logged right after the request is set. Without an order the id is written as the text
        // "null", because toString on a null Long gives "null".
        Analytics.logEvent(
            "Track order Clicked", mapOf(
                "Order ID" to _orderDetailState.value.data?.orderId.toString(),
            )
        )
    }

    private fun navigateToTrackOrderHandled() {
        _orderDetailState.update {
            it.copy(
                navigateToTrackOrder = null
            )
        }
    }

    /**
     * Passes the loaded order's invoiceUrl to the UI; with no order loaded the value is null.
     */
    private fun navigateToInvoice() {
        _orderDetailState.update {
            it.copy(
                navigateToInvoice = _orderDetailState.value.data?.invoiceUrl
            )
        }
    }

    private fun navigateToInvoiceHandled() {
        _orderDetailState.update {
            it.copy(
                navigateToInvoice = null
            )
        }
    }

    /**
     * A success opens the cart (navigateToCart); a failure shows the error.
     */
    private fun reorder(orderId: Long) {
        _orderDetailState.update {
            it.copy(
                isReorderLoading = true
            )
        }
        // Uses the orderId from the event, not the loaded order's id.
        viewModelScope.launch(Dispatchers.Default) {
            repository.reorder(orderId).collect { reorderResponse ->
                reorderResponse.onSuccess {
                    // navigateToCart stays true until OnReorderHandled clears it in onEvent.
                    _orderDetailState.update {
                        it.copy(
                            isReorderLoading = false,
                            navigateToCart = true
                        )
                    }
                }.onError { errorMessage, exception ->
                    _orderDetailState.update {
                        it.copy(
                            isReorderLoading = false,
                            error = UiError(errorMessage, ::dismissError, ::dismissError)
                        )
                    }
                }
            }
        }
    }

    /**
     * Picking any reason enables the submit button; only opening or dismissing the cancellation
     * sheet disables it again.
     */
    private fun setCancellationReason(reason: CancellationReason) {
        _orderDetailState.update {
            it.copy(
                selectedCancellationReason = reason,
                isCancelOrderSubmitButtonEnabled = true
            )
        }
    }

    /**
     * Stored as typed; blank notes are turned into null only when the cancellation is sent.
     */
    private fun setCancellationNote(note: String) {
        _orderDetailState.update { it.copy(cancellationNote = note) }
    }

    /**
     * Confirming moves from the cancellation sheet to the reason view by swapping the two flags in
     * one update.
     */
    private fun setShowCancellationReasonView() {
        _orderDetailState.update {
            it.copy(
                showCancellationReasonView = true,
                showOrderCancellationSheet = false
            )
        }
    }

    /**
     * Opening the sheet clears the note and reason of any earlier attempt, so each attempt starts
     * empty with submit disabled.
     */
    private fun showOrderCancellationSheet() {
        _orderDetailState.update {
            it.copy(
                cancellationNote = null,
                selectedCancellationReason = null,
                showCancellationReasonView = false,
                showOrderCancellationSheet = true,
                isCancelOrderSubmitButtonEnabled = false
            )
        }
    }

    /**
     * Dismissing applies the same reset and hides both the sheet and the reason view.
     */
    private fun onCancelOrderSheetDismiss() {
        _orderDetailState.update {
            it.copy(
                cancellationNote = null,
                selectedCancellationReason = null,
                showCancellationReasonView = false,
                showOrderCancellationSheet = false,
                isCancelOrderSubmitButtonEnabled = false
            )
        }
    }

    /**
     * When no reason is selected, the reason is sent as 0. A blank note is sent as null. A success
     * shows the success view.
     */
    private fun cancelOrder(orderId: Long) {
        _orderDetailState.update {
            it.copy(
                cancellationLoading = true,
            )
        }
        // The reason and note are read from state when the coroutine runs.
        viewModelScope.launch(Dispatchers.Default) {
            repository.cancelOrder(
                orderId = orderId,
                cancelOrder = CancelOrder(
                    reason = _orderDetailState.value.selectedCancellationReason?.reasonId
                        ?: 0,
                    note = _orderDetailState.value.cancellationNote?.takeIf { it.isNotBlank() },
                )
            ).collect { result ->
                result.onSuccess {
                    _orderDetailState.update {
                        it.copy(
                            cancellationLoading = false,
                            showCancellationSuccessView = true,
                        )
                    }

                }.onError { errorMessage, _ ->
                    _orderDetailState.update {
                        it.copy(
                            cancellationLoading = false,
                            error = UiError(errorMessage, ::dismissError, ::dismissError),
                        )
                    }
                }
            }
        }

        // The event is logged right after the launch, before any result, so it is sent for failed
        // cancellations too. With no reason selected, "Cancel Reason" is null and indexOf gives
        // -1, which is logged as "-1".
        Analytics.logEvent(
            "Cancel Order Clicked", mapOf(
                "Order ID" to orderId.toString(),
                "Cancel Reason" to _orderDetailState.value.selectedCancellationReason?.reasonId?.toString(),
                "Cancel Reason Index" to _orderDetailState.value.cancellationReasons.indexOf(
                    _orderDetailState.value.selectedCancellationReason
                ).toString(),
            )
        )

    }

    /**
     * Builds the display label for a method. Each text pair goes to
     * LanguageHelper.getLocalizedValue, with an English text first and a second-language text
     * after it.
     */
    internal fun getPaymentMethodLabel(
        paymentMethodType: PaymentMethodType?,
        cardNumber: String?,
    ): String {
        // A null type, or any type not listed here, gives "-".
        return when (paymentMethodType) {
            PaymentMethodType.CASH -> LanguageHelper.getLocalizedValue(
                "Cash on delivery",
                "الدفع عند الاستلام"
            )

            // Card methods show the card number passed in, or an empty string when it is null.
            // loadPaymentConfigurations passes null, but it filters card types out before calling
            // this.
            PaymentMethodType.CREDIT_CARD -> cardNumber.orEmpty()
            PaymentMethodType.APPLE_PAY -> LanguageHelper.getLocalizedValue(
                "Apple Pay",
                "Apple Pay"
            )

            PaymentMethodType.SAMSUNG_PAY -> LanguageHelper.getLocalizedValue(
                "Samsung Pay",
                "Samsung Pay"
            )

            PaymentMethodType.TAMARA -> LanguageHelper.getLocalizedValue(
                "Tamara",
                "Tamara"
            )

            else -> "-"
        }
    }

    // Counts down once per second and publishes the remaining time as mm:ss or hh:mm:ss.
    suspend fun startTimer(duration: Duration) {
        var current = duration
        // The function suspends its caller until the countdown ends, so it must run inside a
        // coroutine the caller owns.
        while (current.inWholeSeconds > 0) {
            // The state write for each tick runs on Dispatchers.Main, while the one-second delay
            // runs on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                // One second is removed before showing, so the first value is one second below the
                // input. For example, 90 s shows "01:29" first, and 3700 s shows "01:01:39"
                // because hours above zero add a third field.
                current -= 1.seconds
                if (current.inWholeSeconds > 0) {
                    val displayTime = current.toComponents { hours, minutes, seconds, _ ->
                        if (hours > 0) {
                            "${zeroPrefixed(hours)}:${zeroPrefixed(minutes)}:${zeroPrefixed(seconds)}"
                        } else {
                            "${zeroPrefixed(minutes)}:${zeroPrefixed(seconds)}"
                        }
                    }
                    _orderDetailState.update { _orderDetailState.value.copy(timerValue = displayTime) }
                } else {
                    // The last tick shows "00:00", and the loop ends at its next check.
                    _orderDetailState.update { _orderDetailState.value.copy(timerValue = "00:00") }
                }
            }
            delay(1000)
        }
    }

    /**
     * Pads to two digits only below 10: 7 gives "07" and 42 gives "42".
     */
    private fun zeroPrefixed(value: Long): String = if (value < 10) "0$value" else "$value"
    private fun zeroPrefixed(value: Int): String = if (value < 10) "0$value" else "$value"

    /**
     * Passed as both callbacks of every UiError this class creates, so any dismiss action on an
     * error lands here.
     */
    internal fun dismissError() {
        _orderDetailState.update {
            it.copy(
                error = null
            )
        }
    }
}

// The calls above on a result, over the built ResponseResource
private inline fun <T> ResponseResource<T>.onSuccess(block: (T) -> Unit) = also { if (it is ResponseResource.Success) block(it.data) }
/**
 * onSuccess and onError each return the receiver unchanged, so they chain and at most one of their
 * blocks runs for a given result. A null error message reaches the block as "".
 */
private inline fun <T> ResponseResource<T>.onError(block: (String, Throwable) -> Unit) = also { if (it is ResponseResource.Error) block(it.error.message.orEmpty(), it.error) }
/**
 * Casts without a check: an Error value makes it throw ClassCastException, so it is used here only
 * inside onSuccess blocks.
 */
private fun <T> ResponseResource<T>.getOrThrow(): T = (this as ResponseResource.Success).data
