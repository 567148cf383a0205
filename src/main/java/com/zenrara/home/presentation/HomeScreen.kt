/*
 * Wires two view models into one screen. It collects both states, turns navigation flags in them
 * into navigator calls and then reports each one as handled, and forwards user actions back as
 * events. Home events go through handleEvent; active-order events go straight to
 * activeOrdersViewModel. Pull to refresh raises a local flag that the view model's loading state
 * later clears. The permission request is driven by another local flag, which HomeScreenBoxContent
 * can raise.
 */
package com.zenrara.home.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.home.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zenrara.core.designSystem.components.PikPullRefresh
import com.zenrara.core.session.Session
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.home.HomeNavigator
import com.zenrara.home.handleDestinationNavigation
import com.zenrara.home.presentation.activeOrders.ActiveOrdersViewModel
import com.zenrara.home.presentation.activeOrders.data.ActiveOrdersEvents
import com.zenrara.home.presentation.activeOrders.data.ActiveOrdersViewState
import com.zenrara.home.presentation.components.HandleOrders
import com.zenrara.home.presentation.components.PikHomeHeader
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeViewState

/**
 * The Home tab: the header (greeting, prime badge, delivery location, search, shipments), the
 * active orders, then the CMS sections or nearby stores of the home location, with pull to
 * refresh. onLocationResult is handed, once, the handler for the set-location screen's result.
 */
@Composable
fun HomeScreen(
    navigator: HomeNavigator,
    viewModel: HomeViewModel,
    activeOrdersViewModel: ActiveOrdersViewModel,
    onLocationResult: (onResult: (locationUpdated: Boolean) -> Unit) -> Unit,
) {
    // collectAsState starts from a default HomeViewState, so the first frame draws that default
    // before the flow emits.
    val uiState by viewModel.homeViewState.collectAsState(HomeViewState())
    val activeOrdersState by activeOrdersViewModel.activeOrdersViewState.collectAsState(ActiveOrdersViewState())
    // The lambda is remembered per view model, so children receive the same instance across
    // recompositions.
    val handleEvent: (HomeEvents) -> Unit = remember(viewModel) { { viewModel.onEvent(it) } }
    // The MutableState itself is passed down, so the box content can set it, which composes the
    // permission request below.
    val isAskForPermissions = remember { mutableStateOf(false) }
    val pullRefreshState = rememberPullToRefreshState()
    // This flag is kept locally rather than in the view model: onRefresh sets it and the isLoading
    // effect clears it.
    val isRefreshing = remember { mutableStateOf(false) }
    // In the wallet host's tenant the header leads back to it instead of greeting the user.
    val showBackNavigation = remember {
        // Read once, when the screen enters the composition, from a new SessionLocalImpl. It
        // matches only the lowercased enum name, "fendevik", and a tenant change isn't seen while
        // the screen stays composed.
        SessionLocalImpl().tenant == Session.Tenant.FENDEVIK.name.lowercase()
    }

    // A changed home location reloads the home from the saved location. Registered while
    // composing, so the result the set-location screen left is handled on the way back.
    remember(onLocationResult) {
        // remember keyed on the callback makes registration run once per onLocationResult, not on
        // every recomposition. A false result leaves the home as it is.
        onLocationResult { locationUpdated ->
            if (locationUpdated) handleEvent(HomeEvents.CheckSavedLocation(false))
        }
    }
    // The pull indicator is cleared when loading ends.
    LaunchedEffect(uiState.isLoading) {
        // Runs on entry and on every change of isLoading. Only the false case touches the flag, so
        // the indicator stays until a load finishes.
        if (!uiState.isLoading) isRefreshing.value = false
    }
    LaunchedEffect(uiState.navigateToSanedMarketPlace) {
        // Navigates first, then reports the navigation as handled so the view model can clear the
        // url. If the url stayed set, entering the screen again would rerun the effect and open
        // the page again.
        uiState.navigateToSanedMarketPlace?.let { url ->
            navigator.navigateToWebView(url)
            handleEvent(HomeEvents.OnNavigateToSanedMarketPlaceHandled)
        }
    }
    // A prime member is welcomed once; the popup hides itself for good when left.
    LaunchedEffect(uiState.showPrimePopup) {
        // Fires on entry and whenever showPrimePopup changes. It sends no handled event of its
        // own.
        if (uiState.showPrimePopup) navigator.navigateToPrimePopup()
    }
    LaunchedEffect(activeOrdersState.navigateToOrderDetails) {
        // Same navigate-then-acknowledge order as the web view effect, but the acknowledgement
        // goes to the active orders view model.
        activeOrdersState.navigateToOrderDetails?.let { orderId ->
            navigator.navigateToOrderDetails(orderId)
            activeOrdersViewModel.onEvent(ActiveOrdersEvents.OnOrderClickHandled)
        }
    }
    // Raised by the no-location retry; the answer fetches the device location or turns the
    // location off.
    if (isAskForPermissions.value) {
        // Both callbacks lower the flag before sending their event, so the request leaves the
        // composition. Granting sends GetCurrentLocation with isNearby = false.
        GrantLocationPermission(
            onGranted = {
                isAskForPermissions.value = false
                handleEvent(HomeEvents.GetCurrentLocation(isNearby = false))
            },
            onDenied = {
                isAskForPermissions.value = false
                handleEvent(HomeEvents.UserDeniedLocationPermissions)
            },
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The delivery location entry opens the set-location screen, and its result comes back
        // through the handler registered above. Navigating to the host app is navigator.exitApp().
        PikHomeHeader(
            username = uiState.username,
            isPrime = uiState.isPrime,
            addressLabel = uiState.addressLabel,
            deliveryLocationCallback = { navigator.navigateToSetLocation() },
            onSearchClick = { navigator.navigateToSearch() },
            isLoading = uiState.isAddressLoading,
            animateSearchBar = uiState.animateSearchBar,
            industries = uiState.industries,
            hasNewShipments = uiState.showSanedMarketPlaceButton,
            newShipmentsCount = uiState.sanedMarketPlaceShipmentsCount,
            onSanedMarketPlaceButtonClick = { handleEvent(HomeEvents.OnSanedMarketPlaceButtonClicked) },
            showBackNavigation = showBackNavigation,
            onNavigateToFendevik = { navigator.exitApp() },
        )
        // One pull refreshes both view models: it sends the home refresh event and a fresh
        // active-orders load.
        PikPullRefresh(
            modifier = Modifier.fillMaxSize(),
            state = pullRefreshState,
            isRefreshing = isRefreshing.value,
            onRefresh = {
                isRefreshing.value = true
                handleEvent(HomeEvents.OnPullToRefresh)
                activeOrdersViewModel.onEvent(ActiveOrdersEvents.GetActiveOrders)
            },
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Order clicks go to the view model, which answers through navigateToOrderDetails
                // in the effect above. View all navigates directly.
                HandleOrders(
                    modifier = Modifier.fillMaxWidth(),
                    isActiveOrdersEnabled = activeOrdersState.showActiveOrdersLayout,
                    activeOrders = activeOrdersState.data,
                    onOrderClick = { activeOrdersViewModel.onEvent(ActiveOrdersEvents.OnOrderClicked(it)) },
                    onOrderDismissed = { activeOrdersViewModel.onEvent(ActiveOrdersEvents.OnOrderDismissed(it)) },
                    onViewAllOrdersClick = { navigator.navigateToOrders() },
                )
                // The live videos row, shown once the (flagged) list has loaded.
                if (uiState.showLiveVideos) {
                    Text(
                        text = stringResource(R.string.live_videos),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onBackground,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { navigator.navigateToLiveVideos() }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    // HomeScreenBoxContent() is constructed and then invoked with this Box as its
                    // scope. Store and product clicks send their event before navigating.
                    // onAuthException is composable content: its LaunchedEffect(Unit) runs each
                    // time it enters the composition and reads authException at that moment.
                    HomeScreenBoxContent().invoke(
                        uiState = uiState,
                        handleEvent = handleEvent,
                        onLocationClick = { navigator.navigateToSetLocation() },
                        isAskForPermissions = isAskForPermissions,
                        onAuthException = {
                            LaunchedEffect(Unit) { navigator.navigateToLogin(uiState.authException) }
                        },
                        boxScope = this,
                        onStoreClick = { branchId ->
                            handleEvent(HomeEvents.OnBranchClicked(branchId))
                            navigator.navigateToStore(branchId)
                        },
                        onBannerItemClick = { title, item -> handleDestinationNavigation(item, title, navigator) },
                        onProductClick = { branchId, integrationId ->
                            handleEvent(HomeEvents.OnProductClicked(integrationId, branchId))
                            navigator.navigateToProduct(branchId, integrationId)
                        },
                        onViewAllProductsClick = { subIndustryId -> navigator.navigateToSubIndustry(subIndustryId, "") },
                        onViewAllWishlistProductsClick = { navigator.navigateToWishlist() },
                        onViewAllNearByStoresClick = { navigator.navigateToNearbyStores() },
                        onViewAllStores = { navigator.navigateToNearbyStores() },
                        onFavoriteToggle = { integrationId, branchId ->
                            handleEvent(HomeEvents.ToggleproductFavorite(integrationId, branchId))
                        },
                    )
                }
            }
        }
    }
}
