/*
 * Shows industry categories as a two-column grid under a title and a search bar. The first
 * overload collects the view model's state, sends any auth exception to the login route, and turns
 * search and category taps into navigator calls. The second overload draws only from the state it
 * is given: a loading indicator, an error with its actions, and one item per category. Because it
 * takes no view model or navigator, it depends only on its parameters.
 */
package com.zenrara.industries.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex

import com.zenrara.core.designSystem.components.PikSearchBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.ShowError
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.R
import com.zenrara.industries.presentation.component.CategoryItem
import com.zenrara.industries.presentation.data.IndustriesViewState

@Composable
fun CategoriesScreen(
    navigator: CategoriesNavigator,
    viewModel: IndustriesViewModel
) {
    // The default IndustriesViewState is shown until the flow emits its first value.
    val state by viewModel.getIndustriesState.collectAsState(IndustriesViewState())
    // Navigation runs in an effect keyed on the auth exception, so it is triggered once per
    // exception rather than on every recomposition.
    LaunchedEffect(state.authException) {
        // A null exception, as in the default state, makes the effect a no-op.
        state.authException?.let { authException ->
            navigator.navigateToLogin(authException)
        }
    }

    // Delegates to the stateless overload, passing each tapped category's id and name straight to
    // navigateToSubcategory.
    CategoriesScreen(
        uiState = state,
        onSearchClick = {
            navigator.navigateToSearch()
        },
        onCategoryClick = { id, name ->
            navigator.navigateToSubcategory(id, name)
        }
    )
}

@Composable
fun CategoriesScreen(
    uiState: IndustriesViewState,
    onSearchClick: () -> Unit,
    onCategoryClick: (id: Long, name: String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
    ) {
        // zIndex(1f) draws the title after its Column siblings, and its own background hides
        // anything drawn beneath it.
        Text(
            text = stringResource(R.string.bottom_nav_categories),
            modifier = Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colorScheme.background)
                .zIndex(1f)
                .padding(
                    horizontal = MaterialTheme.spacing.contentSpacing,
                    vertical = MaterialTheme.spacing.contentSpacing
                ),
            style = MaterialTheme.typography.titleLarge
        )

        // The bar only acts as an entry point to the search screen
        PikSearchBar(
            placeholder = stringResource(R.string.search),
            enabled = false,
            onClick = onSearchClick
        )
        // Loading, error and grid are not exclusive, so the indicator and error appear above the
        // grid while any existing data stays visible.
        if (uiState.isLoading) {
            ShowLoadingIndicator()
        }
        uiState.error?.let {
            ShowError(it.errorMessage, it.positiveAction, it.negativeAction)
        }
        // Fixed(2) always gives two equal columns with 12dp gaps both ways, whatever the screen
        // width.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding = safeNavigationBarPaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A null data list leaves the grid empty, so nothing is drawn below the search bar
            // beyond the indicator or error.
            uiState.data?.let { categories ->
                items(categories) { category ->
                    CategoryItem(
                        item = category,
                        onClick = {
                            onCategoryClick(category.id, category.name)
                        }
                    )
                }
            }
        }
    }
}
