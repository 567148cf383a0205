/*
 * Keeps the screen state for a logged-in customer's current orders and changes it in response to
 * UI events. A fetch collects the repository's order flow and sorts each success into orders still
 * in progress plus orders delivered or picked up within the last hour, oldest update first, then
 * maps them to UI items. Dismissed order ids are kept as a JSON list of longs in local storage
 * under one key, and fetches read that key back. Navigation is a one-shot field that stays set
 * from the click until the UI reports it handled. Each error object carries callbacks that clear
 * it again.
 */
package com.zenrara.orders.presentation.customer.activeOrders

import com.zenrara.analytics.Analytics
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.presentation.customer.activeOrders.data.ActiveOrdersEvents
import com.zenrara.orders.presentation.customer.activeOrders.data.ActiveOrdersViewState
import com.zenrara.orders.presentation.customer.activeOrders.data.UiActiveOrderItem
import com.zenrara.orders.presentation.customer.activeOrders.data.UiActiveOrderMapper
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.utils.json
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ActiveOrdersViewModel : ViewModel() {

    /**
     * The lazy fields are built on first use, so making the view model does not create the
     * repository, mapper or session reader.
     */
    private val repository by lazy { OrdersRepositoryImpl() }
    internal val uiActiveOrderMapper by lazy { UiActiveOrderMapper() }
    internal val localStorage by lazy { LocalStorage }
    private val session by lazy { SessionLocalImpl() }

    /**
     * Single source of truth for the screen; every handler below writes a copied state into it,
     * and the UI reads it only through the common flow wrapper on the next line.
     */
    internal val _activeOrdersViewState = MutableStateFlow(ActiveOrdersViewState())
    val activeOrdersViewState: CommonFlow<ActiveOrdersViewState> = _activeOrdersViewState.asCommonFlow()

    /**
     * Maps each event to one handler; a fetch from the UI always asks for every order type by
     * passing null.
     */
    fun onEvent(event: ActiveOrdersEvents) {
        when (event) {
            is ActiveOrdersEvents.GetActiveOrders -> getOrders(orderType = null)
            is ActiveOrdersEvents.OnOrderDismissed -> dismissOrder(event.uiActiveOrderItem)
            is ActiveOrdersEvents.OnOrderClicked -> navigateToOrderDetails(event.uiActiveOrderItem)
            is ActiveOrdersEvents.OnOrderClickHandled -> navigateToOrderDetailsHandled()
        }
    }

    /**
     * When the session is not logged in, it returns before touching state, so the loading flag and
     * any earlier data stay as they were.
     */
    private fun getOrders(orderType: Int?) {

        // Check if the user is logged in, if not, return
        if (!session.isLoggedIn) return

        // Set the loading state to true
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(isLoading = true) }

        // Each call launches its own collector, so two fetch events in a row run side by side and
        // whichever emits last decides the state.
        viewModelScope.launch {
            // The second argument is fixed at 1 for every call from this view model.
            val flow = repository.getCustomerOrders(orderType, 1)

            // Every emission replaces the relevant state fields, so a later Success clears an
            // earlier error and a later Error keeps the last data.
            flow.collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // Exactly one of the two error fields is set: an AuthenticationException
                        // goes to authException, anything else to error, with a null message
                        // becoming an empty string. Both callbacks clear the error.
                        _activeOrdersViewState.update {
                            _activeOrdersViewState.value.copy(
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    response.error.message,
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    response.error.message ?: "",
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // In-progress orders are never dropped for age, however long ago they
                        // changed.
                        val filteredOrders =
                            response.data.data.filter {
                                it.orderCustomerStatus.orderState in listOf(
                                    OrderCustomerDetails.OrderState.NEW,
                                    OrderCustomerDetails.OrderState.ACCEPTED,
                                    OrderCustomerDetails.OrderState.READY,
                                    OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY
                                )
                            }.sortedBy {
                                it.updatedOn
                            }

                        // Finished orders are shown only briefly after their last update.
                        val recentlyConcludedOrders =
                            response.data.data.filter {
                                it.orderCustomerStatus.orderState in listOf(
                                    OrderCustomerDetails.OrderState.DELIVERED,
                                    OrderCustomerDetails.OrderState.PICKED_UP
                                )
                            }.filter {
                                // updatedOn is read as a UTC date-time. inWholeMinutes truncates,
                                // so an order updated 59 min 59 s ago counts as 59 and is kept,
                                // while one at exactly 60 min is dropped. An updatedOn in the
                                // future gives a negative difference and is kept.
                                val timeDiff =
                                    Clock.System.now().minus(it.updatedOn.toInstant(TimeZone.UTC))
                                // It should only be 1 hour
                                timeDiff.inWholeMinutes < 60
                            }.sortedBy {
                                it.updatedOn
                            }

                        // Ended or failed orders pass three checks in turn: state, not dismissed,
                        // and updated under an hour ago.
                        val rejectedOrders =
                            response.data.data.filter {
                                it.orderCustomerStatus.orderState in listOf(
                                    OrderCustomerDetails.OrderState.REJECTED,
                                    OrderCustomerDetails.OrderState.CANCELED,
                                    OrderCustomerDetails.OrderState.TIMED_OUT,
                                    OrderCustomerDetails.OrderState.NOT_DELIVERED,
                                    OrderCustomerDetails.OrderState.NOT_PICKED_UP
                                )
                            }.filter {
                                // Filter out orders that have been dismissed
                                val dismissedRejectedOrderIds =
                                    localStorage.getString("dismissed_rejected_order_ids")
                                        ?.let { string ->
                                            try {
                                                // The stored list is read and decoded again for
                                                // every order this filter checks. A string that
                                                // fails to decode is logged and treated as no
                                                // dismissed ids, so the order is kept.
                                                json.decodeFromString(ListSerializer(Long.serializer()), string)
                                            } catch (e: Exception) {
                                                error(string, "Failed to serialize object", e)
                                                null
                                            }
                                        }
                                // Comparing with true keeps the order when the list is null,
                                // either because the key is missing or because decoding failed.
                                dismissedRejectedOrderIds?.contains(it.orderId) != true
                            }.filter {
                                val timeDiff =
                                    Clock.System.now().minus(it.updatedOn.toInstant(TimeZone.UTC))
                                // It should only be 1 hour
                                timeDiff.inWholeMinutes < 60
                            }.sortedBy {
                                it.updatedOn
                            }

                        // Rejected orders are not part of the displayed list
                        val filteredAndMergedOrders = filteredOrders + recentlyConcludedOrders

                        // showActiveOrdersLayout is set here; dismissOrder clears it when it removes
                        // the last item.
                        _activeOrdersViewState.update {
                            // The data holds only in-progress orders followed by recently
                            // concluded ones, each group sorted by updatedOn. Both error fields
                            // are cleared.
                            _activeOrdersViewState.value.copy(
                                showActiveOrdersLayout = filteredAndMergedOrders.isNotEmpty(),
                                data = filteredAndMergedOrders.map {
                                    uiActiveOrderMapper.mapToUI(
                                        it
                                    )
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
     * Any dismissed item's id goes under the same key, whatever the order's state. If the stored
     * string fails to decode, it is logged and replaced by a list holding only this id.
     */
    private fun dismissOrder(uiOrderItem: UiActiveOrderItem) {
        // Save the dismissed order ID to local storage
        val dismissedRejectedOrderIds =
            localStorage.getString("dismissed_rejected_order_ids")?.let { string ->
                try {
                    json.decodeFromString(ListSerializer(Long.serializer()), string)
                } catch (e: Exception) {
                    error(string, "Failed to serialize object", e)
                    null
                }
            } ?: listOf<Long>()
        // The id is appended without a duplicate check. Example: stored [5], dismissing 7 writes
        // [5,7]; dismissing 7 again writes [5,7,7].
        val updatedDismissedRejectedOrderIds = dismissedRejectedOrderIds + uiOrderItem.orderId
        localStorage.putString(
            "dismissed_rejected_order_ids",
            json.encodeToString(ListSerializer(Long.serializer()), updatedDismissedRejectedOrderIds)
        )

        // Remove the dismissed order from the view state
        _activeOrdersViewState.update {
            // If data is null, nothing is filtered and the layout flag keeps its old value.
            // Otherwise the flag becomes false only when this removal empties the list.
            val remainingOrders = it.data?.filter { order -> order.orderId != uiOrderItem.orderId }
            _activeOrdersViewState.value.copy(
                data = remainingOrders,
                showActiveOrdersLayout = remainingOrders?.isNotEmpty() ?: it.showActiveOrdersLayout
            )
        }
    }

    /**
     * The id stays in the state until OnOrderClickHandled clears it, so the UI can react to it
     * once. The analytics event sends the id as a string.
     */
    private fun navigateToOrderDetails(uiActiveOrderItem: UiActiveOrderItem) {
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(navigateToOrderDetails = uiActiveOrderItem.orderId) }
        // log analytics event
        Analytics.logEvent(
            "Active Order tab Clicked",
            mapOf(Pair("Order ID", uiActiveOrderItem.orderId.toString()))
        )
    }

    /**
     * Clearing the field stops a later state emission from triggering the same navigation again.
     */
    private fun navigateToOrderDetailsHandled() {
        _activeOrdersViewState.update { _activeOrdersViewState.value.copy(navigateToOrderDetails = null) }
    }

    /**
     * Dismisses any error that might have occurred.
     */
    internal fun dismissError() {
        // Only the two error fields are reset, and data, loading and navigation are left alone;
        // the callbacks on both error kinds call this.
        _activeOrdersViewState.update {
            _activeOrdersViewState.value.copy(
                authException = null,
                error = null
            )
        }
    }
}
