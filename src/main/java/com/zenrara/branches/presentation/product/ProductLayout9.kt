/*
 * Draws the product detail screen from a ProductViewState held by ProductLayout9, whose invoke
 * picks one branch per composition: a loading spinner, an error, a navigation step or the product
 * grid. Navigation branches call the injected callbacks and then send a matching "handled"
 * ProductEvents through handleEvent, so the state clears its request. The grid branch also writes
 * the favorite flag and the add-to-cart label into MutableState objects that the caller owns.
 * Private composables below build each grid row: the image gallery or single image, the details,
 * and the similar products.
 */
package com.zenrara.branches.presentation.product

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zenrara.branches.R
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.branches.presentation.product.components.ProductImage
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError


import com.zenrara.core.utilities.runOnceAfter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything the layout needs as constructor values, so one instance is built by the caller
 * and invoked as a composable; the MutableState fields are shared with the caller, which reads the
 * values written here.
 */
internal class ProductLayout9(
    private val productViewState: ProductViewState,
    private val navigateBack: () -> Unit,
    private val productType: ProductType,
    private val navigateToBranch: (Long) -> Unit,
    private val navigateToDigitalProductsScreen: () -> Unit,
    private val navigateToProduct: (Long, String, ProductType) -> Unit,
    private val scope: CoroutineScope,
    private val handleEvent: (ProductEvents) -> Unit,
    private val navigateToCheckout: (Long) -> Unit,
    private val cartViewState: CartsViewState,
    private val storeCartBottomSheetState: SheetState,
    private val selectedCart: MutableState<Long?>,
    private val isFavorite: MutableState<Boolean>,
    private val addToCartButtonText: MutableState<Int>,
    private val imageListState: PagerState,
    private val showStoreCartBottomSheet: MutableState<Boolean>,
    private val handleCartEvent: (CartEvents) -> Unit,
) {
    /**
     * Only the top and bottom insets of innerPadding are applied; the horizontal insets are left
     * out.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        val state = productViewState
        Box(
            modifier = Modifier
                .padding(
                    top = innerPadding.calculateTopPadding(),
                    bottom = innerPadding.calculateBottomPadding(),
                )
                .background(MaterialTheme.colorScheme.background),
        ) {
            // Branches are tried in order and only the first true one renders; while isLoading is
            // true, an error or a pending navigation is not acted on until loading ends.
            when {
                state.isLoading -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        PikLoadingIndicator()
                    }
                }

                state.navigateBack -> {
                    // Keyed on Unit, so the back callback fires once while this branch stays in
                    // composition, not on every recomposition.
                    LaunchedEffect(Unit) {
                        navigateBack.invoke()
                    }
                }

                state.error != null -> {
                    // Passes the error's message and both actions through; the actions come from
                    // the state, so this layout adds no retry of its own.
                    ShowError(
                        errorMessage = state.error?.errorMessage,
                        positiveAction = state.error?.positiveAction,
                        negativeAction = state.error?.negativeAction,
                    )
                }

                state.navigateToBranch != null -> {
                    // Keyed on the branch id, so a new id starts the effect again while the same
                    // id does not.
                    LaunchedEffect(state.navigateToBranch) {
                        // A physical product opens the branch by its id, while a digital product
                        // opens the digital products screen and ignores the id.
                        when (productType) {
                            ProductType.PHYSICAL -> {
                                navigateToBranch(state.navigateToBranch!!)
                            }

                            ProductType.DIGITAL -> {
                                navigateToDigitalProductsScreen()
                            }
                        }

                        // Reset the navigation flag once the screen change has started
                        runOnceAfter(500) {
                            handleEvent(ProductEvents.OnBranchClickHandled)
                        }
                    }
                }

                state.navigateToProduct != null -> {
                    LaunchedEffect(state.navigateToProduct) {
                        // The similar product opens as ProductType.PHYSICAL whatever this screen's
                        // own productType is; first is the id and second the string argument.
                        navigateToProduct(
                            state.navigateToProduct!!.first,
                            state.navigateToProduct!!.second,
                            ProductType.PHYSICAL,
                        )

                        // Sends the handled event through runOnceAfter with 500, as the branch
                        // navigation above does.
                        runOnceAfter(500) {
                            handleEvent(ProductEvents.OnSimilarProductClickHandled)
                        }
                    }
                }

                state.navigateToCart != null -> {
                    // The block is remembered, so the same lambda instance is launched on the
                    // caller's scope; it only sets the flag that shows the store cart sheet.
                    val showCartSheet = remember<suspend CoroutineScope.() -> Unit> {
                        { showStoreCartBottomSheet.value = true }
                    }
                    scope.launch(block = showCartSheet)

                    // Marks the cart request handled, so on a later composition navigateToCart is
                    // expected to be null and this branch is left.
                    handleEvent(ProductEvents.OnCartClickHandled)
                }

                state.navigateToCheckout != null -> {
                    // Runs directly in composition rather than in an effect, passing the checkout
                    // id and then clearing the request through handleEvent.
                    navigateToCheckout(state.navigateToCheckout!!)
                    handleEvent(ProductEvents.OnCheckoutClickHandled)
                }

                state.data != null -> {
                    val gridState = rememberLazyGridState()

                    // Links the cart state to this product through the data's integrationId and
                    // the selected variantId.
                    HandleCartProductState(
                        state = cartViewState,
                        handleEvent = handleEvent,
                        integrationId = state.data!!.integrationId,
                        variantId = state.variantId,
                        storeCartBottomSheetState = storeCartBottomSheetState,
                    )

                    // Reloads the selected cart only if one is chosen, but the update is marked
                    // handled either way, so a null selection just drops the request.
                    if (state.updateCartSheet) {
                        selectedCart.value?.let {
                            handleCartEvent(CartEvents.LoadCart(it))
                        }
                        handleEvent(ProductEvents.OnCartSheetUpdateHandled)
                    }

                    // Mirrors the product's favorite flag into shared state, with false when the
                    // data carries none.
                    isFavorite.value = state.data?.isFavorite ?: false

                    // Add to cart button text change
                    addToCartButtonText.value =
                        if (state.isSoldOut) {
                            // Sold out is checked first, so a sold-out product already in the cart
                            // shows sold_out, not update_cart.
                            R.string.sold_out
                        } else if (state.isInCart) {
                            R.string.update_cart
                        } else {
                            R.string.add_to_cart
                        }

                    // Two fixed columns: rows built with GridItemSpan(maxLineSpan) take both
                    // columns, while each similar product takes one cell, so they sit two per row.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.background),
                        state = gridState,
                        verticalArrangement = Arrangement.spacedBy(
                            space = MaterialTheme.spacing.itemVerticalSpacing,
                        ),
                        horizontalArrangement = Arrangement.spacedBy(
                            space = MaterialTheme.spacing.itemSpacing,
                        ),
                    ) {
                        // A non-empty gallery wins; the single imageUrl is the fallback and adds a
                        // row only when it is non-blank, so with neither there is no image row at
                        // all.
                        if (!state.images.isNullOrEmpty()) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                ProductLayoutImagesItem(imageListState, state,
                                    handleEvent = handleEvent
                                )
                            }
                        } else state.data?.imageUrl?.let {
                            if (it.isNotBlank()) item(span = { GridItemSpan(maxLineSpan) }) {
                                ProductLayoutImageItem(state)
                            }
                        }

                        // The details row is always present, whatever images there are.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            ProductLayoutDetailsItem(state, handleEvent)
                        }

                        // The header and the product cells are added together, only when the
                        // similar list has at least one entry.
                        if (!state.data?.similarProducts.isNullOrEmpty()) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                ProductLayoutSimilarHeader()
                            }

                            val products =
                                state.data?.similarProducts ?: listOf()

                            // Each similar product fills one cell; three products give one full
                            // row and one half row.
                            items(products) { product ->
                                ProductLayoutSimilarItem(product, handleEvent)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The product's images, one page each; a tap opens them full screen. */
@Composable
private fun ProductLayoutImagesItem(
    pagerState: PagerState,
    state: ProductViewState,
    handleEvent: (ProductEvents) -> Unit,
) {
    val images = state.images.orEmpty()
    // The page count comes from the caller's PagerState, so it must not exceed images.size, or
    // images[page] goes out of range.
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
        ProductImage(Modifier.fillMaxWidth(), images[page].url) {
            // Reports the tapped image itself, not its index, so the handler gets the url and the
            // rest of that entry.
            handleEvent(ProductEvents.OnProductImageClicked(images[page]))
        }
    }
}

/** The product's one image, when it has no gallery. */
@Composable
private fun ProductLayoutImageItem(state: ProductViewState) {
    // The click handler is empty, so a tap on the single image does nothing, unlike the gallery.
    ProductImage(Modifier.fillMaxWidth(), state.data?.imageUrl.orEmpty()) {}
}

/** Name, price, variants and description. */
@Composable
private fun LazyGridItemScope.ProductLayoutDetailsItem(state: ProductViewState, handleEvent: (ProductEvents) -> Unit) {
    // ProductItemContent returns a grid item lambda, which is invoked at once with this item's
    // scope as receiver.
    ProductItemContent(state, handleEvent)(this)
}

/** The heading of the similar products below the details. */
@Composable
private fun ProductLayoutSimilarHeader() {
    // Uses horizontal contentSpacing padding, because the grid itself adds no side padding.
    Text(
        text = stringResource(R.string.more_for_you_to_discover),
        modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.onBackground,
    )
}

/** One similar product; a tap opens it, the heart saves it. */
@Composable
private fun LazyGridItemScope.ProductLayoutSimilarItem(product: UiBranchProductItem, handleEvent: (ProductEvents) -> Unit) {
    // Wraps the one product in a single-element list and renders it at index 0, so
    // ProductGridItem's list-and-index form works for one cell.
    ProductGridItem(listOf(product), handleEvent)(this, 0)
}
