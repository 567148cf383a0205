/*
 * Loads a merchant's orders and publishes them as one OrderMerchantState flow that the UI
 * observes. Events for new, accepted and ready orders start a loop that fetches live orders by
 * status every five seconds, but only while the refresh flag is true. The history event fetches
 * one page once. Every fetch goes through the same job slot, so starting one cancels whichever
 * fetch is still running. Both paths turn errors into dismissable state and successful data into
 * UI models.
 */
package com.zenrara.orders.presentation.merchant.orders

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.merchant.OrderMerchantDetails
import com.zenrara.orders.presentation.merchant.orders.data.OrderMerchantState
import com.zenrara.orders.presentation.merchant.orders.data.OrdersMerchantEvents
import com.zenrara.orders.presentation.merchant.orders.data.UiMerchantOrderMapper
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersMerchantViewModel : ViewModel() {

    private val repository by lazy {
        OrdersRepositoryImpl()
    }

    private val uiMerchantOrdersMapper by lazy {
        UiMerchantOrderMapper()
    }

    /**
     * Single source of truth for the screen; each write uses update so concurrent writers don't
     * overwrite each other's changes.
     */
    private val _ordersViewState = MutableStateFlow(OrderMerchantState())
    val ordersViewState: CommonFlow<OrderMerchantState> = _ordersViewState.asCommonFlow()

    /**
     * Read only by the polling loop, so it must already be true when a live event arrives or that
     * loop exits without fetching.
     */
    private val toggleOrderRefreshing: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Holds the one active fetch; getLiveOrders and getHistoryOrders both cancel it before
     * replacing it.
     */
    private var job: Job? = null

    fun onEvent(event: OrdersMerchantEvents) {
        when (event) {
            is OrdersMerchantEvents.GetNewLiveOrder -> {
                // The three live events differ only in the status id passed; the first argument
                // and the page are the same for all of them.
                getLiveOrders(1, OrderMerchantDetails.PAGE, OrderMerchantDetails.GET_NEW_ORDER)
            }

            is OrdersMerchantEvents.GetAcceptedLiveOrder -> {
                getLiveOrders(1, OrderMerchantDetails.PAGE, OrderMerchantDetails.GET_ACCEPTED_ORDER)
            }

            is OrdersMerchantEvents.GetReadyLiveOrder -> {
                getLiveOrders(1, OrderMerchantDetails.PAGE, OrderMerchantDetails.GET_READY_ORDER)
            }

            is OrdersMerchantEvents.GetHistory -> {
                getHistoryOrders(OrderMerchantDetails.PAGE)
            }

            is OrdersMerchantEvents.ToggleLiveOrderRefresh -> {
                toggleLiveOrderRefresh(event.refresh)
            }
        }
    }

    /**
     * Setting this false does not cancel the job; the loop ends the next time it checks the flag.
     * Setting it true again does not restart a finished loop; a new live event is needed.
     */
    private fun toggleLiveOrderRefresh(refresh: Boolean) {
        toggleOrderRefreshing.value = refresh
    }

    /**
     * isLoading is set before the job is replaced, so the UI shows loading even during the gap
     * while the old job is cancelled.
     */
    private fun getLiveOrders(orderType: Int, page: Int, orderStatusId: Int) {
        _ordersViewState.update { state ->
            state.copy(isLoading = true)
        }
        job?.cancel()
        job = viewModelScope.launch {
            // Poll live orders every 5 seconds while refreshing is enabled
            while (toggleOrderRefreshing.value) {
                // The repository flow is collected to completion before the delay, so a slow
                // response pushes the next poll later rather than overlapping it.
                repository.getLiveMerchantOrders(orderType, page, orderStatusId)
                    .collect { response ->
                        when (response) {
                            is ResponseResource.Error -> {
                                val error = response.error
                                _ordersViewState.update { state ->
                                    state.copy(
                                        data = null,
                                        authException = if (error is AuthenticationException) {
                                            // Authentication failures go only to authException and
                                            // all others only to error, so at most one of the two
                                            // is set; both callbacks clear both.
                                            AuthenticationException(error.message, { dismissError() }, { dismissError() })
                                        } else null,
                                        error = if (error !is AuthenticationException) {
                                            // A null error message becomes an empty string.
                                            UiError(error.message.orEmpty(), { dismissError() }, { dismissError() })
                                        } else null,
                                        isEmpty = false,
                                        isLoading = false
                                    )
                                }
                            }

                            is ResponseResource.Success -> {
                                // A live success always sets isEmpty to false, even when no orders
                                // come back; only history computes it.
                                _ordersViewState.update { state ->
                                    state.copy(
                                        data = uiMerchantOrdersMapper.mapToUI(response.data),
                                        authException = null,
                                        error = null,
                                        isEmpty = false,
                                        isLoading = false
                                    )
                                }
                            }
                        }
                    }
                // Example: with the flag true, a fetch runs, then waits 5000 ms. If the flag
                // becomes false during that wait, the loop exits with no further fetch.
                delay(5_000L)
            }
        }
    }

    private fun getHistoryOrders(page: Int) {
        _ordersViewState.update { state ->
            state.copy(isLoading = true)
        }
        job?.cancel()
        // This launch is kept in job, so it cancels a running live poll and is cancelled by a
        // later one.
        job = viewModelScope.launch {
            repository.getHistoryMerchantOrders(page)
                .collect { response ->
                    when (response) {
                        is ResponseResource.Error -> {
                            val error = response.error
                            _ordersViewState.update { state ->
                                state.copy(
                                    data = null,
                                    authException = if (error is AuthenticationException) {
                                        AuthenticationException(error.message, { dismissError() }, { dismissError() })
                                    } else null,
                                    error = if (error !is AuthenticationException) {
                                        UiError(error.message.orEmpty(), { dismissError() }, { dismissError() })
                                    } else null,
                                    isEmpty = false,
                                    isLoading = false
                                )
                            }

                        }

                        is ResponseResource.Success -> {
                            // isEmpty comes from the raw response's orders list, not from the
                            // mapped UI data.
                            _ordersViewState.update { state ->
                                state.copy(
                                    data = uiMerchantOrdersMapper.mapToUI(response.data),
                                    authException = null,
                                    error = null,
                                    isEmpty = response.data.orders.isEmpty(),
                                    isLoading = false
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Used as both callbacks of every error object, so either user action clears both error fields
     * while keeping the current data and loading flag.
     */
    private fun dismissError() {
        _ordersViewState.update { state ->
            state.copy(authException = null, error = null)
        }
    }

}
