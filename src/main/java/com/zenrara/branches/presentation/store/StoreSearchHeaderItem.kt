/*
 * Draws the header cell of the store product grid: a search bar above a row with an optional
 * filter button and the category picker. The caller passes the MutableState holders, so typing,
 * keyboard focus and the filter-sheet flag are written straight into that shared state. Searches
 * and category choices go out as BranchEvents through handleEvent. Search text is sent as a filter
 * only on submit or clear, not on each keystroke.
 */
package com.zenrara.branches.presentation.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.data.BranchViewState
import com.zenrara.branches.presentation.store.componentes.CategoriesView
import com.zenrara.core.designSystem.components.PikOutlinedButton
import com.zenrara.core.designSystem.components.PikSearchBar
import com.zenrara.core.designSystem.theme.border

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reading searchQuery, showKeyboard and isFilterIconShow inside invoke makes the header recompose
 * when they change; viewState is read as it was given at construction.
 */
class StoreSearchHeaderItem(
    private val searchQuery: MutableState<String>,
    private val handleEvent: (BranchEvents) -> Unit,
    private val showKeyboard: MutableState<Boolean>,
    private val isFilterIconShow: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val viewState: BranchViewState,
    private val showFilterBottomSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // onValueChange only updates the shared query text, so no FilterProducts event is sent
            // while the user is typing.
            PikSearchBar(
                value = searchQuery.value,
                onValueChange = remember(searchQuery) {
                    { query ->
                        searchQuery.value = query
                    }
                },
                onSearch = remember(handleEvent) {
                    { query ->
                        handleEvent(BranchEvents.FilterProducts(query))
                        // Setting showKeyboard to false after a search drops focus, because the
                        // focused argument below is bound to this same flag.
                        showKeyboard.value = false
                    }
                },
                placeholder = stringResource(id = R.string.branch_lbl_search_placeholder),
                showPlaceholder = true,
                focused = showKeyboard.value,
                values = PaddingValues(),
                onClearClick = remember(handleEvent, searchQuery) {
                    {
                        // Clearing sends FilterProducts with an empty query so the list is
                        // filtered again without text, then empties the field and drops focus.
                        handleEvent(BranchEvents.FilterProducts(""))
                        searchQuery.value = ""
                        showKeyboard.value = false
                    }
                },
            )

            // Adds 12.dp of space between the search bar and the filter and category row.
            Spacer(modifier = Modifier.height(12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The filter button exists only while isFilterIconShow is true; when it is false,
                // CategoriesView starts at the row's left edge.
                if (isFilterIconShow.value) {
                    // Opens the filter bottom sheet
                    val onFilterClick: () -> Unit = remember(scope) {
                        {
                            // The sheet flag is written inside a coroutine launched on the
                            // caller's scope, so the click only schedules the write.
                            scope.launch {
                                showFilterBottomSheet.value = true
                            }
                        }
                    }
                    // A 1.dp default minimum size leaves the button's size to its content: the
                    // icon inside 8.dp of padding.
                    PikOutlinedButton(
                        modifier = Modifier.defaultMinSize(1.dp, 1.dp),
                        borderColor = MaterialTheme.colorScheme.border,
                        containerColor = MaterialTheme.colorScheme.background,
                        contentColor = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(8.dp),
                        contentPadding = PaddingValues(8.dp),
                        onClick = onFilterClick
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_tune),
                            contentDescription = ""
                        )
                    }
                }

                // Null categories fall back to an empty list, so CategoriesView always receives a
                // non-null list.
                val categories = viewState.categories ?: emptyList()

                // Each callback only forwards to handleEvent. The lambdas are remembered per
                // handleEvent, so they are rebuilt only when the handler changes.
                CategoriesView(
                    categories = categories,
                    onCategorySelected = remember(handleEvent) {
                        { category ->
                            handleEvent(BranchEvents.OnCategorySelected(category))
                        }
                    },
                    onSubCategorySelected = remember(handleEvent) {
                        { subcategory ->
                            handleEvent(BranchEvents.OnSubCategorySelected(subcategory))
                        }
                    },
                    onCategoryCleared = remember(handleEvent) {
                        {
                            // Clearing sends a single OnCategoryCleared event with no payload; any
                            // reset of the selection happens in the event handler, not here.
                            handleEvent(BranchEvents.OnCategoryCleared)
                        }
                    }
                )
            }
        }
    }
}
