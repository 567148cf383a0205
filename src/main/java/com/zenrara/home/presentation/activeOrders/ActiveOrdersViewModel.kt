/*
 * Loads the user's orders from the repository and groups them by order state into pending,
 * recently completed and recently rejected lists. The combined list is mapped to UI items and
 * published through a state flow. The UI sends ActiveOrdersEvents to onEvent, and construction
 * starts the first load. Dismissed order IDs are saved in local storage as a JSON list of Long
 * values. Each load reads that list back to hide those rejected orders. The navigation target
 * stays set until the UI reports it handled, and errors stay set until one of their callbacks
 * calls dismissError.
 */
package com.zenrara.home.presentation.activeOrders

import com.zenrara.analytics.Analytics
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.home.data.repository.OrdersRepositoryImpl
import com.zenrara.home.domain.model.OrderDetails
import com.zenrara.home.presentation.activeOrders.data.ActiveOrdersEvents
import com.zenrara.home.presentation.activeOrders.data.ActiveOrdersViewState
import com.zenrara.home.presentation.activeOrders.data.UiActiveOrderItem
import com.zenrara.home.presentation.activeOrders.data.UiActiveOrderMapper
import com.zenrara.localstorage.LocalStorage
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.utils.getJson
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.encodeToString

class ActiveOrdersViewModel : ViewModel() {

    /**
     * Each dependency is lazy and is built on first use, which for the session happens during the
     * load started by init.
     */
    private val repository by lazy { OrdersRepositoryImpl() }
    private val uiActiveOrderMapper by lazy { UiActiveOrderMapper() }
    private val localStorage by lazy { LocalStorage }
    private val session by lazy { SessionLocalImpl() }

    private companion object {
        /**
         * Storage key for the JSON-encoded List<Long> of order IDs. dismissOrder writes it and
         * getOrders reads it.
         */
        const val DISMISSED_REJECTED_ORDER_IDS = "dismissed_rejected_order_ids"
    }

    private val _activeOrdersViewState = MutableStateFlow(ActiveOrdersViewState())
    /**
     * Read-only view of the state; all changes go through the private MutableStateFlow.
     */
    val activeOrdersViewState: CommonFlow<ActiveOrdersViewState> = _activeOrdersViewState.asCommonFlow()

    init {
        // Loading starts on construction. If the user is not logged in, getOrders returns early
        // and the state stays at its defaults.
        onEvent(ActiveOrdersEvents.GetActiveOrders)
    }

    fun onEvent(event: ActiveOrdersEvents) {
        when (event) {
            // A repeat GetActiveOrders sends a new request and launches a new collector.
            ActiveOrdersEvents.GetActiveOrders -> getOrders()
            is ActiveOrdersEvents.OnOrderDismissed -> dismissOrder(event.uiActiveOrderItem)
            is ActiveOrdersEvents.OnOrderClicked -> navigateToOrderDetails(event.uiActiveOrderItem)
            ActiveOrdersEvents.OnOrderClickHandled -> navigateToOrderDetailsHandled()
        }
    }

    /**
     * The logged-out early return comes before isLoading is set, so a logged-out screen never
     * shows loading.
     */
    private fun getOrders() {
        // Check if user is logged in
        if (!session.isLoggedIn) {
                // User is not logged in, return immediately without making any API calls
                return
        }

        // isLoading is set before the coroutine starts so the UI shows progress at once. Only an
        // Error or Success emission sets it back to false.
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(isLoading = true) }
        viewModelScope.launch {
            // Every emission is handled in turn, so a later Success replaces the list built from
            // an earlier one.
            repository.getActiveOrders(1)
                .collect {
                    when (it) {
                        is ResponseResource.Error -> _activeOrdersViewState.update { viewState ->
                            _activeOrdersViewState.value.copy(
                                authException = if (it.error is AuthenticationException) {
                                    // Exactly one of authException and error is non-null
                                    // after an error. Both callbacks clear both fields.
                                    AuthenticationException(
                                        it.error.message,
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                error = if (it.error !is AuthenticationException) {
                                    // A null error message becomes an empty string in the UiError.
                                    UiError(
                                        it.error.message ?: "",
                                        { dismissError() },
                                        { dismissError() }
                                    )
                                } else null,
                                isLoading = false
                            )

                        }
                        is ResponseResource.Success -> {
                            // Only states named in the three filters below are shown. An order in
                            // any other state appears in no group.
                            val pendingOrders = it.data
                                .filter { order ->
                                    order.orderStatus.orderState == OrderDetails.OrderState.NEW ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.ACCEPTED ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.READY ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.OUT_FOR_DELIVERY
                                }.sortedBy { order -> order.updatedOn }

                            // Delivered and picked-up orders stay in the list only while their
                            // last update is under an hour old.
                            val completedOrders = it.data
                                .filter { order ->
                                    order.orderStatus.orderState == OrderDetails.OrderState.DELIVERED ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.PICKED_UP
                                }
                                .filter { order ->
                                    val now = Clock.System.now()
                                    // updatedOn is read as a UTC local date-time, so the age is
                                    // correct only if the server sends UTC times.
                                    val timeDifference = now - order.updatedOn.toInstant(TimeZone.UTC)
                                    // inWholeMinutes truncates, so 59m59s gives 59 and is kept,
                                    // while exactly 60 minutes gives 60 and is dropped.
                                    timeDifference.inWholeMinutes < 60
                                }
                                .sortedBy { order -> order.updatedOn }

                            // Rejected-type orders must pass both the dismissed-ID check and the
                            // same one-hour age rule.
                            val rejectedOrders = it.data
                                .filter { order ->
                                    order.orderStatus.orderState == OrderDetails.OrderState.REJECTED ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.CANCELED ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.TIMED_OUT ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.NOT_DELIVERED ||
                                            order.orderStatus.orderState == OrderDetails.OrderState.NOT_PICKED_UP
                                }
                                .filter { order ->
                                    // Filter out dismissed rejected orders
                                    val dismissedOrderIds = localStorage.getString(DISMISSED_REJECTED_ORDER_IDS)
                                        ?.let { jsonString ->
                                            try {
                                                // The stored list is read again for each order
                                                // checked by this filter.
                                                getJson().decodeFromString<List<Long>>(jsonString)
                                            } catch (e: Exception) {
                                                error(jsonString, "Failed to serialize object", e)
                                                // If the stored JSON cannot be decoded, the
                                                // dismissed list counts as empty and every rejected
                                                // order is shown.
                                                null
                                            } ?: emptyList()
                                        } ?: emptyList()
                                    // Matches on orderId. A duplicate ID in storage has the same
                                    // effect as a single one.
                                    !dismissedOrderIds.contains(order.orderId)
                                }
                                .filter { order ->
                                    // Filter out rejected orders older than 1 hour
                                    val now = Clock.System.now()
                                    val timeDifference = now - order.updatedOn.toInstant(TimeZone.UTC)
                                    // The same truncation as above applies: 59 minutes is kept and
                                    // 60 is dropped.
                                    timeDifference.inWholeMinutes < 60 // Less than 60 minutes old
                                }
                                .sortedBy { order -> order.updatedOn }


                            // Pending orders come before completed ones, then rejected ones. Each
                            // group is sorted by updatedOn with the oldest first, so a completed
                            // order never appears above a pending one.
                            val orders = pendingOrders + completedOrders + rejectedOrders

                            // A successful load clears any earlier error. showActiveOrdersLayout follows
                            // whether the combined list is empty.
                            _activeOrdersViewState.update { viewState ->
                                _activeOrdersViewState.value.copy(
                                    showActiveOrdersLayout = orders.isNotEmpty(),
                                    data = orders.map { order ->
                                        uiActiveOrderMapper.mapToUI(order)
                                    },
                                    authException = null,
                                    error = null,
                                    isLoading = false
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Records any item's ID, not only rejected ones. On the next load, only the rejected group is
     * filtered by stored IDs, so a dismissed pending or completed order comes back.
     */
    private fun dismissOrder(uiOrderItem: UiActiveOrderItem) {
        // Get current dismissed orders from storage
        val currentDismissedIds = localStorage.getString(DISMISSED_REJECTED_ORDER_IDS)
            ?.let { jsonString ->
                try {
                    // Decoding matches the reader in getOrders, so both sides must keep the
                    // List<Long> JSON format.
                    getJson().decodeFromString<List<Long>>(jsonString)
                } catch (e: Exception) {
                    error(jsonString, "Failed to serialize object", e)
                    // On a decode failure this starts from an empty list, so the save below
                    // overwrites the bad value with just the new ID.
                    null
                } ?: emptyList()
            } ?: emptyList()

        // Add the new dismissed order ID
        val updatedDismissedIds = currentDismissedIds + uiOrderItem.orderId

        // Save back to storage
        localStorage.putString(
            DISMISSED_REJECTED_ORDER_IDS,
            getJson().encodeToString(updatedDismissedIds)
        )
        
        // Remove the order from the current UI data
        _activeOrdersViewState.update { currentState ->
            val remainingOrders = currentState.data?.filter { it.orderId != uiOrderItem.orderId }
            // Removing the last item sets showActiveOrdersLayout to false. When data is null, the
            // flag keeps its current value. For example, stored [5, 7] plus dismissing 9 saves [5,
            // 7, 9] and removes only the item with ID 9 from data.
            _activeOrdersViewState.value.copy(
                data = remainingOrders,
                showActiveOrdersLayout = remainingOrders?.isNotEmpty() ?: currentState.showActiveOrdersLayout
            )
        }
    }

    private fun navigateToOrderDetails(uiOrderItem: UiActiveOrderItem) {
        // navigateToOrderDetails stays set until OnOrderClickHandled clears it. The UI should send that
        // event once it has navigated.
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(navigateToOrderDetails = uiOrderItem.orderId) }
        // Logged after the state update, with the order ID sent as a string.
        Analytics.logEvent("Active Order tab Clicked", mapOf("Order ID" to uiOrderItem.orderId.toString()))
    }

    private fun navigateToOrderDetailsHandled() {
        // Clearing the field stops the same navigation from firing again when the state is
        // re-collected.
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(navigateToOrderDetails = null) }
    }

    private fun dismissError() {
        // Clears both error fields together, whichever one was set. Data and isLoading are left
        // unchanged.
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(authException = null, error = null) }
    }
}
