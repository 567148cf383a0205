/*
 * Renders the search suggestions screen: a loading indicator while loading, otherwise a scrolling
 * list of up to three sections in fixed order (search history, trending stores, categories), each
 * shown only when its list is non-empty. The composable keeps no state of its own. All data
 * arrives as parameters, and every user action goes straight back through the callback lambdas, so
 * the caller owns clearing and removing history entries and submitting queries.
 */
package com.zenrara.search.presentation.componentes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.search.presentation.data.UiCategoryItem
import com.zenrara.search.presentation.data.UiTrendingStoreItem

@Composable
fun SuggestionsView(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    trendingStores: List<UiTrendingStoreItem>,
    categories: List<UiCategoryItem>,
    searchHistory: List<String>,
    onTrendingStoreClick: (UiTrendingStoreItem) -> Unit,
    onCategoryClick: (UiCategoryItem) -> Unit,
    onClearSearchHistoryClick: () -> Unit,
    onRemoveFromSearchHistoryClick: (String) -> Unit,
    onSubmitQueryFromSearchHistoryClick: (String) -> Unit,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Content is chosen from isCurrentlyLoading, the state PikCrossfade passes into the
        // lambda, not by reading isLoading directly.
        PikCrossfade(targetState = isLoading) { isCurrentlyLoading: Boolean ->
            when (isCurrentlyLoading) {
                true -> {
                    ShowLoadingIndicator()
                }

                else -> {
                    // Uses the theme's content spacing horizontally and 24.dp vertically. Passing
                    // this as contentPadding, not as a modifier, lets the items scroll through the
                    // padded area instead of being clipped at it.
                    val contentPadding: PaddingValues = safeNavigationBarPaddingValues(
                        horizontal = MaterialTheme.spacing.contentSpacing,
                        vertical = 24.dp,
                    )
                    // Arrangement.spacedBy puts the 24.dp gaps only between items, so when just
                    // one section is shown there is no extra gap.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = contentPadding,
                        reverseLayout = false,
                        verticalArrangement = Arrangement.spacedBy(space = 24.dp),
                    ) {
                        // Each section is one lazy item holding its whole list, so the section is
                        // the unit of lazy composition. An empty list skips its item, and when all
                        // three lists are empty the list renders blank.
                        if (searchHistory.isNotEmpty()) {
                            item {
                                SearchHistorySection(
                                    history = searchHistory,
                                    onClearAll = onClearSearchHistoryClick,
                                    onRemoveQuery = onRemoveFromSearchHistoryClick,
                                    onQueryClick = onSubmitQueryFromSearchHistoryClick,
                                )
                            }
                        }

                        if (trendingStores.isNotEmpty()) {
                            item {
                                TrendingNowSection(
                                    list = trendingStores,
                                    onClick = onTrendingStoreClick,
                                )
                            }
                        }

                        if (categories.isNotEmpty()) {
                            item {
                                CategoriesSection(
                                    categories = categories,
                                    onClick = onCategoryClick,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
