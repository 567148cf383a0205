/*
 * Shows the customer's orders as a filterable, pageable list with pull-to-refresh. The first
 * OrdersScreen collects the view model's state, turns one-shot navigation fields into navigator
 * calls, and then sends a matching "handled" event back to the view model. The second OrdersScreen
 * only renders the state it is given and reports user actions as OrdersEvents through handleEvent.
 * Category chips, reaching the bottom of the list and pulling to refresh are the three ways the
 * list asks the view model for different data.
 */
package com.zenrara.orders.presentation.customer.orders

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.ListErrorIndicator
import com.zenrara.core.designSystem.components.ListProgressIndicator
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikPullRefresh
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.isAtBottom
import com.zenrara.core.ui.common.onEmpty
import com.zenrara.core.ui.common.onError
import com.zenrara.core.ui.common.onLoading
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orders.componentes.OrderListItem
import com.zenrara.orders.presentation.customer.orders.data.OrdersEvents
import com.zenrara.orders.presentation.customer.orders.data.OrdersViewState

@Composable
fun OrdersScreen(navigator: OrderNavigator, viewModel: OrdersCustomerViewModel) {
    // A default OrdersViewState is rendered until the view model's flow emits its first value.
    val viewState by viewModel.ordersViewState.collectAsState(initial = OrdersViewState())
    // The effect restarts only when this field changes, so the handled event sent after navigating
    // lets the view model reset it and a later click on the same order can trigger navigation
    // again.
    LaunchedEffect(viewState.navigateToOrderDetails) {
        viewState.navigateToOrderDetails?.let {
            navigator.navigateToOrderDetails(it, false)
            viewModel.onEvent(OrdersEvents.OnOrderClickHandled)
        }
    }
    LaunchedEffect(viewState.navigateToBranch) {
        viewState.navigateToBranch?.let {
            // Digital branches open the digital cards screen instead of a store page, so branchId
            // is not used in that case.
            if (it.isDigital) {
                navigator.navigateToDigitalCards()
            } else {
                navigator.navigateToStore(it.branchId)
            }
            viewModel.onEvent(OrdersEvents.OnBranchClickHandled)
        }
    }
    LaunchedEffect(viewState.navigateToProduct) {
        viewState.navigateToProduct?.let {
            // A blank product id skips navigation, but the handled event below is still sent, so
            // the request is cleared either way.
            if (it.productId.isNotBlank()) navigator.navigateToProduct(
                it.branchId,
                it.productId,
                it.productType
            )
            viewModel.onEvent(OrdersEvents.OnProductClickHandled)
        }
    }
    OrdersScreen(
        viewState = viewState,
        handleEvent = viewModel::onEvent,
        onBackClick = navigator::navigateBack,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                // Keyed on the exception, this navigates to login once for each distinct exception
                // while the list item that hosts it stays composed.
                navigator.navigateToLogin(viewState.authException)
            }
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun OrdersScreen(
    viewState: OrdersViewState,
    handleEvent: (OrdersEvents) -> Unit,
    onBackClick: () -> Unit,
    onAuthException: @Composable () -> Unit
) {
    // The chip selection lives only in this composable's remembered state, not in OrdersViewState,
    // and it starts at ALL whenever the screen enters composition.
    val selectedCategory = remember { mutableStateOf(OrderCategory.ALL) }
    val pullRefreshState = rememberPullToRefreshState()
    // Set to true when the user pulls and set back to false by the isLoading effect below, so the
    // indicator stays up until the view model reports that loading has finished.
    val isRefreshing = remember { mutableStateOf(false) }
    val scrollState = rememberLazyListState()
    val showReachedBottom = scrollState.isAtBottom()
    // Keyed on the boolean, LoadMore is sent once each time the list reaches the bottom, not on
    // every recomposition while it stays there.
    LaunchedEffect(showReachedBottom) {
        if (showReachedBottom) handleEvent(OrdersEvents.LoadMore)
    }
    LaunchedEffect(viewState.isLoading) {
        // The effect reruns only when isLoading changes, so the refresh indicator clears on the
        // change from loading to not loading.
        if (!viewState.isLoading) {
            isRefreshing.value = false
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = stringResource(com.zenrara.orders.R.string.lbl_orders),
            onNavigationIconClick = onBackClick
        )
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
        ) {
            // The selected category is shown first
            val items = OrderCategory.entries.sortedByDescending { it -> it == selectedCategory.value }
            // Booleans sort with true above false, so the selected chip sorts first, and the
            // stable sort keeps the other categories in enum order. For example, selecting
            // PAST_ORDERS moves it to the front and leaves the others in place.
            items(items) {
                // animateItemPlacement animates the reordering when a new chip is selected. The
                // close icon appears only on a selected chip other than ALL, which matches the
                // tap-again-to-clear behaviour.
                PikChip(modifier = Modifier.animateItemPlacement(),
                    selected = (it == selectedCategory.value),
                    onClick = {
                        val isAlreadySelected = it == selectedCategory.value
                        selectedCategory.value = it
                        // Tapping the selected chip again goes back to all orders
                        if (isAlreadySelected) {
                            // This also applies to ALL itself, so tapping ALL while it is selected
                            // sends SetAllOrders again.
                            selectedCategory.value = OrderCategory.ALL
                            handleEvent(OrdersEvents.SetAllOrders)
                        } else {
                            when (it) {
                                OrderCategory.ACTIVE_ORDERS -> handleEvent(OrdersEvents.SetActiveOrders)
                                OrderCategory.PAST_ORDERS -> handleEvent(OrdersEvents.SetPastOrders)
                                OrderCategory.ALL -> handleEvent(OrdersEvents.SetAllOrders)
                            }
                        }
                    },
                    label = stringResource(it.label),
                    showCloseIcon = (it == selectedCategory.value) && (it != OrderCategory.ALL)
                )
            }
        }
        Spacer(Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))
        // The event goes to the view model first, then the local flag shows the indicator until
        // isLoading turns false.
        PikPullRefresh(
            modifier = Modifier.fillMaxSize(),
            state = pullRefreshState,
            isRefreshing = isRefreshing.value,
            onRefresh = {
                handleEvent(OrdersEvents.OnPullToRefresh)
                isRefreshing.value = true
            },
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = scrollState,
                contentPadding = PaddingValues(top = MaterialTheme.spacing.itemSpacing)
            ) {
                // Only one branch renders: an auth exception hides everything else, and a general
                // error hides the orders list.
                when {
                    viewState.authException != null -> {
                        item { onAuthException() }
                    }

                    viewState.error != null -> {
                        item {
                            ShowError(
                                errorMessage = viewState.error?.errorMessage,
                                positiveAction = viewState.error?.positiveAction,
                                negativeAction = viewState.error?.negativeAction
                            )
                        }
                    }

                    else -> {
                        // Items are produced by index from the current data list, so the list
                        // always reflects the latest state without item keys.
                        items(
                            count = viewState.ordersListState.data.size
                        ) {
                            val item = viewState.ordersListState.data[it]
                            // Inside onProductClick, it is that lambda's own parameter supplied by
                            // OrderListItem, not the list index of the outer items block.
                            OrderListItem(
                                order = item,
                                onOrderClick = {
                                    handleEvent(OrdersEvents.OnOrderClicked(item))
                                },
                                onBranchClick = {
                                    handleEvent(
                                        OrdersEvents.OnBranchClicked(
                                            item.branchId,
                                            item.orderCustomerType
                                        )
                                    )
                                },
                                onProductClick = {
                                    handleEvent(
                                        OrdersEvents.OnProductClicked(
                                            it,
                                            item.orderCustomerType
                                        )
                                    )
                                }
                            )
                            // Each order is followed by spacing, a thick divider and more spacing,
                            // including the last order in the list.
                            Spacer(Modifier.height(MaterialTheme.spacing.itemSpacing))
                            PikDivider(thickness = 4.dp)
                            Spacer(Modifier.height(MaterialTheme.spacing.itemSpacing))
                        }

                        // Nothing is added for an empty result, so an empty list shows only the
                        // chips and a blank area.
                        viewState.ordersListState.loadState.onEmpty {}
                        viewState.ordersListState.loadState.onError {
                            item {
                                // The inline retry footer appears only when some orders are
                                // already shown. On a first-page failure the item is composed but
                                // draws nothing, and retry comes from the onError scope.
                                if (viewState.ordersListState.data.isNotEmpty()) ListErrorIndicator(
                                    Modifier.fillMaxWidth(),
                                    retry
                                )
                            }
                        }
                        viewState.ordersListState.loadState.onLoading {
                            // fillParentMaxSize makes the progress indicator fill the list's
                            // viewport, which suits a first load. While more pages load, the same
                            // indicator is placed after the existing orders.
                            item { ListProgressIndicator(Modifier.fillParentMaxSize()) }
                        }
                    }
                }
            }
        }
    }
}
