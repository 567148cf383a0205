/*
 * Shows the user's wishlist as two swipeable tabs, products and stores, and turns view-model state
 * into navigation. The stateful overload collects the view model's state flow, sends
 * CheckSavedLocation once, and watches one-shot navigation fields; when one is set it calls the
 * navigator and then sends a matching "handled" event back. Everything it draws goes through the
 * stateless overload, which receives only the state and callbacks. That overload shows a loader
 * while loading, otherwise the tab row, pager, auth redirect, error dialog and location-permission
 * prompt. User actions return to the view model as WishlistEvents through handleEvent.
 */
package com.zenrara.wishlist.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikTab
import com.zenrara.core.designSystem.components.PikTabRow
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.ShowError
import com.zenrara.wishlist.R
import com.zenrara.wishlist.WishlistNavigator
import com.zenrara.wishlist.presentation.components.ProductsGridsList
import com.zenrara.wishlist.presentation.components.StoresList
import com.zenrara.wishlist.presentation.data.WishlistEvents
import com.zenrara.wishlist.presentation.data.WishlistViewState

import kotlinx.coroutines.launch

/**
 * Represents a Composable function for displaying the Wishlist Screen.
 *
 * This function is responsible for presenting a user-friendly interface to view the user's wishlist,
 * handling user interactions, and managing the screen's state.
 *
 * @param navigator An instance of [WishlistNavigator] facilitating navigation actions within the
 * Wishlist flow, such as returning to the previous screen.
 * @param viewModel The [WishlistViewModel] instance associated with this screen, providing the view
 * state and handling events like toggling the wishlist status or navigating to a store.
 *
 */
@Composable
fun WishListScreen(
    navigator: WishlistNavigator,
    viewModel: WishlistViewModel
) {
    // The flow is collected with a default WishlistViewState, so the first frames use that default
    // until the view model emits.
    val viewState by viewModel.getWishlistState.collectAsState(initial = WishlistViewState())

    // Keyed on Unit, so the saved-location check runs once when the screen enters composition and
    // is not repeated on recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(WishlistEvents.CheckSavedLocation)
    }

    // Navigate to store branch page on item or branch click
    LaunchedEffect(viewState.navigateToBranch) {
        // A non-null navigateToBranch is a one-shot request. After navigating,
        // OnBranchClickHandled lets the view model reset it. Because the effect is keyed on the
        // value, only a change of value starts it again.
        viewState.navigateToBranch?.let { branchId ->
            navigator.navigateToStore(branchId)
            viewModel.onEvent(WishlistEvents.OnBranchClickHandled)
        }
    }

    // Navigate to product page
    LaunchedEffect(viewState.navigateToProduct) {
        // The pair's first and second values are passed to navigateToProduct in that order, then
        // OnProductClickHandled is sent so the request can be reset.
        viewState.navigateToProduct?.let {
            navigator.navigateToProduct(it.first, it.second)
            viewModel.onEvent(WishlistEvents.OnProductClickHandled)
        }
    }

    // Hands the collected state to the stateless overload, with view-model events and navigator
    // actions passed in as callbacks.
    WishListScreen(
        viewState = viewState,
        handleEvent = viewModel::onEvent,
        onBackClick = navigator::navigateBack,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                // onAuthException is a composable slot, so the login redirect runs inside a
                // LaunchedEffect keyed on the exception. It fires once for each distinct exception
                // value rather than on every recomposition.
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onExploreClick = { navigator.navigateToHome() }
    )
}

/**
 * Stateless overload: it reads only viewState and reports every user action through the callbacks,
 * so it holds no reference to the view model or navigator.
 */
@Composable
fun WishListScreen(
    viewState: WishlistViewState,
    handleEvent: (WishlistEvents) -> Unit,
    onBackClick: () -> Unit,
    onAuthException: @Composable () -> Unit,
    onExploreClick: () -> Unit,
) {
    // Bound to this composition and used to run the suspending scrollToPage from tab clicks.
    val coroutineScope = rememberCoroutineScope()
    // The order of these titles fixes the tab-to-page mapping the pager relies on: index 0 is
    // products and index 1 is stores.
    val pages = listOf(
        stringResource(id = R.string.lbl_products),
        stringResource(id = R.string.lbl_stores)
    )
    // The page count is read from the titles list, so it is 2 here and stays in step with the
    // tabs.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    val isLoadingState = rememberSaveable { mutableStateOf(true) }

    LaunchedEffect(key1 = viewState.isLoading) {
        if (!viewState.isLoading)
            isLoadingState.value = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        PikCenterAlignedAppBar(
            title = stringResource(id = R.string.lbl_wish_list),
            showNavigationBarIcon = true,
            onNavigationIconClick = onBackClick
        )
        // When isLoading flips, the crossfade swaps the loading indicator for the tabbed content.
        PikCrossfade(targetState = viewState.isLoading) { isLoading ->
            when (isLoading) {
                true -> ShowLoadingIndicator(backgroundColor = MaterialTheme.colorScheme.background)
                else -> Column(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    PikTabRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                        selectedTabIndex = pagerState.currentPage,
                    ) {
                        repeat(pages.size) {
                            // Compares each tab index with the pager's current page, so exactly
                            // one tab is marked selected.
                            val selected = pagerState.currentPage == it
                            PikTab(
                                text = pages[it],
                                selected = selected,
                                onClick = {
                                    if (it != pagerState.currentPage) {
                                        coroutineScope.launch {
                                            pagerState.scrollToPage(it)
                                        }
                                    }
                                }
                            )
                        }
                    }
                    // Each page index is rendered by the when below; indexes other than 0 and 1
                    // render nothing.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { currentPage ->
                        when (currentPage) {
                            // Products page. A null or empty list shows the empty view whose
                            // action calls onExploreClick. Otherwise the grid sends ToggleWishlist
                            // for favourites and OnProductClicked with branch and item ids.
                            0 -> {
                                val products = viewState.products
                                if (products.isNullOrEmpty())
                                    PikEmptyView(
                                        title = stringResource(
                                            id = R.string.msg_empty_wish_list,
                                            stringResource(id = R.string.lbl_product)
                                        ),
                                        action = stringResource(id = R.string.lbl_explore_pik),
                                        onAction = onExploreClick
                                    )
                                else
                                    ProductsGridsList(
                                        productsList = products,
                                        onFavoriteClicked = {
                                            handleEvent(
                                                WishlistEvents.ToggleWishlist(it)
                                            )
                                        },
                                        onProductClick = {
                                            handleEvent(
                                                WishlistEvents.OnProductClicked(
                                                    it.branchId, it.itemId
                                                )
                                            )
                                        }
                                    )
                            }

                            // Stores page, built like the products page. A store click sends
                            // OnBranchClicked with its branch id, which becomes navigateToBranch
                            // and leads to the navigation effect above.
                            1 -> {
                                val stores = viewState.stores
                                if (stores.isNullOrEmpty())
                                    PikEmptyView(
                                        title = stringResource(
                                            id = R.string.msg_empty_wish_list,
                                            stringResource(id = R.string.lbl_store)
                                        ),
                                        action = stringResource(id = R.string.lbl_explore_pik),
                                        onAction = onExploreClick
                                    )
                                else
                                    StoresList(
                                        storesList = stores,
                                        onStoreClick = {
                                            handleEvent(
                                                WishlistEvents.OnBranchClicked(it.branchId)
                                            )
                                        },
                                        onFavoriteClicked = {
                                            handleEvent(
                                                WishlistEvents.ToggleWishlist(it)
                                            )
                                        }
                                    )
                            }

                            else -> {}
                        }

                    }

                    // The auth handler and the error dialog sit inside the non-loading branch, so
                    // neither appears while isLoading is true.
                    viewState.authException?.let {
                        onAuthException()
                    }
                    // Shows the error with the message and the positive and negative actions
                    // carried by the state's error object.
                    viewState.error?.let {
                        ShowError(
                            errorMessage = it.errorMessage,
                            positiveAction = it.positiveAction,
                            negativeAction = it.negativeAction
                        )
                    }

                    // While askForPermissions is set, the permission prompt is shown. Its
                    // onGranted sends GetCurrentLocation, and its trailing lambda sends
                    // GetWishlist instead.
                    if (viewState.askForPermissions) {
                        GrantLocationPermission(onGranted = { handleEvent(
                            WishlistEvents.GetCurrentLocation
                        ) }) {
                            handleEvent(WishlistEvents.GetWishlist)
                        }
                    }
                }
            }
        }


    }
}
