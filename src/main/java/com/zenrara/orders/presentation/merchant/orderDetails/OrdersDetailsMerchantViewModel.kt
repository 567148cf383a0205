/*
 * Drives a merchant's order-detail screen: it loads one order, polls it for changes, and sends
 * accept, ready or reject status changes for it. Two state flows split the work. _ordersViewState
 * holds what the order display shows, and _updateOrdersViewState holds the UiUpdateStatus being
 * built and sent. Rejection-reason events build and validate that status, then accept, ready or
 * reject hand it to updateOrder. updateOrder reads the order id from the display state, so
 * getOrderById must have succeeded first. Polling runs in refreshOrderDetailsJob and keeps going
 * only while toggleOrderRefreshing is true.
 */
package com.zenrara.orders.presentation.merchant.orderDetails

import androidx.compose.runtime.mutableStateOf
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.zenrara.orders.presentation.merchant.orderDetails.data.OrderMerchantDetailsEvents
import com.zenrara.orders.presentation.merchant.orderDetails.data.OrderMerchantDetailsState
import com.zenrara.orders.presentation.merchant.orderDetails.data.UiMerchantPurchaseSummaryMapper
import com.zenrara.orders.presentation.merchant.orderDetails.data.UpdateStatusState
import com.zenrara.orders.presentation.merchant.orders.data.UiMerchantOrder
import com.zenrara.orders.presentation.merchant.orders.data.UiSingleMerchantOrderMapper
import com.zenrara.orders.presentation.merchant.orders.data.UiUpdateStatus
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Every coroutine here, including network collections and the polling loop, is launched in the
 * base class's viewModelScope.
 */
class OrdersDetailsMerchantViewModel : ViewModel() {

    /**
     * The repository and mappers are created on first use, so building the view model does no work
     * until an event needs them.
     */
    private val repository by lazy { OrdersRepositoryImpl() }
    private val uiPurchaseSummaryMapper by lazy { UiMerchantPurchaseSummaryMapper() }
    private val uiMerchantOrdersMapper by lazy { UiSingleMerchantOrderMapper() }

    /**
     * Display state: the mapped order, purchase summary, banner flags, button visibility and
     * enablement, loading spinners and errors.
     */
    private val _ordersViewState = MutableStateFlow(OrderMerchantDetailsState())
    val ordersViewState: CommonFlow<OrderMerchantDetailsState> = _ordersViewState.asCommonFlow()

    /**
     * Pending-update state: data is the exact UiUpdateStatus that updateOrder sends, and
     * isSubmitButtonEnabled is kept in step by isDataValid.
     */
    private val _updateOrdersViewState = MutableStateFlow(UpdateStatusState())
    val updateOrdersViewState: CommonFlow<UpdateStatusState> = _updateOrdersViewState.asCommonFlow()

    /**
     * A plain flag read by the polling loop at the start of each pass, so the loop stops at its
     * next check once this is false.
     */
    private val toggleOrderRefreshing = mutableStateOf(false)
    /**
     * Handle to the current polling coroutine. Each restart cancels the old one first, so these
     * paths never leave two loops polling at once.
     */
    private var refreshOrderDetailsJob: Job? = null

    /**
     * Single entry point for UI events. The three store-reason events share setRejectionType and
     * differ only in the constant passed.
     */
    fun onEvent(event: OrderMerchantDetailsEvents) {
        when (event) {
            is OrderMerchantDetailsEvents.GetOrderById -> getOrderById(event.orderId)
            is OrderMerchantDetailsEvents.AcceptOrder -> acceptOrder()
            is OrderMerchantDetailsEvents.ReadyOrder -> readyOrder()
            is OrderMerchantDetailsEvents.RejectOrder -> rejectOrder()
            is OrderMerchantDetailsEvents.SetStoreClosed -> setRejectionType(OrderMerchantDetails.SET_STORE_CLOSED)
            is OrderMerchantDetailsEvents.SetStoreBusy -> setRejectionType(OrderMerchantDetails.SET_STORE_BUSY)
            is OrderMerchantDetailsEvents.SetStoreItemOutOfStock -> setRejectionType(OrderMerchantDetails.SET_STORE_OUT_STOCK)
            is OrderMerchantDetailsEvents.AddToOutOfStockItems -> addToOutOfStock(event.product)
            is OrderMerchantDetailsEvents.RemoveOutOfStockItems -> removeFromOutOfStock(event.product)
            is OrderMerchantDetailsEvents.SetBusyTime -> setBusyTime(event.numberofmin)
            is OrderMerchantDetailsEvents.ToggleOrderDetailsRefresh -> {
                // The refresh flag from the UI both starts and stops polling.
                toggleOrderDetailsRefresh(event.refresh)
            }
        }
    }

    /**
     * Recomputes submit enablement from the current rejection type. For example, busy with 0
     * minutes gives false and busy with 15 gives true. Accept and ready leave an empty
     * OrderRejection, and no data at all also falls to the else branch and gives false.
     */
    private fun isDataValid() {
        _updateOrdersViewState.update {
            _updateOrdersViewState.value.copy(
                isSubmitButtonEnabled = when (_updateOrdersViewState.value.data?.orderRejection?.rejectionType) {
                    // Closed needs no extra detail, so it is valid as soon as it is chosen.
                    OrderMerchantDetails.SET_STORE_CLOSED -> {
                        true
                    }

                    // The null check guards the !! on the following line, and a minute count of
                    // zero or less disables submit.
                    OrderMerchantDetails.SET_STORE_BUSY -> {
                        _updateOrdersViewState.value.data?.orderRejection != null &&
                            _updateOrdersViewState.value.data?.orderRejection!!.busyForMintues > 0
                    }

                    // At least one out-of-stock item is required, and a null list counts as not
                    // valid.
                    OrderMerchantDetails.SET_STORE_OUT_STOCK ->
                        _updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems?.isNotEmpty() == true

                    else -> {
                        false
                    }
                }
            )
        }
    }

    /**
     * Replaces the whole rejection with a new one of this type, dropping busy minutes or
     * out-of-stock items from an earlier reason. It then revalidates, so enablement reflects only
     * the new type and its default fields.
     */
    private fun setRejectionType(rejectionType: Int) {
        _updateOrdersViewState.update { _updateOrdersViewState.value.copy(data = UiUpdateStatus(newOrderStatusId = OrderMerchantDetails.UPDATE_STATUS_REJECTED, orderRejection = UiUpdateStatus.OrderRejection(rejectionType = rejectionType))) }
        isDataValid()
    }

    /**
     * Builds a fresh busy rejection carrying the minutes. Switching here from out-of-stock
     * therefore drops the item list.
     */
    private fun setBusyTime(numberOfMin: Int) {
        _updateOrdersViewState.update {
            _updateOrdersViewState.value.copy(
                data = UiUpdateStatus(newOrderStatusId = OrderMerchantDetails.UPDATE_STATUS_REJECTED, orderRejection = UiUpdateStatus.OrderRejection(busyForMintues = numberOfMin, rejectionType = OrderMerchantDetails.SET_STORE_BUSY))
            )
        }
        isDataValid()
    }
    
    /**
     * Returns the list object held inside the current update state, not a copy, or null when there
     * is no rejection or no list.
     */
    fun getOutOfStockList() = _updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems

    /**
     * After the in-place add, the state is rebuilt with each item copied into a new list, so the
     * new state no longer shares that list object with the previous one.
     */
    private fun addToOutOfStock(productItem: UiMerchantOrder.UiOrderItems) {
        // Appends in place without a duplicate check, so the same product can be listed twice.
        // When no list exists, the safe calls skip the add and the rebuilt rejection carries null.
        _updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems?.add(productItem)
        _updateOrdersViewState.update {
            _updateOrdersViewState.value.copy(
                data = UiUpdateStatus(
                    newOrderStatusId = OrderMerchantDetails.UPDATE_STATUS_REJECTED,
                    orderRejection = UiUpdateStatus.OrderRejection(outOfStockOrderItems = _updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems?.map { item -> item.copy() }?.toMutableList(), rejectionType = OrderMerchantDetails.SET_STORE_OUT_STOCK)
                )
            )
        }
        isDataValid()
    }

    /**
     * Mirrors addToOutOfStock: it mutates the held list, then publishes a rejection with a freshly
     * copied list and the out-of-stock type.
     */
    private fun removeFromOutOfStock(productItem: UiMerchantOrder.UiOrderItems) {
        // With no items to remove, the state and submit enablement are left exactly as they were.
        if (_updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems.isNullOrEmpty())
            return

        // remove matches by equals and drops only the first matching occurrence, so a duplicated
        // product needs one removal per copy.
        _updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems?.remove(productItem)
        _updateOrdersViewState.update {
            _updateOrdersViewState.value.copy(
                data = UiUpdateStatus(
                    newOrderStatusId = OrderMerchantDetails.UPDATE_STATUS_REJECTED,
                    orderRejection = UiUpdateStatus.OrderRejection(outOfStockOrderItems = _updateOrdersViewState.value.data?.orderRejection?.outOfStockOrderItems?.map { item -> item.copy() }?.toMutableList(), rejectionType = OrderMerchantDetails.SET_STORE_OUT_STOCK)
                )
            )
        }
        isDataValid()

    }

    /**
     * Shows the loader, then collects the repository flow. Each Success replaces the whole display
     * and may start polling. Each Error clears the order and shows exactly one of an auth
     * exception or a general error.
     */
    private fun getOrderById(orderId: Int) {
        _ordersViewState.update { _ordersViewState.value.copy(isLoading = true) }
        viewModelScope.launch {
            repository.getMerchantOrdersById(orderId).collect { result ->
                when (result) {
                    is ResponseResource.Success -> {
                        // Accept shows only for NEW orders and Ready only for ACCEPTED ones. Ready
                        // is disabled while the scheduled-ready-later message applies.
                        _ordersViewState.update {
                            _ordersViewState.value.copy(
                                data = uiMerchantOrdersMapper.mapToUI(result.data),
                                uiPurchaseSummary = uiPurchaseSummaryMapper.mapToUI(result.data),
                                showPaymentRequiredMessage = shouldShowPaymentRequiredMessage(result.data),
                                showScheduledReadyLaterMessage = shouldShowScheduledReadyLaterMessage(result.data),
                                showAcceptButton = result.data.orderStatus.orderState == com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.NEW,
                                showReadyButton = result.data.orderStatus.orderState == com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.ACCEPTED,
                                isAcceptButtonEnabled = !shouldShowPaymentRequiredMessage(result.data),
                                isReadyButtonEnabled = !shouldShowScheduledReadyLaterMessage(result.data),
                                authException = null,
                                error = null,
                                isLoading = false
                            )
                        }

                        // Polling starts only for orders not yet canceled, rejected, delivered or
                        // picked up. The refresh flag is not checked here, but a loop started with
                        // the flag false ends on its first check.
                        if (result.data.orderStatus.orderState != com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.CANCELED &&

                            result.data.orderStatus.orderState != com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.REJECTED &&
                            result.data.orderStatus.orderState != com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.DELIVERED &&
                            result.data.orderStatus.orderState != com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.PICKED_UP
                        ) {
                            // The old loop is cancelled before it is replaced, so repeated loads
                            // never stack pollers.
                            refreshOrderDetailsJob?.cancel()
                            refreshOrderDetailsJob = autoRefreshOrderDetails()
                        }

                    }
                    is ResponseResource.Error -> {
                        // Clearing data also clears orderId. updateOrder then sends nothing, and
                        // polling skips requests until a load succeeds again.
                        _ordersViewState.update {
                            _ordersViewState.value.copy(
                                data = null,
                                authException = if (result.error is AuthenticationException) {
                                    // The auth exception is rebuilt so that both of its actions
                                    // call dismissError, which clears errors in both states.
                                    AuthenticationException(
                                        message = result.error.message,
                                        positiveAction = { dismissError() },
                                        negativeAction = { dismissError() }
                                    )
                                } else {
                                    null
                                },
                                error = if (result.error !is AuthenticationException)
                                    UiError(result.error.message
                                        ?: "", { dismissError() }, { dismissError() }) else null,
                                isLoading = false,
                                isEmpty = false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is set before the loop starts because the loop reads it at the top of each pass.
     * Turning refresh off both clears the flag and cancels the job.
     */
    private fun toggleOrderDetailsRefresh(refresh: Boolean) {
        toggleOrderRefreshing.value = refresh
        if (refresh) {
            refreshOrderDetailsJob?.cancel()
            refreshOrderDetailsJob = autoRefreshOrderDetails()
        } else
            refreshOrderDetailsJob?.cancel()
    }

    /**
     * Reloads the order details every 5 seconds while refreshing is toggled on
     */
    private fun autoRefreshOrderDetails(): Job = viewModelScope.launch {
        // The order id is read fresh on every pass, so the loop follows whatever order the display
        // currently holds. With no order loaded, it only waits and checks again.
        while (toggleOrderRefreshing.value) {
            val id = _ordersViewState.value.data?.orderId

            if (id != null)
                // collect suspends until the repository flow completes, so each 5-second wait
                // starts only after the request ends. A success does not check for a finished
                // state, so polling continues until it is toggled off or cancelled.
                repository.getMerchantOrdersById(id).collect { result ->
                    when (result) {
                        is ResponseResource.Success -> {
                            // Polling refreshes the same display fields as getOrderById but never
                            // touches the loading or error fields beyond clearing them.
                            _ordersViewState.update {
                                _ordersViewState.value.copy(
                                    data = uiMerchantOrdersMapper.mapToUI(result.data),
                                    uiPurchaseSummary = uiPurchaseSummaryMapper.mapToUI(result.data),
                                    showPaymentRequiredMessage = shouldShowPaymentRequiredMessage(result.data),
                                    showScheduledReadyLaterMessage = shouldShowScheduledReadyLaterMessage(result.data),
                                    showAcceptButton = result.data.orderStatus.orderState == com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.NEW,
                                    showReadyButton = result.data.orderStatus.orderState == com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.ACCEPTED,
                                    isAcceptButtonEnabled = !shouldShowPaymentRequiredMessage(result.data),
                                    isReadyButtonEnabled = !shouldShowScheduledReadyLaterMessage(result.data),
                                    authException = null,
                                    error = null,
                                    isLoading = false
                                )
                            }

                        }
                        is ResponseResource.Error -> Unit
                    }
                }
            // With a 2-second request, successive polls start about 7 seconds apart.
            delay(5000L)
        }
    }.also { refreshOrderDetailsJob = it }

    // Order Status update
    private fun acceptOrder() {
        // Accept overwrites any rejection being drafted with an empty one and the accepted status
        // id. It then shows the accept spinner and sends.
        _updateOrdersViewState.update { _updateOrdersViewState.value.copy(data = UiUpdateStatus(newOrderStatusId = OrderMerchantDetails.UPDATE_STATUS_ACCEPTED, orderRejection = UiUpdateStatus.OrderRejection())) }
        _ordersViewState.update { _ordersViewState.value.copy(isAcceptLoading = true) }
        updateOrder()
    }

    private fun readyOrder() {
        // Same flow as accept, but with the ready status id and the ready spinner.
        _updateOrdersViewState.update { _updateOrdersViewState.value.copy(data = UiUpdateStatus(newOrderStatusId = OrderMerchantDetails.UPDATE_STATUS_READY, orderRejection = UiUpdateStatus.OrderRejection())) }
        _ordersViewState.update { _ordersViewState.value.copy(isReadyLoading = true) }
        updateOrder()
    }

    /**
     * Reject sends whatever rejection the reason events built. It relies on the UI honouring
     * isSubmitButtonEnabled and does not check it here.
     */
    private fun rejectOrder() {
        _updateOrdersViewState.update { _updateOrdersViewState.value.copy(isSubmitLoading = true) }
        updateOrder()
    }

    private fun updateOrder() {
        // Without a UiUpdateStatus there is nothing to send.
        if (_updateOrdersViewState.value.data == null) return

        // The status change targets the order shown on screen, so no request is made until
        // getOrderById has loaded one.
        val clientOrderId = _ordersViewState.value.data?.orderId
        if (clientOrderId != null)
            viewModelScope.launch {
                // The status reaches the repository as it stands at the moment the coroutine runs.
                repository.updateMerchantOrdersStatus(clientOrderId, _updateOrdersViewState.value.data!!)
                    .collect { result ->
                        when (result) {
                            is ResponseResource.Success -> {

                                // On success, the submit spinner and errors are cleared, and
                                // navigateBack is left false.
                                _updateOrdersViewState.update {
                                    _updateOrdersViewState.value.copy(
                                        isLoading = false,
                                        isSubmitLoading = false,
                                        authException = null,
                                        error = null,
                                        navigateBack = false
                                    )
                                }

                                // On success, the display updates from the response order, but
                                // uiPurchaseSummary is not remapped and keeps its earlier value.
                                _ordersViewState.update {
                                    _ordersViewState.value.copy(
                                        data = uiMerchantOrdersMapper.mapToUI(result.data),
                                        showPaymentRequiredMessage = shouldShowPaymentRequiredMessage(result.data),
                                        showScheduledReadyLaterMessage = shouldShowScheduledReadyLaterMessage(result.data),
                                        showAcceptButton = result.data.orderStatus.orderState == com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.NEW,
                                        showReadyButton = result.data.orderStatus.orderState == com.zenrara.orders.domain.model.merchant.OrderMerchantDetails.OrderState.ACCEPTED,
                                        isAcceptButtonEnabled = !shouldShowPaymentRequiredMessage(result.data),
                                        isReadyButtonEnabled = !shouldShowScheduledReadyLaterMessage(result.data),
                                        isAcceptLoading = false,
                                        isReadyLoading = false
                                    )
                                }
                            }
                            is ResponseResource.Error -> {
                                // On error, the drafted status is kept, so the merchant can retry
                                // without choosing the reason again.
                                _updateOrdersViewState.update {
                                    _updateOrdersViewState.value.copy(
                                        isSubmitLoading = false,
                                        authException = if (result.error is AuthenticationException) {
                                            AuthenticationException(
                                                message = result.error.message,
                                                positiveAction = { dismissError() },
                                                negativeAction = { dismissError() }
                                            )
                                        } else {
                                            null
                                        },
                                        error = if (result.error !is AuthenticationException)
                                            UiError(result.error.message
                                                ?: "", { dismissError() }, { dismissError() }) else null,
                                        navigateBack = false
                                    )
                                }
                                // Both spinners are stopped whichever action failed.
                                _ordersViewState.update {
                                    _ordersViewState.value.copy(
                                        isAcceptLoading = false,
                                        isReadyLoading = false
                                    )
                                }
                            }
                        }
                    }
            }
    }

    private fun shouldShowPaymentRequiredMessage(
        orderMerchantDetails: com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
    ): Boolean = false

    /**
     * True only for scheduled orders in ACCEPTED state whose scheduled time is more than an hour
     * away. When true, it also disables the Ready button. For example, 90 minutes ahead gives
     * true, and exactly 60 gives false.
     */
    private fun shouldShowScheduledReadyLaterMessage(
        orderMerchantDetails: com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
    ): Boolean {
        if (!orderMerchantDetails.isScheduledOrder) return false
        if (orderMerchantDetails.orderStatus.orderState != OrderMerchantDetails.OrderState.ACCEPTED) return false

        // orderScheduledOn is a local date-time read as UTC. Now is round-tripped through UTC, so
        // both sides are compared as instants.
        val now = Clock.System.now().toLocalDateTime(TimeZone.UTC).toInstant(TimeZone.UTC)
        // A missing schedule falls back to now, which gives a zero difference and so false.
        val requestedFulfillmentDate = orderMerchantDetails.orderScheduledOn?.toInstant(TimeZone.UTC) ?: now
        val timeDiff = requestedFulfillmentDate - now
        // inWholeMinutes truncates, so 60 minutes and 59 seconds counts as 60 and does not show
        // the message.
        return timeDiff.inWholeMinutes > 60
    }

    /**
     * Clears errors in both states because dialogs built from either flow call this same function.
     */
    private fun dismissError() {
        _updateOrdersViewState.update { _updateOrdersViewState.value.copy(authException = null, error = null) }
        _ordersViewState.update { _ordersViewState.value.copy(authException = null, error = null) }
    }
}
