/*
 * Shows the branch store list, with search, pull-to-refresh, paging and an industries bottom
 * sheet. The first overload collects the view model's state, registers location and shipping-type
 * callbacks, and turns navigator calls into plain lambdas. The second overload is stateless: it
 * sends every user action back as a BranchesEvents value. It keeps only local UI state: the search
 * text, the refresh flag, whether the sheet is shown, and whether to ask for permissions. The list
 * shows exactly one branch of content, chosen in priority order from the view state.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.stringResource
import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.R
import com.zenrara.branches.presentation.BranchesViewModel
import com.zenrara.branches.presentation.data.BranchesEvents
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.PikPullRefresh
import com.zenrara.core.designSystem.components.PikSearchBar
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.isAtBottom
import com.zenrara.core.ui.common.onEmpty
import com.zenrara.core.ui.common.onError
import com.zenrara.core.ui.common.onLoading

@Composable
fun StoreListScreen(
    navigator: BranchesNavigator,
    viewModel: BranchesViewModel,
    onLocationSet: (onSet: (Boolean) -> Unit) -> Unit,
    onShippingTypeSelected: (onSelect: (BranchesViewState.ShippingType) -> Unit) -> Unit,
) {

    // BranchesViewState() is the initial value, so the first frame renders a default state until
    // the flow emits.
    val viewState = viewModel.branchesViewState.collectAsState(BranchesViewState()).value

    // This runs on every recomposition of this function and hands the caller a callback; only a
    // true result makes the view model re-check the saved location.
    onLocationSet { isSet ->
        if (isSet) {
            viewModel.onEvent(BranchesEvents.CheckSavedLocation)
        }
    }

    onShippingTypeSelected { shippingType ->
        viewModel.onEvent(BranchesEvents.OnShippingTypeSelection(shippingType))
    }

    // onAuthException wraps navigation in a LaunchedEffect keyed on authException, so login opens
    // once per distinct exception rather than on every recomposition of the auth item.
    StoreListScreen(
        handleEvent = viewModel::onEvent,
        viewState = viewState,
        onSetHomeLocation = {
            navigator.navigateToSetLocation()
        },
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onNavigateToStore = {
            navigator.navigateToStore(it)
        },
        onNavigateToChangeLocation = {
            navigator.navigateToSetLocation()
        },
        onNavigateToShippingTypes = {
            navigator.navigateToShippingType(it)
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreListScreen(
    handleEvent: (BranchesEvents) -> Unit,
    viewState: BranchesViewState,
    onSetHomeLocation: () -> Unit,
    onAuthException: @Composable () -> Unit,
    onNavigateToStore: (Long) -> Unit,
    onNavigateToChangeLocation: () -> Unit,
    onNavigateToShippingTypes: (BranchesViewState.ShippingType) -> Unit,
) {
    // Fades the industries row from 0 to 1 once groupedIndustries becomes non-empty, and back to 0
    // if it empties; the State object itself is passed down to the header item.
    val industriesRowVisibilityAlpha = animateFloatAsState(
        targetValue = if (viewState.groupedIndustries.isNotEmpty()) 1f else 0f,
        label = "Industries animation"
    )
    val scope = rememberCoroutineScope()
    // Shared with the header item, which opens the sheet, and with the sheet content, which can
    // close it. Dismissing the sheet resets it to false.
    val showMoreIndustriesSheet = remember { mutableStateOf(false) }
    // The sheet opens straight to full height, with no half-expanded stop.
    val moreIndustriesSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Seeded from viewState.searchText only on first composition; later view-state changes do not
    // overwrite what the user is typing. Typing stays local until onSearch fires.
    val searchBarState = remember { mutableStateOf(viewState.searchText) }
    // Saveable, so a pending permission prompt survives configuration changes.
    // LocationServicesItem flips it.
    val isAskForPermissions = rememberSaveable { mutableStateOf(false) }
    val refreshState = rememberPullToRefreshState()
    // Set true by a pull and cleared by the isLoading effect below, so the spinner stays visible
    // until loading finishes.
    val refresh = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val isScrolledToEnd = listState.isAtBottom()
    // Keyed on the boolean, so LoadMore is sent only when the list reaches the bottom. It is not
    // sent again on each frame while it stays there; scrolling away and back sends it again.
    LaunchedEffect(isScrolledToEnd) {
        if (isScrolledToEnd)
            handleEvent(BranchesEvents.LoadMore)
    }
    // Ends the pull-to-refresh spinner whenever isLoading becomes or starts out false.
    LaunchedEffect(viewState.isLoading) {
        if (!viewState.isLoading) {
            refresh.value = false
        }
    }

    // The sheet is composed outside the Column and appears only while the flag is true.
    if (showMoreIndustriesSheet.value) {
        PikModalBottomSheet(
            modalBottomSheetState = moreIndustriesSheetState, onDismissRequest = {
                showMoreIndustriesSheet.value = false
            }) {
            IndustriesSheetContent(
                state = viewState,
                handleEvent = handleEvent,
                coroutineScope = scope,
                sheetState = moreIndustriesSheetState,
                showMoreIndustriesSheet = showMoreIndustriesSheet,
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // zIndex 1 on the title and the search bar draws them above the pull-refresh content that
        // follows them in the Column.
        Text(
            text = stringResource(R.string.bottom_nav_stores),

            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .statusBarsPadding()
                .zIndex(1f)
                .padding(
                    horizontal = MaterialTheme.spacing.contentSpacing,
                    vertical = MaterialTheme.spacing.contentSpacing,
                ),
            style = MaterialTheme.typography.titleLarge,
        )

        // Clearing resets both the view model's search and the local text; editing alone sends
        // nothing.
        PikSearchBar(
            modifier = Modifier.zIndex(1f),
            value = searchBarState.value,
            onValueChange = { searchBarState.value = it },
            placeholder = stringResource(R.string.lbl_store_list_search_place_holder),
            enabled = true,
            onSearch = { query -> handleEvent(BranchesEvents.SearchNearbyBranches(query)) },
            onClearClick = {
                handleEvent(BranchesEvents.ClearSearchText)
                searchBarState.value = ""
            }
        )
        // The event is sent first, then the local flag shows the indicator right away, without
        // waiting for the view model.
        PikPullRefresh(
            modifier = Modifier.fillMaxSize(),
            state = refreshState, isRefreshing = refresh.value, onRefresh = {
                handleEvent(BranchesEvents.OnPullToRefresh)
                refresh.value = true
            }) {

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    top = MaterialTheme.spacing.itemSpacing,
                ),
            ) {

                // The first matching case wins, so a resolvable exception hides every other state,
                // and the store list appears only when no case above it matches.
                when {
                    // Only a ResolvableApiException gets this item. Any other exception falls
                    // through to the later cases.
                    viewState.exception != null && viewState.exception is ResolvableApiException -> {
                        item {
                            ResolvableErrorItem(viewState, handleEvent)
                        }
                    }

                    // While location services are off, this item can also show the permission
                    // prompt. The prompt appears only after isAskForPermissions is raised inside
                    // LocationServicesItem.
                    viewState.locationServicesTurnedOff -> {
                        item {
                            LocationServicesItem(
                                onSetHomeLocation = onSetHomeLocation,
                                isAskForPermissions = isAskForPermissions,
                            )
                            // Raised by the no-location retry: the permission's answer finds the
                            // phone's location or keeps the location off.
                            if (isAskForPermissions.value) AskForPermissionsItem(handleEvent)
                        }
                    }

                    viewState.askForPermissions -> {
                        item {
                            AskForPermissionsItem(handleEvent)
                        }
                    }

                    // Composing this item runs onAuthException. In the stateful overload, that
                    // navigates to login.
                    viewState.authException != null -> {
                        item {
                            onAuthException()
                        }
                    }

                    else -> {
                        item {
                            ShippingAndIndustriesItem(
                                onNavigateToShippingTypes = onNavigateToShippingTypes,
                                viewState = viewState,
                                handleEvent = handleEvent,
                                industriesVisibility = industriesRowVisibilityAlpha,
                                showMoreIndustriesSheet = showMoreIndustriesSheet,
                            )
                        }

                        // Each row gets the whole view state plus its index into
                        // branchesListState.data, rather than the branch itself.
                        items(viewState.branchesListState.data.size) { index ->
                            BranchStoreItem(
                                index = index,
                                viewState = viewState,
                                onNavigateToStore = onNavigateToStore
                            )
                        }

                        // Each loadState helper adds its trailing item only when the state
                        // matches, after the header and any rows already added.
                        viewState.branchesListState.loadState.onEmpty {
                            item {
                                EmptyStoreListContent(
                                    viewState = viewState,
                                    handleEvent = handleEvent,
                                    onNavigateToChangeLocation = onNavigateToChangeLocation,
                                    searchQuery = searchBarState,
                                )
                            }
                        }

                        viewState.branchesListState.loadState.onError {
                            // Captures the onError receiver before entering item, where this would
                            // instead be the lazy item scope.
                            val error = this
                            item {
                                with(StoreListErrorItem(viewState, error)) { Content() }
                            }
                        }

                        viewState.branchesListState.loadState.onLoading {
                            // Appends the loading row while loadState reports loading, for example
                            // while a LoadMore page is being fetched.
                            item(content = StoreListScreenSingletons.lambda2)
                        }
                    }
                }
            }
        }
    }
}
