/*
 * Renders the search screen and connects it to a view model and a navigator. The first
 * SearchScreen overload collects the view model's UI state and shows the location permission
 * request when the state asks for it. It also turns one-shot navigation fields in that state into
 * navigator calls. After each navigation it sends a matching "handled" event back. The second
 * overload is stateless: it draws the back button, the search bar and either suggestions or
 * results from a SearchUiState, and forwards every user action as a SearchEvents value.
 */
package com.zenrara.search.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikSearchBar
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.AnimatedSearchbarPlaceholder
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.search.SearchNavigator
import com.zenrara.search.presentation.componentes.SuggestionsView
import com.zenrara.search.presentation.data.SearchEvents
import com.zenrara.search.presentation.data.SearchScreenState
import com.zenrara.search.presentation.data.SearchUiState
import com.zenrara.search.presentation.searchResults.SearchResultsView

/**
 * Stateful entry point that owns the view model and the navigator. The host supplies onLocationSet
 * so that it can report a location result back to this screen.
 */
@Composable
fun SearchScreen(
    navigator: SearchNavigator,
    viewModel: SearchViewModel,
    onLocationSet: (((isSuccess: Boolean) -> Unit) -> Unit),
) {
    // collectAsState makes each new uiState emission recompose this function, which re-evaluates
    // the permission check and the effect keys below.
    val state = viewModel.uiState.collectAsState()
    // The callback is handed to the host on every composition. Only a true result forwards
    // OnLocationPermissionGranted; false is ignored here.
    onLocationSet {
        if (it) viewModel.onEvent(SearchEvents.OnLocationPermissionGranted)
    }

    // GrantLocationPermission stays in the composition only while askForLocationPermission is
    // true, and its outcome is reported back as a granted or denied event.
    if (state.value.askForLocationPermission) {
        GrantLocationPermission(
            onGranted = { viewModel.onEvent(SearchEvents.OnLocationPermissionGranted) },
            onDenied = { viewModel.onEvent(SearchEvents.OnLocationPermissionDenied) }
        )
    }

    // The effect restarts only when the key value changes, so null passes through let without
    // doing anything. After navigating, OnStoreClickHandled is sent, which lets the state move off
    // this id so that a later click can trigger the effect again.
    LaunchedEffect(state.value.navigateToStore) {
        state.value.navigateToStore?.let { id ->
            navigator.navigateToStore(id)
            viewModel.onEvent(SearchEvents.OnStoreClickHandled)
        }
    }

    // Same pattern as the store effect, with a value that carries both branchId and productId for
    // the product destination.
    LaunchedEffect(state.value.navigateToProduct) {
        state.value.navigateToProduct?.let {
            navigator.navigateToProduct(branchId = it.branchId, productId = it.productId)

            viewModel.onEvent(SearchEvents.OnProductClickHandled)
        }
    }

    // The key is a Boolean, so navigation happens only on a change to true, followed by
    // OnSetLocationHandled.
    LaunchedEffect(state.value.navigateToLocation) {
        if (state.value.navigateToLocation) {
            navigator.navigateToSetLocation()
            viewModel.onEvent(SearchEvents.OnSetLocationHandled)
        }
    }
    // navigateToCategory is a pair, and its first and second parts are passed in order to
    // navigateToIndustry, followed by OnCategoryClickHandled.
    LaunchedEffect(state.value.navigateToCategory) {
        state.value.navigateToCategory?.let {
            navigator.navigateToIndustry(it.first, it.second)
            viewModel.onEvent(SearchEvents.OnCategoryClickHandled)
        }
    }

    // Passes the current state snapshot plus the event sink and back action to the stateless
    // overload. Kotlin resolves the call by its parameter types.
    SearchScreen(
        state.value,
        viewModel::onEvent,
        navigator::navigateBack
    )
}

/**
 * Stateless UI that only reads uiState and calls handleEvent or onBackClick, so it can be
 * previewed or tested without a view model.
 */
@Composable
fun SearchScreen(
    uiState: SearchUiState,
    handleEvent: (SearchEvents) -> Unit,
    onBackClick: () -> Unit,
) {
    // Can be null when no keyboard controller is available, hence the safe call where the keyboard
    // is hidden.
    val keyboard = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(top = 12.dp)
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "icon back",
                // Click without ripple indication
                modifier = Modifier.composed {
                    // composed is needed so that remember can create the interaction source inside
                    // a modifier. onLongClick is empty, so a long press does nothing.
                    combinedClickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = onBackClick,
                        onLongClick = {},
                    )
                },
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(
                modifier = Modifier.width(16.dp)
            )
            // A null query is shown as an empty field. The placeholder cycles through category
            // names while animateSearchbar allows it. Typing, submitting and clearing each map to
            // their own event.
            PikSearchBar(
                value = uiState.query ?: "",
                onValueChange = { handleEvent(SearchEvents.SetSearchQuery(it)) },
                content = {
                    val placeholder = uiState.categories.map { it.name }
                    AnimatedSearchbarPlaceholder(
                        uiState.animateSearchbar,
                        "",
                        placeholder,
                    )
                },
                showPlaceholder = true,
                enabled = true,
                focused = true,
                values = PaddingValues(),
                onSearch = { handleEvent(SearchEvents.SubmitSearch(it)) },
                onClearClick = { handleEvent(SearchEvents.ClearSearchText) },
            )
        }

        // Crossfades between the two content views whenever screenState changes.
        PikCrossfade(targetState = uiState.screenState) {
            when (it) {
                // Tapping a history entry submits it as a full search through the same
                // SubmitSearch event that the search bar uses.
                SearchScreenState.Suggestion -> {
                    SuggestionsView(
                        modifier = Modifier.fillMaxSize(),
                        isLoading = uiState.isLoading,
                        trendingStores = uiState.trendingList,
                        categories = uiState.categories,
                        searchHistory = uiState.searchHistory,
                        onTrendingStoreClick = { handleEvent(SearchEvents.OnStoreClick(it.id)) },
                        onCategoryClick = { handleEvent(SearchEvents.OnCategoryClick(it)) },
                        onClearSearchHistoryClick = { handleEvent(SearchEvents.ClearHistory) },
                        onRemoveFromSearchHistoryClick = { handleEvent(SearchEvents.RemoveFromHistory(it)) },
                        onSubmitQueryFromSearchHistoryClick = { handleEvent(SearchEvents.SubmitSearch(it)) },
                    )
                }

                // Choosing a suggestion submits it and hides the keyboard. Store paging, tab
                // changes, favorites and location actions are all routed through events, so the
                // view model decides the resulting state.
                SearchScreenState.Result -> {
                    SearchResultsView(
                        selectedTab = uiState.selectedTab,
                        searchSuggestions = uiState.searchSuggestions,
                        productsUiState = uiState.productListUiState,
                        storesUiState = uiState.storeListUiState,
                        hasLocationPermission = uiState.isLocationPermissionGranted,
                        loadStoreNextPage = { handleEvent(SearchEvents.LoadStoreNextPage) },
                        onTabClick = { handleEvent(SearchEvents.OnTabClick(it)) },
                        onSuggestionClick = {
                            handleEvent(SearchEvents.SubmitSearch(it))
                            keyboard?.hide()
                        },
                        onProductClick = { handleEvent(SearchEvents.OnProductClick(it)) },
                        onStoreClick = { handleEvent(SearchEvents.OnStoreClick(it.id)) },
                        onFavoriteClick = { handleEvent(SearchEvents.ToggleProductFavorite(it)) },
                        onSetLocation = { handleEvent(SearchEvents.OnSetLocation) },
                        onAskForLocationPermission = {  handleEvent(SearchEvents.OnAskForLocationPermission) },
                        toggleFavoriteErrorShown = { handleEvent(SearchEvents.ToggleProductFavoriteErrorShown) }
                    )
                }
            }
        }

    }
}
