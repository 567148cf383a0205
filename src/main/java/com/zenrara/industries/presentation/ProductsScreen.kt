/*
 * Renders the product grid for one sub-industry and routes user actions back to
 * IndustriesViewModel as IndustriesEvents. Each time the screen starts, it asks the view model to
 * check location permissions, then redraws from the collected nearestProductsState. A single when
 * block shows exactly one view per state, picked in a fixed priority order. The permission and
 * location-services prompts both branch the same way: success sends GetCurrentLocation and refusal
 * sends GetNearestProduct, each carrying the sub-industry id.
 */
package com.zenrara.industries.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.R
import com.zenrara.industries.presentation.component.ProductsGrid
import com.zenrara.industries.presentation.data.IndustriesEvents
import com.zenrara.industries.presentation.data.NearestProductsViewState

@Composable
fun ProductsScreen(
    navigator: CategoriesNavigator,
    viewModel: IndustriesViewModel,
    subIndustryId: Long?,
    subIndustryName: String? = "",
) {
    // Held outside the when block, so the grid keeps its scroll position when another branch is
    // shown and the grid later returns.
    val listState = rememberLazyGridState()

    // Fires on every ON_START, not only the first, so permissions are checked again whenever the
    // screen comes back to the foreground.
    LifecycleDisposableEffect { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            viewModel.onEvent(IndustriesEvents.CheckLocationPermissions)
        }
    }

    // Until the view model's flow emits, a default NearestProductsViewState is drawn in its place.
    val state = viewModel.nearestProductsState.collectAsState(
        NearestProductsViewState()
    ).value

    Scaffold(
        topBar = {
            PikAppBar(
                onNavigationIconClick = {
                    navigator.navigateBack()
                },
                title = subIndustryName ?: "",
                showNavigationBarIcon = true
            )
        },
        content = { paddingValues ->
            Row(
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = paddingValues.calculateTopPadding(),
                        end = 0.dp,
                        bottom = paddingValues.calculateBottomPadding()
                    )
                    .fillMaxHeight()
            ) {
                // Only the first true branch is drawn, so order is priority: a state that is
                // loading and also holds data shows just the indicator, and a state with both an
                // error and data shows just the error.
                when {
                    state.isLoading -> {
                        ShowLoadingIndicator()
                    }

                    state.askForPermissions -> {
                        GrantLocationPermission(
                            onGranted = {
                                viewModel.onEvent(IndustriesEvents.GetCurrentLocation(subIndustryId ?: 0L))
                            },
                            onDenied = {
                                viewModel.onEvent(IndustriesEvents.GetNearestProduct(subIndustryId ?: 0L))
                            }
                        )
                    }

                    // Only resolvable exceptions get the location-services prompt; any other
                    // exception falls through to the later branches.
                    state.exception != null && state.exception is ResolvableApiException -> {
                        ShowLocationServicesPrompt(
                            exception = state.exception,
                            onLocationServicesEnabled = {
                                viewModel.onEvent(IndustriesEvents.GetCurrentLocation(subIndustryId ?: 0L))
                            },
                            onLocationServicesDisabled = {
                                viewModel.onEvent(IndustriesEvents.GetNearestProduct(subIndustryId ?: 0L))
                            }
                        )
                    }

                    // This navigation is keyed on authException, so it runs once per value rather
                    // than on each recomposition.
                    state.authException != null -> {
                        LaunchedEffect(state.authException) {
                            navigator.navigateToLogin(authException = state.authException)
                        }
                    }

                    state.error != null -> {
                        ShowError(
                            errorMessage = state.error?.errorMessage,
                            positiveAction = state.error?.positiveAction,
                            negativeAction = state.error?.negativeAction
                        )
                    }

                    state.navigateToProduct != null -> {
                        // Navigation runs directly during composition, not inside an effect, so it
                        // repeats on every recomposition while navigateToProduct stays set.
                        navigator.navigateToProduct(
                            state.navigateToProduct.first,
                            state.navigateToProduct.second
                        )
                        // Tells the view model the selection was consumed; if navigateToProduct
                        // were not cleared afterwards, the branch above would navigate again.
                        viewModel.onEvent(IndustriesEvents.OnProductSelectionHandled)
                    }

                    // Checked before data, so the empty message wins even when data is non-null.
                    state.isEmpty -> {
                        Text(
                            text = stringResource(id = R.string.no_products_subcategory),
                            modifier = Modifier
                                .padding(16.dp)
                                .align(Alignment.CenterVertically)
                                .fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }

                    // When no branch matches, for example data is null and no flag is set, the Row
                    // is left blank.
                    state.data != null -> {
                        ProductsGrid(
                            state.data,
                            listState,
                            onItemClick = {
                                viewModel.onEvent(IndustriesEvents.OnProductSelected(it))
                            },
                            onFavoriteToggled = {
                                viewModel.onEvent(IndustriesEvents.ToggleProductFavorite(it))
                            }
                        )
                    }
                }
            }
        }
    )
}
