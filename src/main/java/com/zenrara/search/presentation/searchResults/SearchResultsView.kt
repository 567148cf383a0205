/*
 * Shows either a list of search suggestions or a tabbed, swipeable view of product and store
 * results, crossfading between the two on whether any suggestions exist. The tab row and the
 * horizontal pager share one pager state. A tab tap reports its tab and animates the pager to it.
 * Each change of the pager's current page, whether from a swipe or an animation, reports that
 * page's tab through onTabClick. This keeps the caller's selectedTab in step with both taps and
 * swipes.
 */
package com.zenrara.search.presentation.searchResults

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikTab
import com.zenrara.core.designSystem.components.PikTabRow
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.utilities.view.PaginationState
import com.zenrara.search.presentation.componentes.SearchSuggestion
import com.zenrara.search.presentation.data.SearchTab
import com.zenrara.search.presentation.data.SearchUiState
import com.zenrara.search.presentation.data.UiBranchItem
import com.zenrara.search.presentation.data.UiProductItem
import com.zenrara.search.presentation.label

import kotlinx.coroutines.launch

/**
 * Holds no state of its own apart from the pager position and a coroutine scope. selectedTab only
 * drives the tab highlight and never moves the pager; the pager moves only through a tab tap or a
 * swipe.
 */
@Composable
fun SearchResultsView(
    selectedTab: SearchTab,
    searchSuggestions: List<String>,
    productsUiState: SearchUiState.ProductsUiState,
    storesUiState: PaginationState<UiBranchItem>,
    hasLocationPermission: Boolean,
    loadStoreNextPage: () -> Unit,
    onTabClick: (SearchTab) -> Unit,
    onSuggestionClick: (String) -> Unit,
    onProductClick: (UiProductItem) -> Unit,
    onStoreClick: (UiBranchItem) -> Unit,
    onFavoriteClick: (UiProductItem) -> Unit,
    onSetLocation: () -> Unit,
    onAskForLocationPermission: () -> Unit,
    toggleFavoriteErrorShown: () -> Unit,
) {
    // Pages are built in SearchTab declaration order, so a page index equals tab.ordinal. The when
    // below depends on this, mapping page 0 to products and page 1 to stores.
    val tabs = SearchTab.entries
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val coroutineScope = rememberCoroutineScope()

    // Runs on first composition, reporting the tab for page 0, and again on every change of
    // currentPage. Tapping a tab therefore reports it twice: once from the click, and again when
    // the pager's current page reaches it.
    LaunchedEffect(key1 = pagerState.currentPage) {
        onTabClick(tabs[pagerState.currentPage])
    }

    // The target state is a Boolean, so the crossfade only animates when suggestions go from empty
    // to non-empty or back, not when their text changes.
    PikCrossfade(
        targetState = searchSuggestions.isNotEmpty(),
    ) { searchSuggestionAvailable ->
        if (searchSuggestionAvailable) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = MaterialTheme.spacing.itemVerticalSpacing,
                    ),
            ) {
                itemsIndexed(items = searchSuggestions) { index, item ->
                    SearchSuggestion(
                        modifier = Modifier
                            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
                        suggestion = item,
                        onClick = { onSuggestionClick(item) },
                    )
                    // Draws a divider only between items. With three suggestions, lastIndex is 2,
                    // so dividers follow indices 0 and 1 only.
                    if (index < searchSuggestions.lastIndex) {
                        PikDivider()
                    }
                }
            }
        } else {
            Column(modifier = Modifier.fillMaxSize()) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

                // The highlighted tab comes from the caller's selectedTab, which reaches here only
                // after onTabClick updates it.
                PikTabRow(
                    modifier = Modifier.fillMaxWidth(),
                    selectedTabIndex = selectedTab.ordinal,
                ) {
                    tabs.forEachIndexed { _, tab ->
                        val selected = tab == selectedTab
                        val title = stringResource(tab.label)

                        PikTab(
                            text = title,
                            selected = selected,
                            onClick = {
                                coroutineScope.launch {
                                    // onTabClick runs before the scroll so the highlight can
                                    // change at once. A launch is needed because
                                    // animateScrollToPage suspends until the animation ends.
                                    onTabClick(tab)
                                    pagerState.animateScrollToPage(tab.ordinal)
                                }
                            },
                        )
                    }

                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))
                }

                // Only pages 0 and 1 have content; the when has no else, so any other page index
                // renders nothing.
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                    when (page) {
                        0 -> {
                            // products tab
                            ProductsResults(
                                uiState = productsUiState,
                                hasLocation = hasLocationPermission,
                                onProductClick = onProductClick,
                                onFavoriteClick = onFavoriteClick,
                                onSetLocation = onSetLocation,
                                onAskForLocationPermission = onAskForLocationPermission,
                                toggleFavoriteErrorShown = toggleFavoriteErrorShown,
                            )
                        }

                        // Only the stores page is given a next-page callback, since its state is a
                        // PaginationState. The products page gets a fixed UI state plus the
                        // favorite callbacks instead.
                        1 -> {
                            // stores tab
                            StoresResults(
                                uiState = storesUiState,
                                hasLocation = hasLocationPermission,
                                loadNextPage = loadStoreNextPage,
                                onStoreClick = onStoreClick,
                                onSetLocation = onSetLocation,
                                onAskForLocationPermission = onAskForLocationPermission,
                            )
                        }
                    }
                }
            }
        }
    }
}
