/*
 * Renders the digital card catalogue as a Compose screen. A stateful entry collects the view
 * model's UI state and passes it, with event and navigation callbacks, to a stateless overload.
 * That overload draws the app bar, search bar, an error or empty view, and a two-column product
 * grid. User input leaves as DigitalCardsEvents through handleEvent, while product navigation is
 * driven by state: navigateToProduct is set in the UI state, the screen navigates once, then
 * reports OnProductClickHandled.
 */
package com.zenrara.branches.presentation.digitalCards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.R
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikSearchBar
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.components.product.Product

@Composable
internal fun DigitalCardsScreen(
    navigator: BranchesNavigator,
    viewModel: DigitalCardsViewModel
) {
    // collectAsState recomposes this function on each new state emission, so everything below
    // always reflects the latest state.
    val uiState by viewModel.uiState.collectAsState()

    // The product type is fixed to DIGITAL here, so the stateless overload only has to supply the
    // branch and product ids.
    DigitalCardsScreen(
        uiState = uiState,
        handleEvent = viewModel::onEvent,
        onBackClick = navigator::navigateBack,
        onProductClick = { navigatorArgs ->
            navigator.navigateToProduct(
                branchId = navigatorArgs.branchId,
                productId = navigatorArgs.productId,
                productType = ProductType.DIGITAL
            )
        },
    )
}

@Composable
internal fun DigitalCardsScreen(
    uiState: DigitalCardsUiState,
    handleEvent: (DigitalCardsEvents) -> Unit,
    onBackClick: () -> Unit,
    onProductClick: (DigitalCardsUiState.ProductNavigatorArgs) -> Unit
) {

    // Keyed on navigateToProduct, so the effect restarts only when that value changes. Sending
    // OnProductClickHandled after navigating lets the view model clear the request; if it stayed
    // set to an equal value, the key would not change and a second navigation would not start.
    LaunchedEffect(uiState.navigateToProduct) {
        uiState.navigateToProduct?.let {
            onProductClick(it)
            handleEvent(DigitalCardsEvents.OnProductClickHandled)
        }
    }

    // Everything stacks vertically, with the grid placed last so it takes the remaining height.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        PikAppBar(
            modifier = Modifier.fillMaxWidth(),
            true,
            title = stringResource(R.string.digital_cards_app_bar_label),
            onNavigationIconClick = onBackClick
        )
        // The field is controlled: the shown text comes from uiState.query, so each keystroke must
        // round-trip through OnSearchQueryChange before it appears.
        PikSearchBar(
            modifier = Modifier.fillMaxWidth(),
            value = uiState.query,
            onValueChange = { query -> handleEvent(DigitalCardsEvents.OnSearchQueryChange(query)) },
            placeholder = stringResource(R.string.digital_cards_search_placeholder),
            showPlaceholder = true,
            onClearClick = { handleEvent(DigitalCardsEvents.OnClearSearch) },
        )
        Spacer(modifier = Modifier.height(8.dp))

        // An error takes precedence, and the empty view is shown only when there is no error; the
        // grid below is composed in either case.
        if (uiState.error != null) {
            PikEmptyView(
                title = stringResource(R.string.lbl_error_view_title),
                subtitle = uiState.error,
                action = stringResource(R.string.lbl_store_list_error_retry),
                onAction = { handleEvent(DigitalCardsEvents.Retry) },
            )
        } else if (uiState.isEmpty) {
            PikEmptyView(
                modifier = Modifier.fillMaxSize(),
                title = stringResource(R.string.lbl_empty_view_title),
                fillMaxScreen = true,
            )
        }

        LazyVerticalGrid(
            modifier = Modifier.fillMaxSize(),
            columns = GridCells.Fixed(2),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
            contentPadding = safeNavigationBarPaddingValues(
                horizontal = MaterialTheme.spacing.contentSpacing,
                vertical = MaterialTheme.spacing.itemSpacing,
            )
        ) {

            // The loading item spans maxLineSpan, the full two columns, so it sits as one
            // full-width row above any products.
            if (uiState.isLoading) {
                item(
                    span = { GridItemSpan(maxLineSpan) },
                    content = lambda1
                )
            }

            // The price string is built from a resource template with productPrice as its
            // argument. A click does not navigate directly; it sends the whole product as
            // OnProductClick and navigation happens later through navigateToProduct.
            items(uiState.products) { cardProduct ->
                Product(
                    productName = cardProduct.name,
                    price = stringResource(R.string.digital_cards_price_place_holder,
                        cardProduct.productPrice),
                    imageUrl = cardProduct.imageUrl,
                    false,
                    false,
                    hasDiscount = cardProduct.isDiscount,
                    discountLabel = cardProduct.discountLabel,
                    originalPrice = cardProduct.originalPrice,
                    isSoldOut = cardProduct.soldOut,
                    false,
                    contentScale = ContentScale.FillBounds,
                    aspectRatio = 1f,
                    onProductClick = {
                        handleEvent(DigitalCardsEvents.OnProductClick(cardProduct))
                    },
                )
            }
        }
    }
}
