/*
 * Shows a category page of subcategory chips and products. A stateful CategoryScreen collects
 * CategoryUiState from CategoryViewModel and turns one-shot fields (product navigation,
 * set-location navigation, favorite error) into side effects. After each effect runs, it sends a
 * matching "handled" event back. It then hands the state to a stateless CategoryScreen overload,
 * which draws the app bar, chips, a status area and a two-column product grid. Every user action
 * in that overload returns as a CategoryEvents value through a single handleEvent callback; only
 * back navigation goes straight to the navigator.
 */
package com.zenrara.search.presentation

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.components.noLocation.NoLocationContent
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.industries.presentation.category.CategoryEvents
import com.zenrara.industries.presentation.category.CategoryUiState
import com.zenrara.industries.presentation.category.CategoryViewModel
import com.zenrara.search.R
import com.zenrara.search.SearchNavigator

/**
 * Stateful entry point that binds the view model and navigator to the stateless overload below.
 */
@Composable
fun CategoryScreen(
    navigator: SearchNavigator,
    viewModel: CategoryViewModel,
    industryId: Long?,
    industryName: String?,
    onLocationSet: (onPermission: (Boolean) -> Unit) -> Unit,
) {
    // Captured here because the Toast inside the LaunchedEffect needs a Context and cannot read
    // composition locals there.
    val context = LocalContext.current
    // Each new emission of uiState recomposes this function, which re-evaluates the effect keys
    // below.
    val state by viewModel.uiState.collectAsState()

    // Handed to the host via onLocationSet; only a granted result produces an event, and a denial
    // is ignored on this path.
    val onPermission: (Boolean) -> Unit = { isGranted ->
        if (isGranted) {
            viewModel.onEvent(CategoryEvents.OnLocationPermissionGranted)
        }

    }

    // Runs on every recomposition because it is not wrapped in an effect, so the host receives the
    // callback again each time.
    onLocationSet(onPermission)

    // Keyed on industryId, so the category is set once per id rather than on every recomposition;
    // a null id sends nothing, and a null name is passed through orEmpty().
    LaunchedEffect(industryId) {
        if (industryId != null) {
            viewModel.onEvent(CategoryEvents.SetCategory(industryId, industryName.orEmpty()))
        }
    }

    // The permission request is in the composition only while askForLocationPermission is true;
    // its two outcomes map to separate events.
    if (state.askForLocationPermission) {
        GrantLocationPermission(
            onGranted = { viewModel.onEvent(CategoryEvents.OnLocationPermissionGranted) },
            onDenied = { viewModel.onEvent(CategoryEvents.OnLocationPermissionDenied) }
        )
    }

    // Keyed on the product value, so it fires only when navigateToProduct changes;
    // OnProductClickHandled reports the one-shot navigation as consumed.
    LaunchedEffect(state.navigateToProduct) {
        state.navigateToProduct?.let { product ->
            navigator.navigateToProduct(
                product.branchId,
                product.productId,
            )
            viewModel.onEvent(CategoryEvents.OnProductClickHandled)
        }
    }

    // Same one-shot pattern for a Boolean flag: nothing happens while it is false, and
    // OnSetLocationHandled is sent after navigating.
    LaunchedEffect(state.navigateToLocation) {
        if (state.navigateToLocation) {
            navigator.navigateToSetLocation()
            viewModel.onEvent(CategoryEvents.OnSetLocationHandled)
        }
    }

    // The error value itself is the toast text. ToggleFavoriteErrorShown acknowledges it after the
    // toast is shown.
    LaunchedEffect(state.toggleFavoriteError) {
        state.toggleFavoriteError?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.onEvent(CategoryEvents.ToggleFavoriteErrorShown)
        }
    }

    // Back clicks go straight to the navigator; every other action is routed through
    // viewModel.onEvent.
    CategoryScreen(
        uiState = state,
        handleEvent = viewModel::onEvent,
        onBackClick = navigator::navigateBack,
    )

}

/**
 * Stateless overload that draws only from uiState and emits user actions through handleEvent and
 * onBackClick.
 */
@Composable
fun CategoryScreen(
    uiState: CategoryUiState,
    handleEvent: (CategoryEvents) -> Unit,
    onBackClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = uiState.name,
            onNavigationIconClick = onBackClick,
        )

        // The full-screen loader appears only while loading with no subcategories yet. For
        // example, isLoading true with three chips already loaded keeps the content visible, so a
        // reload does not blank the chips.
        PikCrossfade(
            targetState = uiState.isLoading && uiState.subCategories.isEmpty(),
        ) { showLoader ->
            if (showLoader) {
                ShowLoadingIndicator()
            } else {
                val spacing = MaterialTheme.spacing
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(
                            vertical = 0.dp,
                            horizontal = spacing.contentSpacing,
                        ),
                        horizontalArrangement = Arrangement.spacedBy(spacing.itemSpacing),
                    ) {
                        // A chip is selected when it equals selectedSubCategory; tapping any chip,
                        // even the selected one, sends OnSubCategorySelected.
                        items(uiState.subCategories) { item ->
                            PikChip(
                                selected = item == uiState.selectedSubCategory,
                                label = item.name,
                                onClick = {
                                    handleEvent(CategoryEvents.OnSubCategorySelected(item))
                                },
                            )
                        }
                    }

                    when {
                        // when takes the first matching branch, so a missing permission outranks
                        // an error, and an error outranks the empty view. For example, with error
                        // set and permission not granted, NoLocationContent is shown.
                        !uiState.isLocationPermissionGranted -> {
                            NoLocationContent(
                                modifier = Modifier.fillMaxSize(),
                                onSetLocation = { handleEvent(CategoryEvents.OnSetLocation) },
                                onAskForLocationPermission = { handleEvent(CategoryEvents.OnAskForLocationPermission) },
                            )
                        }

                        // Retry is the only recovery offered from the error view; the error string
                        // is shown as the subtitle.
                        uiState.error != null -> {
                            PikEmptyView(
                                title = stringResource(R.string.lbl_error_view_title),
                                subtitle = uiState.error,
                                action = stringResource(R.string.lbl_retry),
                                onAction = { handleEvent(CategoryEvents.Retry) },
                            )
                        }

                        // Reached only when permission is granted and error is null.
                        uiState.isEmpty -> {
                            PikEmptyView(
                                modifier = Modifier.fillMaxSize(),
                                title = stringResource(R.string.lbl_empty_view_title),
                            )
                        }
                    }

                    // Composed in every non-loader case, below whichever status view the when
                    // block chose, so products still render alongside those views.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = spacing.itemSpacing),
                        contentPadding = safeNavigationBarPaddingValues(spacing.contentSpacing),
                        verticalArrangement = Arrangement.spacedBy(spacing.itemVerticalSpacing),
                        horizontalArrangement = Arrangement.spacedBy(spacing.itemSpacing),
                    ) {
                        // isListLoading is separate from isLoading. It shows a grid-level
                        // indicator above the products without triggering the full-screen
                        // crossfade.
                        if (uiState.isListLoading) {
                            // Full-width loading row above the products
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                ShowLoadingIndicator()
                            }
                        }

                        // Each product tile maps its fields from the item. isWishlistLoading feeds
                        // the tile's isLoading, storeName becomes the subtitle, and both click
                        // handlers wrap the whole item in an event.
                        items(
                            items = uiState.products,
                        ) { item ->
                            Product(
                                modifier = Modifier.animateItemPlacement(),
                                productName = item.name,
                                price = item.price,
                                imageUrl = item.defaultImage,
                                isFavorite = item.isFavorite,
                                showFavorite = item.showFavorite,
                                hasDiscount = item.isDiscount,
                                discountLabel = item.discountLabel,
                                originalPrice = item.originalPrice,
                                isSoldOut = item.isSoldOut,
                                isLoading = item.isWishlistLoading,
                                subtitle = item.storeName,
                                onProductClick = {
                                    handleEvent(CategoryEvents.OnProductClick(item))
                                },
                                onFavoriteClick = {
                                    handleEvent(CategoryEvents.OnToggleFavorite(item))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
