/*
 * Shows the shopping carts screen and routes its actions. ShoppingCartScreen binds a CartViewModel
 * and CartNavigator to the stateless CartScreen, turning each UI callback into either a CartEvents
 * value or a navigator call. CartScreen draws whichever case of CartsViewState matches first:
 * loading, a navigation request, a login problem, an error, an empty cart, or the cart list.
 * Navigation requests come back from the view model as state fields, which CartScreen runs in
 * effects; ShoppingCartScreen then navigates and schedules a timer task with the view model 500 ms
 * later. Two modal sheets, one to delete a cart and one for product details, are driven by local
 * flags plus their sheet states.
 */
package com.zenrara.cart.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.cart.CartNavigator
import com.zenrara.cart.R
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.components.CartContent
import com.zenrara.cart.presentation.components.EmptyCart
import com.zenrara.cart.presentation.components.ProductMoreInfo
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.PikAlertSheetContent
import com.zenrara.core.designSystem.components.PikPullRefresh
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import java.util.Timer
import kotlinx.coroutines.launch

/**
 * One daemon java.util.Timer at file level, shared by every composition of the screen. Its tasks
 * run one after another on the timer's own background thread, not on the main thread, and because
 * it is a daemon it does not keep the process alive.
 */
private val navigationResetTimer = Timer(true)

/**
 * Stateful entry point: it owns the view model subscription and the navigator, and leaves all
 * drawing to CartScreen.
 */
@Composable
fun ShoppingCartScreen(
    navigator: CartNavigator,
    viewModel: CartViewModel,
) {
    // Keyed on Unit, so LoadMore is sent once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(CartEvents.LoadMore)
    }
    // Saved with rememberSaveable, so the flag outlives configuration changes and process
    // recreation. A login click only sets it, and the navigation call happens in an effect
    // below.
    var isNavigationToLoginFinished by rememberSaveable { mutableStateOf(false) }

    // Until the view model's flow emits, a default CartsViewState is drawn.
    val viewState by viewModel.cartsViewState.collectAsState(initial = CartsViewState())
    // Each navigation lambda calls the navigator first and then schedules its matching timer task
    // 500 ms later on the shared timer. The checkout lambda passes the note only when it has text:
    // a null note or one like "  " becomes null. Wishlist navigation schedules nothing.
    CartScreen(
        viewState = viewState,
        navigateUp = navigator::navigateBack,
        onLoadMore = {
            viewModel.onEvent(CartEvents.LoadMore)
        },
        onPullToRefresh = {
            viewModel.onEvent(CartEvents.OnPullToRefresh)
        },
        navigateToHome = {
            navigator.navigateToHome()
            navigationResetTimer.schedule(StartShoppingTimerTask(viewModel), 500)
        },
        onStartShoppingClick = {
            viewModel.onEvent(CartEvents.OnStartShoppingClicked)
        },
        onLoginClick = {
            isNavigationToLoginFinished = true
        },
        navigateToBranch = {
            if (it.cartType == Cart.CartType.Digital) {
                // Digital carts open the digital cards destination instead of a store, so no
                // branchId is passed for them.
                navigator.navigateToDigitalCards()
            } else {
                // Every other cart type opens the store for the cart's branchId.
                navigator.navigateToStore(it.branchId)
            }
            navigationResetTimer.schedule(BranchTimerTask(viewModel), 500)
        },
        navigateToProduct = {
            navigator.navigateToProduct(
                branchId = it.branchId,
                productId = it.productId,
                productType = it.productType,
            )
            navigationResetTimer.schedule(ProductTimerTask(viewModel), 500)
        },
        navigateToCheckout = {
            navigator.navigateToCheckout(it.cartId, if (!it.cartNote.isNullOrBlank()) it.cartNote else null)
            navigationResetTimer.schedule(CheckoutTimerTask(viewModel), 500)
        },
        onBranchClick = { branchId, cartType ->
            viewModel.onEvent(CartEvents.OnBranchClicked(branchId, cartType))
        },
        onProductClick = { integrationId, branchId, cartType ->
            viewModel.onEvent(CartEvents.OnProductClicked(integrationId, branchId, cartType))
        },
        onCheckoutClick = {
            viewModel.onEvent(CartEvents.OnCheckoutClicked(it))
        },
        onCartDelete = {
            viewModel.onEvent(CartEvents.OnCartDelete(it.cartId))
        },
        onProductDelete = { branchId, componentId ->
            viewModel.onEvent(CartEvents.OnProductDelete(branchId, componentId))
        },
        onProductIncrease = {
            viewModel.onEvent(CartEvents.OnIncreaseClicked(it))
        },
        onProductDecrease = {
            viewModel.onEvent(CartEvents.OnDecreaseClicked(it))
        },

        onNoteValueChange = { cartId, value ->
            viewModel.onEvent(CartEvents.SetCartNote(cartId, value))
        },
        onFavoriteToggle = { integrationId, branchId ->
            viewModel.onEvent(CartEvents.OnProductToggleWishlist(integrationId, branchId))
        },
        onViewAllWishlistProductsClick = {
            navigator.navigateToWishlist()
        }
    )
    // This runs once per click, and the flag is cleared after navigating.
    if (isNavigationToLoginFinished) {
        // The effect leaves composition when the flag goes back to false, so the Unit key still
        // starts a fresh effect on the next click.
        LaunchedEffect(Unit) {
            navigator.navigateToLogin(null)
            // Resetting matters because the flag is saveable: if it stayed true, a recreated
            // screen would compose this block again and repeat the login navigation.
            isNavigationToLoginFinished = false
        }
    }
}

/**
 * Stateless renderer: everything arrives through viewState and callbacks, except sheet visibility
 * and the selected cart and product, which it keeps itself. onCartDelete defaults to a no-op, so a
 * caller that omits it gets a delete sheet whose confirm only closes the sheet.
 */
@Composable
fun CartScreen(
    viewState: CartsViewState,
    navigateUp: () -> Unit,
    onLoadMore: () -> Unit,
    onPullToRefresh: () -> Unit,
    navigateToHome: () -> Unit,
    onStartShoppingClick: () -> Unit,
    onLoginClick: () -> Unit,
    navigateToBranch: (CartsViewState.NavigateToBranchArgs) -> Unit,
    navigateToProduct: (CartsViewState.NavigateToProductArgs) -> Unit,
    navigateToCheckout: (UiCartItem) -> Unit,
    onBranchClick: (branchId: Long, cartType: Cart.CartType) -> Unit,
    onProductClick: (integrationId: String, branchId: Long, cartType: Cart.CartType) -> Unit,
    onCheckoutClick: (UiCartItem) -> Unit,
    onCartDelete: (UiCartItem) -> Unit = {},
    onProductDelete: (Long, Long) -> Unit,
    onProductIncrease: (UiCartProductItem) -> Unit,
    onProductDecrease: (UiCartProductItem) -> Unit,
    onNoteValueChange: (Long, String) -> Unit,
    onFavoriteToggle: (String, Long) -> Unit,
    onViewAllWishlistProductsClick: () -> Unit,
) {
    // Needed to hide sheets from click handlers, since hiding a modal bottom sheet is a suspend
    // call.
    val scope = rememberCoroutineScope()
    // Plain remember, unlike the login flag, so the sheet flags and the selected cart and product
    // are lost on a configuration change.
    val (showDeleteCartBottomSheet, setShowDeleteCartBottomSheet) = remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open fully or not at all, with no half-height stop.
    val deleteCartBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val (showProductInfoBottomSheet, setShowProductInfoBottomSheet) = remember { mutableStateOf(false) }
    val productInfoBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Last cart picked by the clear-cart or product-info action. It stays set after a sheet closes
    // and is only replaced by the next pick.
    var cartItem: UiCartItem? by remember {
        mutableStateOf(null)
    }

    // Product picked for the info sheet. Only onProductInfoClicked sets it, and nothing here
    // clears it.
    var productItem: UiCartProductItem? by remember {
        mutableStateOf(null)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
    ) {
        // The title block sits below the status bar and stays on top whichever state is drawn
        // underneath.
        Column(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
            Text(
                text = stringResource(R.string.shopping_carts),
                modifier = Modifier
                    .padding(MaterialTheme.spacing.contentSpacing),
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(16.dp))
        }
        when {
            // Branches are checked in order and only the first true one is drawn. Loading
            // therefore hides every other field, including pending navigation, and navigation
            // requests win over an empty or filled cart: isEmpty true together with
            // navigateToCheckout set leads to checkout, not to the empty view.
            viewState.isLoading -> ShowLoadingIndicator()
            // With the Unit key, navigateToHome runs once while this branch stays composed; it
            // runs again only if another branch is drawn in between and the flag is then set
            // again.
            viewState.navigateToHome -> LaunchedEffect(Unit) { navigateToHome() }
            // A login problem shows the empty view with a login button, and it takes priority over
            // a general error. Suggested products clicked here are always sent as Retail.
            viewState.authException != null -> {
                EmptyCart(
                    onStartShoppingClick = onStartShoppingClick,
                    onLoginClick = onLoginClick,
                    showLoginButton = true,
                    hasProducts = viewState.showProductsLayout,
                    productsTitle = viewState.productsTitle,
                    products = viewState.products.orEmpty(),
                    onProductClick = { productId, branchId ->
                        onProductClick(productId, branchId, Cart.CartType.Retail)
                    },
                    onFavoriteToggle = onFavoriteToggle,
                    showViewAllButton = viewState.showAllWishlistButton,
                    onViewAllWishlistProductsClick = onViewAllWishlistProductsClick
                )
            }

            // Reached only when there is no auth problem; the message and both actions come
            // straight from the state.
            viewState.error != null -> ShowError(
                errorMessage = viewState.error?.errorMessage,
                positiveAction = viewState.error?.positiveAction,
                negativeAction = viewState.error?.negativeAction,
            )

            viewState.navigateBack -> LaunchedEffect(Unit) { navigateUp() }

            // The args are copied to a local so the key and the call use the same value; the `!!`
            // holds because the condition just checked it. Keying on the args means an unequal new
            // args object navigates again while an equal one does not.
            viewState.navigateToBranch != null -> {
                val branchArgs = viewState.navigateToBranch!!
                LaunchedEffect(branchArgs) { navigateToBranch(branchArgs) }
            }

            // Same pattern as branch navigation, keyed on the product args.
            viewState.navigateToProduct != null -> {
                val productArgs = viewState.navigateToProduct!!
                LaunchedEffect(productArgs) { navigateToProduct(productArgs) }
            }

            // Same pattern again, keyed on the cart to check out.
            viewState.navigateToCheckout != null -> {
                val checkoutArgs = viewState.navigateToCheckout!!
                LaunchedEffect(checkoutArgs) { navigateToCheckout(checkoutArgs) }
            }

            // Same empty view as the login case, but with no login button and a no-op login
            // callback.
            viewState.isEmpty -> {
                EmptyCart(
                    onStartShoppingClick = onStartShoppingClick,
                    onLoginClick = {},
                    showLoginButton = false,
                    hasProducts = viewState.showProductsLayout,
                    productsTitle = viewState.productsTitle,
                    products = viewState.products.orEmpty(),
                    onProductClick = { productId, branchId ->
                        onProductClick(productId, branchId, Cart.CartType.Retail)
                    },
                    onFavoriteToggle = onFavoriteToggle,
                    showViewAllButton = viewState.showAllWishlistButton,
                    onViewAllWishlistProductsClick = onViewAllWishlistProductsClick
                )
            }
            else -> {
                // The cart list is wrapped in pull to refresh, and a pull sends OnPullToRefresh
                // through onPullToRefresh.
                PikPullRefresh(state = rememberPullToRefreshState(), isRefreshing = viewState.isLoading, onRefresh = onPullToRefresh) {
                // Product clicks in the list keep their cart's own type, while clicks on the
                // suggested products shown alongside an empty list are sent as Retail.
                CartContent(
                    cartsState = viewState.cartListState,
                    onLoadMore = onLoadMore,
                    onBranchClick = onBranchClick,
                    onProductClick = { uiCartProductItem, cartType ->
                        onProductClick(
                            uiCartProductItem.integrationId,
                            uiCartProductItem.branchId,
                            cartType
                        )
                    },
                    onCheckoutClick = onCheckoutClick,
                    onClearCartClick = {
                        cartItem = it
                        scope.launch {
                            // cartItem is assigned before this flag, so the delete sheet already
                            // has its cart when the flag turns true.
                            setShowDeleteCartBottomSheet(true)
                        }
                    },
                    onProductDelete = onProductDelete,
                    onProductIncrease = onProductIncrease,
                    onProductDecrease = onProductDecrease,
                    onNoteValueChange = onNoteValueChange,
                    onProductInfoClicked = { uiCartProductItem, uiCartItem ->
                        cartItem = uiCartItem
                        productItem = uiCartProductItem
                        scope.launch {
                            // productItem is set first for the same reason, so the info sheet's
                            // condition holds as soon as the flag is set.
                            setShowProductInfoBottomSheet(true)
                        }
                    },
                    onStartShoppingClick = onStartShoppingClick,
                    showProducts = viewState.showProductsLayout,
                    productsTitle = viewState.productsTitle,
                    products = viewState.products.orEmpty(),
                    onEmptyCartProductClick = { productId, branchId ->
                        onProductClick(productId, branchId, Cart.CartType.Retail)
                    },
                    onFavoriteToggle = onFavoriteToggle,
                    showWishlist = viewState.showAllWishlistButton,
                    onViewAllWishlistProductsClick = onViewAllWishlistProductsClick
                )
                }
            }
        }
    }

    if (deleteCartBottomSheetState.isVisible || productInfoBottomSheetState.isVisible) {
        BackHandler(
            enabled = false,
        ) {
            scope.launch { deleteCartBottomSheetState.hide() }
        }
    }

    // Both the selected cart and the flag are required, so the sheet cannot open without a cart to
    // delete.
    if (cartItem != null && showDeleteCartBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = deleteCartBottomSheetState,
            onDismissRequest = { setShowDeleteCartBottomSheet(false) },
        ) {
            PikAlertSheetContent(
                alertMsg = stringResource(R.string.delete_cart_question),
                confirmLabel = stringResource(R.string.clear_cart),
                cancelLabel = stringResource(R.string.lbl_cancel),
                onConfirm = {
                    cartItem?.let { onCartDelete(it) }
                    scope.launch {
                        // The delete event is sent before the hide animation starts, and the flag
                        // is cleared only after hiding finishes.
                        deleteCartBottomSheetState.hide()
                    }.invokeOnCompletion {
                        // invokeOnCompletion also runs when hide is cancelled. Checking isVisible
                        // keeps the sheet composed if it is still on screen; otherwise clearing
                        // the flag removes it, so a later clear-cart click can open it again.
                        if (! deleteCartBottomSheetState.isVisible) {
                            setShowDeleteCartBottomSheet(false)
                        }
                    }
                },
                onCancel = {
                    scope.launch {
                        // Cancel runs the same hide-then-clear sequence without sending any
                        // delete.
                        deleteCartBottomSheetState.hide()
                    }.invokeOnCompletion {
                        if (! deleteCartBottomSheetState.isVisible) {
                            setShowDeleteCartBottomSheet(false)
                        }
                    }
                },
            )
        }
    }

    // The info sheet opens only with both a picked product and the flag, mirroring the delete
    // sheet.
    if (productItem != null && showProductInfoBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = productInfoBottomSheetState,
            onDismissRequest = { setShowProductInfoBottomSheet(false) }
        ) {
            Column(
                modifier = Modifier.navigationBarsPadding()
                    .padding(24.dp)
            ) {
                SheetHeader(
                    onClose = {
                        scope.launch {
                            // The close button hides first and clears the flag only once the sheet
                            // is no longer visible.
                            productInfoBottomSheetState.hide()
                        }.invokeOnCompletion {
                            if (! productInfoBottomSheetState.isVisible) {
                                setShowProductInfoBottomSheet(false)
                            }
                        }
                    },
                    sheetTitle = stringResource(R.string.manage_product),
                    textStyle = MaterialTheme.typography.titleMedium,
                    showClose = true,
                )
                Spacer(Modifier.height(18.dp))
                // The `!!` holds because this block is composed only while productItem is
                // non-null.
                ProductMoreInfo(
                    productItem = productItem!!,
                    onFavoriteToggle = { integrationId, branchId ->
                        onFavoriteToggle(integrationId, branchId)
                        scope.launch {
                            // After forwarding the wishlist toggle, the sheet closes with the same
                            // hide-then-clear sequence.
                            productInfoBottomSheetState.hide()
                        }.invokeOnCompletion {
                            if (! productInfoBottomSheetState.isVisible) {
                                setShowProductInfoBottomSheet(false)
                            }
                        }
                    },
                    onProductDelete = { cartId, itemId ->
                        onProductDelete(cartId, itemId)
                        scope.launch {
                            // The two ids from ProductMoreInfo are forwarded unchanged to
                            // onProductDelete, and then the sheet closes.
                            productInfoBottomSheetState.hide()
                        }.invokeOnCompletion {
                            if (! productInfoBottomSheetState.isVisible) {
                                setShowProductInfoBottomSheet(false)
                            }
                        }
                    }
                )
            }
        }
    }
}
