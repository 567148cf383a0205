/*
 * Runs the customer orders screen: one state flow holds the paginated order list, the loading,
 * empty and error flags, and one-shot navigation requests. UI events come in through onEvent. A
 * filter change or pull-to-refresh cancels the running load, resets the list and loads again.
 * loadMore fetches the current page from the repository on a background coroutine and folds
 * success or failure into the state. Each navigation request stays in the state until the matching
 * "Handled" event clears it. Loading starts as soon as the object is built.
 */
package com.zenrara.orders.presentation.customer.orders

import com.zenrara.analytics.Analytics
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.presentation.customer.orders.data.OrdersEvents
import com.zenrara.orders.presentation.customer.orders.data.OrdersEvents.*
import com.zenrara.orders.presentation.customer.orders.data.OrdersViewState
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import com.zenrara.orders.presentation.customer.orders.data.UiOrderMapper
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersCustomerViewModel : ViewModel() {

    internal val uiOrdersMapper by lazy {
        UiOrderMapper()
    }

    private val repository by lazy {
        OrdersRepositoryImpl()
    }

    /**
     * Null means no filter, so all orders are requested. It is passed to the repository as is, and
     * the three filter methods set it before they reload.
     */
    private var orderType: Int? = null

    /**
     * Holds the latest fetch so a filter change or refresh can cancel it before resetting the
     * list. Otherwise a late response from the old filter could be appended to the fresh list.
     */
    private var loadJob: Job? = null

    internal val _ordersViewState = MutableStateFlow(OrdersViewState())
    val ordersViewState = _ordersViewState.asCommonFlow()

    /**
     * The first page request and the analytics event fire on construction, before any event
     * arrives.
     */
    init {
        loadMore()
        Analytics.logEvent("My Orders Tab Clicked")
    }

    /**
     * Each click event stores a navigation target in the state, and its "Handled" partner sets it
     * back to null. This keeps a re-collected state from navigating twice.
     */
    fun onEvent(event: OrdersEvents) {
        when (event) {
            is OnPullToRefresh -> {
                onPullToRefresh()
            }

            is SetAllOrders -> {
                setAllOrders()
            }

            is SetActiveOrders -> {
                setActiveOrders()
            }

            is SetPastOrders -> {
                setPastOrders()
            }

            is LoadMore -> {
                loadMore()
            }

            is OnOrderClicked -> {
                navigateToOrderDetails(event.uiOrderItem)
            }

            is OnOrderClickHandled -> {
                navigateToOrderDetailsHandled()
            }

            is OnBranchClicked -> {
                navigateToBranch(event.branchId, event.orderCustomerType)
            }

            is OnBranchClickHandled -> {
                navigateToBranchHandled()
            }

            is OnProductClicked -> {
                navigateToProduct(event.uiOrderProductItem, event.orderCustomerType)
            }

            is OnProductClickHandled -> {
                navigateToProductHandled()
            }
        }
    }

    /**
     * Order matters: the filter is set first so loadMore sends it, and the old job is cancelled
     * before the reset so it cannot write into the new list.
     */
    private fun setAllOrders() {
        orderType = null
        loadJob?.cancel()
        _ordersViewState.update {
            _ordersViewState.value.copy(
                ordersListState = it.ordersListState.reset()
            )
        }
        loadMore()
    }

    private fun setActiveOrders() {
        orderType = OrderCustomerDetails.ACTIVE
        loadJob?.cancel()
        _ordersViewState.update {
            _ordersViewState.value.copy(
                ordersListState = it.ordersListState.reset()
            )
        }
        loadMore()
    }

    private fun setPastOrders() {
        orderType = OrderCustomerDetails.HISTORY
        loadJob?.cancel()
        _ordersViewState.update {
            _ordersViewState.value.copy(
                ordersListState = it.ordersListState.reset()
            )
        }
        loadMore()
    }

    /**
     * When user intentionally refreshes orders list by himself.
     */
    private fun onPullToRefresh() {
        // Unlike the filter methods, this leaves orderType as it is, so the refresh reloads the
        // current category from its first reset page.
        loadJob?.cancel()
        _ordersViewState.update {
            it.copy(
                ordersListState = it.ordersListState.reset()
            )
        }
        loadMore()
    }

    /**
     * When we want to load more data
     */
    internal fun loadMore() {
        // Does nothing when the list state says it cannot load more, so this guard alone decides
        // whether a repeated LoadMore event starts another request.
        if (_ordersViewState.value.ordersListState.canLoadMore) {
            _ordersViewState.update {
                // Only a page-1 request raises the screen-wide isLoading flag. Later pages just
                // mark the list as loading, such as for a footer indicator.
                if (it.ordersListState.page == 1) {
                    _ordersViewState.value.copy(
                        ordersListState = it.ordersListState.setLoading(),
                        isLoading = true,
                    )
                } else {
                    _ordersViewState.value.copy(
                        ordersListState = it.ordersListState.setLoading()
                    )
                }
            }

            // Runs on Dispatchers.Default. The page is read from the state here, after setLoading
            // above, and is sent with the current orderType.
            loadJob = viewModelScope.launch(Dispatchers.Default) {
                repository.getCustomerOrders(orderType, _ordersViewState.value.ordersListState.page).collect { response ->
                    when (response) {
                        is ResponseResource.Error -> {
                            // setError keeps the message and a retry callback that calls loadMore
                            // again. An AuthenticationException fills authException and any other
                            // error fills error, so at most one is set. Both dismiss callbacks
                            // call dismissError. isEmpty is forced to false so the empty view does
                            // not hide the error.
                            _ordersViewState.update {
                                _ordersViewState.value.copy(
                                    ordersListState = it.ordersListState.setError(
                                        response.error.message.orEmpty()
                                    ) { loadMore() },
                                    authException = if (response.error is AuthenticationException) AuthenticationException(response.error.message, { dismissError() }) { dismissError() } else null,
                                    error = if (response.error !is AuthenticationException) UiError(response.error.message.orEmpty(), { dismissError() }) { dismissError() } else null,
                                    isEmpty = false,
                                    isLoading = false
                                )
                            }
                        }

                        is ResponseResource.Success -> {
                            // Mapped items are appended, and the server's canLoadMore flag decides
                            // whether the next loadMore is allowed. isEmpty is read from the list
                            // before this append, so it is true only if the list was empty and
                            // this page is empty too. For example, a first page with 0 items gives
                            // true, while a third page with 0 items after 40 loaded gives false.
                            _ordersViewState.update {
                                _ordersViewState.value.copy(
                                    ordersListState = it.ordersListState.appendData(
                                        list = response.data.data.map { uiOrdersMapper.mapToUI(it) },
                                        canLoadMore = response.data.canLoadMore
                                    ),
                                    authException = null,
                                    error = null,
                                    isEmpty = (response.data.data.isEmpty() && _ordersViewState.value.ordersListState.data.isEmpty()),
                                    isLoading = false
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the order id for the screen to act on, which should then send OnOrderClickHandled.
     * The analytics event name depends on the order state: NEW, ACCEPTED, READY and
     * OUT_FOR_DELIVERY log the active-order event, and every other state logs the history event.
     */
    private fun navigateToOrderDetails(uiOrderItem: UiOrderItem) {
        _ordersViewState.update {
            _ordersViewState.value.copy(navigateToOrderDetails = uiOrderItem.orderId)
        }

        if (uiOrderItem.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.NEW ||
            uiOrderItem.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.ACCEPTED ||
            uiOrderItem.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.READY ||
            uiOrderItem.orderCustomerStatus.orderState == OrderCustomerDetails.OrderState.OUT_FOR_DELIVERY
        ) {
            Analytics.logEvent("Active Order tab Clicked", mapOf("Order ID" to uiOrderItem.orderId.toString()))
        } else {
            Analytics.logEvent("History tab Clicked", mapOf("Order ID" to uiOrderItem.orderId.toString()))
        }
    }

    private fun navigateToOrderDetailsHandled() {
        _ordersViewState.update {
            _ordersViewState.value.copy(navigateToOrderDetails = null)
        }
    }

    /**
     * The boolean passed with the branch id is true only when the order type id equals
     * ORDER_TYPE_DIGITAL.
     */
    private fun navigateToBranch(branchId: Long, orderType: OrderCustomerType) {
        _ordersViewState.update {
            _ordersViewState.value.copy(
                navigateToBranch = OrdersViewState.NavigateToBranchArgs(branchId, orderType.id == OrderCustomerType.ORDER_TYPE_DIGITAL)
            )
        }
    }

    private fun navigateToBranchHandled() {
        _ordersViewState.update {
            _ordersViewState.value.copy(navigateToBranch = null)
        }
    }

    /**
     * The product type sent with the item and branch ids is DIGITAL when the order type id equals
     * ORDER_TYPE_DIGITAL, and PHYSICAL for any other id.
     */
    private fun navigateToProduct(uiOrderProductItem: UiOrderItem.UiOrderProductItem, orderCustomerType: OrderCustomerType) {
        _ordersViewState.update {
            _ordersViewState.value.copy(
                navigateToProduct = OrdersViewState.NavigateToProductArgs(
                    uiOrderProductItem.itemId,
                    uiOrderProductItem.branchId,
                    if (orderCustomerType.id == OrderCustomerType.ORDER_TYPE_DIGITAL) {
                        ProductType.DIGITAL
                    } else {
                        ProductType.PHYSICAL
                    }
                )
            )
        }
    }

    private fun navigateToProductHandled() {
        _ordersViewState.update {
            _ordersViewState.value.copy(navigateToProduct = null)
        }
    }

    /**
     * Clears both error fields whichever one was set. Both error objects and their callbacks built
     * in loadMore point here.
     */
    internal fun dismissError() {
        _ordersViewState.update {
            _ordersViewState.value.copy(
                authException = null,
                error = null
            )
        }
    }

}
