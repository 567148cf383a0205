/*
 * Shows the sub-industries of one industry as a three-column grid and routes the user's choices
 * back through a view model and navigator. The first overload collects the view model's state,
 * asks for the industry's sub-industries once, and reacts to auth failures and pending product
 * navigation. It then passes the state and callbacks to the second overload, which only draws. A
 * tapped item goes back to the view model as an event, and the screen waits for the updated state
 * before it navigates to products.
 */
package com.zenrara.industries.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.ShowError
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.presentation.component.SubCategoryItem
import com.zenrara.industries.presentation.data.IndustriesEvents
import com.zenrara.industries.presentation.data.SubIndustriesViewState

@Composable
fun SubCategoryScreen(
    navigator: CategoriesNavigator,
    viewModel: IndustriesViewModel,
    industryId: Long?,
    industryName: String?,
) {
    // A default SubIndustriesViewState is shown until the view model's flow emits its first value.
    val state by viewModel.getSubIndustriesState.collectAsState(SubIndustriesViewState())

    state.authException?.let {
        // Keying on the exception runs the login navigation once for each distinct exception, not
        // on every recomposition.
        LaunchedEffect(it) {
            navigator.navigateToLogin(it)
        }
    }

    // The Unit key fires this request once when the screen enters composition; a null industryId
    // is sent as 0L.
    LaunchedEffect(Unit) {
        viewModel.onEvent(IndustriesEvents.OnIndustrySelected(industryId = industryId ?: 0L))
    }

    state.navigateToProducts?.let {
        navigator.navigateToProducts(
            id = it.first,
            name = it.second
        )
        // This reports the navigation as consumed, so the view model can react before the next
        // recomposition.
        viewModel.onEvent(IndustriesEvents.OnSubIndustrySelectionHandled)
    }

    SubCategoryScreen(
        uiState = state,
        industryName = industryName.orEmpty(),
        onBackClick = navigator::navigateBack,
        handleEvent = viewModel::onEvent,
        onSearchClick = navigator::navigateToSearch
    )
}

@Composable
fun SubCategoryScreen(
    uiState: SubIndustriesViewState,
    industryName: String,
    onBackClick: () -> Unit,
    handleEvent: (IndustriesEvents) -> Unit,
    onSearchClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        PikAppBar(
            modifier = Modifier.statusBarsPadding(),
            showNavigationBarIcon = true,
            title = industryName,
            onNavigationIconClick = onBackClick,
        )

        // Loading, error and grid are checked independently, so any of them can appear at the same
        // time.
        if (uiState.isLoading) {
            ShowLoadingIndicator()
        }

        if (uiState.error != null) {
            ShowError(
                errorMessage = uiState.error?.errorMessage,
                positiveAction = uiState.error?.positiveAction,
                negativeAction = uiState.error?.negativeAction
            )
        }

        // The grid uses exactly three columns with 20dp gaps both ways, plus 16dp padding on every
        // side.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = safeNavigationBarPaddingValues(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 16.dp
            ),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // When data is null the grid has no items; tapping an item sends OnSubIndustrySelected
            // carrying that item.
            uiState.data?.let { list ->
                items(list) { item ->
                    SubCategoryItem(item) { handleEvent(IndustriesEvents.OnSubIndustrySelected(item)) }
                }
            }
        }
    }
}
