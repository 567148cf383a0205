/*
 * Builds the product detail screen and drives it from two view states: a product state and a cart
 * state. Callbacks raise ProductEvents or CartEvents, and the new states come back down as
 * parameters. ProductLayout owns the local UI state: three bottom sheet states, the selected cart
 * id, the cart sheet visibility flag, the favorite flag and the add-to-cart label. It shares these
 * with HandleCartState, ProductLayout9 and the sheets it opens. HandleCartState turns one-shot
 * cart flags into navigation and sheet dismissal, then reports each flag as handled.
 * HandleCartProductState syncs the quantity shown for a product from the selected cart.
 */
package com.zenrara.branches.presentation.product

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.R
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.common.StoreCartSheetContent
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.branches.presentation.product.components.ProductPopupImage
import com.zenrara.branches.presentation.product.components.ProductTopBar
import com.zenrara.branches.presentation.product.components.ProductVariantsContent
import com.zenrara.branches.presentation.product.components.SimilarProductsSheetContent
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.core.designSystem.components.PikFloatingButton
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.utilities.runOnceAfter
import com.zenrara.core.utilities.shareIntent
import kotlinx.coroutines.launch

/**
 * The product state decides which parts appear: the sold-out button or the quantity stepper, the
 * floating cart button, and the variants and similar-products sheets. Every button only sends an
 * event. Counts, loading flags and enabled flags are never changed here; they arrive in the next
 * productViewState.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun ProductLayout(
    navigator: BranchesNavigator,
    productType: ProductType,
    productViewState: ProductViewState,
    cartViewState: CartsViewState,
    handleEvent: (ProductEvents) -> Unit,
    handleCartEvent: (CartEvents) -> Unit,
    navigateBack: () -> Unit,
    navigateToHome: () -> Unit,
    navigateToDigitalProductsScreen: () -> Unit,
    navigateToBranch: (Long) -> Unit,
    navigateToProduct: (Long, String, ProductType) -> Unit,
    navigateToCheckout: (Long) -> Unit,
) {
    // The current context is cast to Activity because shareIntent below takes it. A host that is
    // not an Activity fails with a ClassCastException here.
    val context = LocalContext.current as Activity
    // This flag and selectedCart together decide whether the store cart sheet is composed.
    // HandleCartState can clear the flag through setCartSheetVisible, and the sheet's own dismiss
    // request clears it too.
    var isCartSheetVisible = remember { mutableStateOf(false) }

    // All three sheets skip the partially expanded state, so each one moves only between Hidden
    // and Expanded. The similar-products effect below depends on this.
    val storeCartBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val variantsBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val similarProductsBottomSheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Passed to StoreCartSheetContent as enabled. Each delete callback sets it to false, sends the
    // delete event, then sets it back to true.
    var resetDelete by rememberSaveable { mutableStateOf(false) }

    // Saved across configuration changes. It is still overwritten with productViewState.cartId on
    // every composition below, and HandleCartState sets it to null when the branch cart is
    // dismissed.
    val selectedCart = rememberSaveable { mutableStateOf<Long?>(null) }

    val coroutineScope = rememberCoroutineScope()

    val isFavorite = rememberSaveable { mutableStateOf(false) }
    // Holds a string resource id, not text, so rememberSaveable can store it as an Int. The same
    // state object goes to ProductLayout9 and the variants sheet, so both show the same label.
    val addToCartButtonText = rememberSaveable { mutableStateOf(R.string.add_to_cart) }

    // Runs on every composition before the rest of the screen. Any pending cart navigation or
    // dismissal is handled as soon as the cart state carries its flag.
    HandleCartState(
        state = cartViewState,
        handleEvent = handleEvent,
        handleCartEvent = handleCartEvent,
        navigateToBranch = navigateToBranch,
        navigateToHome = navigateToHome,
        navigateToDigitalProductsScreen = navigateToDigitalProductsScreen,
        navigateToProduct = navigateToProduct,

        storeCartBottomSheetState = storeCartBottomSheetState,
        selectedCart = selectedCart,
        setCartSheetVisible = {
            isCartSheetVisible.value = it
        }
    )

    // Keyed on the settled sheet value. A default modal sheet state starts Hidden, so
    // CheckBranchCart is sent once on first composition and again each time the store cart sheet
    // finishes hiding.
    LaunchedEffect(storeCartBottomSheetState.currentValue) {
        if (storeCartBottomSheetState.currentValue == SheetValue.Hidden) {
            handleEvent(ProductEvents.CheckBranchCart)
        }
    }

    // Keyed on targetValue, so it fires when a hide begins rather than when it ends. For example,
    // while the sheet is Expanded, a swipe down changes the target to Hidden and
    // OnDismissSimilarProductsSheet is sent.
    LaunchedEffect(similarProductsBottomSheetState.targetValue) {
        if (similarProductsBottomSheetState.currentValue == SheetValue.Expanded
            && similarProductsBottomSheetState.targetValue == SheetValue.Hidden
        ) {
            handleEvent(ProductEvents.OnDismissSimilarProductsSheet)
        }
    }

    // The page count is read through a lambda, so it follows the current image list. Three images
    // give three pages, and a null list gives zero pages.
    val pagerState = rememberPagerState(pageCount = {
        productViewState.images?.count() ?: 0
    })

    // The full-screen image viewer is shown whenever selectedImage is non-null. It gets every
    // image URL so it can page through them, and it starts at the selected one.
    productViewState.selectedImage?.let { productImageUiModel ->
        ProductPopupImage(
            imageUrls = productViewState.images?.map { it.url } ?: emptyList(),
            selectedImageUrl = productImageUiModel.url,
            onDismiss = {
                handleEvent(ProductEvents.OnProductImageDismissed)
            })
    }

    // A write during composition. The cart id from the product state replaces any value set since
    // the last composition.
    selectedCart.value = productViewState.cartId

    Scaffold(
        topBar = {
            ProductTopBar(
                storeName = productViewState.data?.branch?.storeName ?: "",
                branchName = productViewState.data?.branch?.name ?: "",
                imageUrl = productViewState.data?.branch?.imageUrl ?: "",
                onBackClick = navigateBack,
                onStoreClick = { handleEvent(ProductEvents.OnBranchClicked) },
                isOpen = productViewState.data?.branch?.isOpen ?: false,
                showActions = productViewState.isShareVisible,
                isShareLoading = productViewState.isShareLoading,
                onShareIconClick = { handleEvent(ProductEvents.OnShareClicked) },
                isFavorite = isFavorite.value,
                onFavoriteIconClick = { handleEvent(ProductEvents.OnFavoriteClicked) },
                isFavoriteLoading = productViewState.data?.isWishlistLoading ?: false,
                productType = productType
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .padding(horizontal = 16.dp)
                    .navigationBarsPadding(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // When sold out, only a disabled outlined label appears in place of the stepper.
                // The main add-to-cart button further down is still composed, and its enabled flag
                // comes from the state.
                if (productViewState.isSoldOut) {
                    OutlinedButton(
                        onClick = { },
                        modifier = Modifier
                            .height(52.dp),
                        enabled = false,
                        border = BorderStroke(0.5.dp, MaterialTheme.colorScheme.outlineVariant),
                    ) {
                        Text(
                            text = stringResource(R.string.sold_out),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    }
                } else {
                    // The comparison uses the loaded product's type, not the productType
                    // parameter. A null data object is not DIGITAL, so the stepper also shows
                    // while loading. Digital products never get a stepper.
                    if (productViewState.data?.productType != ProductType.DIGITAL) {
                        // The stepper is a 108 by 50 dp rounded surface. Minus is pinned to the
                        // start, the count to the center and plus to the end.
                        Box(
                            modifier = Modifier
                                .width(108.dp)
                                .height(50.dp)
                                .background(
                                    MaterialTheme.colorScheme.surface,
                                    CircleShape
                                )
                                .padding(horizontal = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Zero elevation, with disabled colors set equal to the enabled ones,
                            // so the round button looks the same in every state.
                            Button(
                                modifier = Modifier
                                    .padding(
                                        top = 4.dp,
                                        bottom = 4.dp,
                                        start = 4.dp
                                    )
                                    .size(24.dp)
                                    .align(Alignment.CenterStart),
                                onClick = {
                                    handleEvent(ProductEvents.OnCartDecreaseClicked)
                                },
                                elevation = ButtonDefaults.elevatedButtonElevation(0.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.onBackground,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.onBackground,
                                ),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                Icon(
                                    painterResource(R.drawable.ic_minus),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                            }

                            // Shows productCartCount, the quantity chosen for this product. The
                            // floating button's cartCount is a separate value.
                            Text(
                                modifier = Modifier.align(Alignment.Center),
                                text = productViewState.productCartCount.toString(),
                                style = MaterialTheme.typography.bodyLarge,
                                color = MaterialTheme.colorScheme.primary
                            )

                            Button(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .padding(
                                        top = 4.dp,
                                        bottom = 4.dp,
                                        end = 4.dp
                                    )
                                    .size(24.dp),
                                onClick = {
                                    handleEvent(ProductEvents.OnCartIncreaseClicked)
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.onBackground,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.onBackground,
                                ),
                                elevation = ButtonDefaults.elevatedButtonElevation(0.dp),
                                contentPadding = PaddingValues(0.dp)
                            ) {
                                Icon(
                                    painterResource(R.drawable.ic_plus),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }

                    }
                }
                // The label is read from the saved resource id on each composition, so changes
                // made by the content below appear on the next recomposition.
                PikMainButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(addToCartButtonText.value),
                    onClick = {
                        handleEvent(ProductEvents.OnAddToCartClicked)
                    },
                    enabled = productViewState.addToCartButtonEnabled,
                    isLoading = productViewState.isAddToCartLoading
                )
            }

        },
        floatingActionButton = {
            if (productViewState.isCartVisible) {
                // The floating cart button is shown only when isCartVisible is set. Tapping it
                // sends OnCartClicked; the sheet itself opens through the visibility flag and the
                // selected cart.
                PikFloatingButton(
                    containerColor = MaterialTheme.colorScheme.primary,
                    onClick = {
                        handleEvent(ProductEvents.OnCartClicked)
                    }
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(painterResource(R.drawable.ic_pik_cart), contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            // The number of items in this store's cart.
                            text = productViewState.cartCount.toString(),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    ) { contentPadding ->
        ProductLayout9(
            productViewState = productViewState,
            navigateBack = navigateBack,
            productType = productType,
            navigateToBranch = navigateToBranch,
            navigateToDigitalProductsScreen = navigateToDigitalProductsScreen,
            navigateToProduct = navigateToProduct,
            scope = coroutineScope,
            handleEvent = handleEvent,
            navigateToCheckout = navigateToCheckout,
            cartViewState = cartViewState,
            storeCartBottomSheetState = storeCartBottomSheetState,
            selectedCart = selectedCart,
            isFavorite = isFavorite,
            addToCartButtonText = addToCartButtonText,
            imageListState = pagerState,
            showStoreCartBottomSheet = isCartSheetVisible,
            handleCartEvent = handleCartEvent
        )(contentPadding)
    }

    // The share sheet is started straight from composition whenever product data is loaded and a
    // share URL is present. OnShareHandled is sent immediately afterwards.
    productViewState.data?.let {
        if (productViewState.shareProductUrl != null) {
            shareIntent(productViewState.shareProductUrl, context)
            handleEvent(ProductEvents.OnShareHandled)
        }
    }

    // The store cart sheet needs both a selected cart id and the visibility flag. Clearing either
    // one removes the sheet from composition.
    selectedCart.value?.let { cartId ->
        if (isCartSheetVisible.value) {
            // Dismissing only lowers the local flag. The cart check happens in the LaunchedEffect
            // above once the sheet state settles Hidden.
            PikModalBottomSheet(
                modalBottomSheetState = storeCartBottomSheetState,
                onDismissRequest = {
                    isCartSheetVisible.value = false
                },
            ) {
                // The fallback to 0L never applies here, because this block runs only when
                // selectedCart.value is non-null. Both delete callbacks use the captured cartId.
                StoreCartSheetContent(
                    modifier = Modifier.navigationBarsPadding(),
                    cartId = selectedCart.value ?: 0L,
                    navigator = navigator,
                    enabled = resetDelete,
                    onSwipe = { productId ->
                        resetDelete = false
                        handleCartEvent(
                            CartEvents.OnProductDelete(
                                cartId, productId
                            )
                        )
                        resetDelete = true
                    },
                    onDeleteButton = { productId ->
                        resetDelete = false
                        handleCartEvent(
                            CartEvents.OnProductDelete(
                                cartId, productId
                            )
                        )
                        resetDelete = true
                    },
                )
            }
        }
    }

    // The variants sheet raises the same decrease, increase and add-to-cart events as the bottom
    // bar. It shares the quantity, label and loading flag, but uses its own
    // addVariantToCartButtonEnabled flag.
    if (productViewState.showVariantsBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = variantsBottomSheetState,
            onDismissRequest = {
                handleEvent(ProductEvents.OnVariantsSheetDismiss)
            }, sheetContent = {
                ProductVariantsContent(
                    variantOptions = productViewState.data?.variantOptions ?: emptyList(),
                    onVariantSelected = { variantOption, variantOptionValue ->
                        handleEvent(
                            ProductEvents.OnVariantSelected(
                                variantOption, variantOptionValue
                            )
                        )
                    },
                    onDecreaseClicked = {
                        handleEvent(ProductEvents.OnCartDecreaseClicked)
                    },
                    onIncreaseClicked = {
                        handleEvent(ProductEvents.OnCartIncreaseClicked)
                    },
                    onAddToCartClicked = {
                        handleEvent(ProductEvents.OnAddToCartClicked)
                    },
                    quantity = productViewState.productCartCount,
                    addToCartTextRes = addToCartButtonText.value,
                    isButtonEnabled = productViewState.addVariantToCartButtonEnabled,
                    isButtonLoading = productViewState.isAddToCartLoading,
                    productType = productType
                )
            })

    }

    // Shown while showSimilarProductsSheet is set. Dismissal sends OnDismissSimilarProductsSheet
    // here, and the targetValue effect above can also send it.
    if (productViewState.showSimilarProductsSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = similarProductsBottomSheetState,
            onDismissRequest = {
                handleEvent(ProductEvents.OnDismissSimilarProductsSheet)
            },
            sheetContent = {
                SimilarProductsSheetContent(
                    viewState = productViewState,
                    onProductClicked = { product ->
                        handleEvent(
                            ProductEvents.OnSimilarProductClicked(product)
                        )
                    },
                    onSimilarProductFavoriteClicked = { product ->
                        handleEvent(
                            ProductEvents.OnSimilarProductFavoriteClicked(product)
                        )
                    },
                    onNavigateToCheckoutClicked = {
                        handleEvent(ProductEvents.OnCheckoutClicked)
                    }
                )
            }
        )
    }
}

/**
 * Handles at most one navigation flag per composition, in this order: home, then branch, then
 * product. Dismissal of the branch cart is checked separately, so it can happen in the same pass
 * as a navigation.
 */
@Composable
private fun HandleCartState(
    state: CartsViewState,
    handleEvent: (ProductEvents) -> Unit,
    handleCartEvent: (CartEvents) -> Unit,
    navigateToBranch: (Long) -> Unit,
    navigateToHome: () -> Unit,
    navigateToDigitalProductsScreen: () -> Unit,
    navigateToProduct: (Long, String, ProductType) -> Unit,
    storeCartBottomSheetState: SheetState,
    selectedCart: MutableState<Long?>,
    setCartSheetVisible: (Boolean) -> Unit
) {

    // A scope tied to this composable, used to run the sheet's hide animation from outside an
    // effect.
    val coroutineScope = rememberCoroutineScope()

    // Home navigation runs directly in composition, then the flag is reported as handled.
    if (state.navigateToHome) {
        navigateToHome.invoke()
        handleCartEvent.invoke(CartEvents.OnStartShoppingClickHandled)
    } else if (state.navigateToBranch != null) {
        // Keyed on the target, so the same target does not navigate twice while this effect stays
        // in composition. A Digital cart opens the digital products screen; any other cart type
        // opens the branch by its id, which is asserted non-null.
        LaunchedEffect(state.navigateToBranch) {
            if (state.navigateToBranch?.cartType == Cart.CartType.Digital) {
                navigateToDigitalProductsScreen.invoke()
            } else {
                navigateToBranch.invoke(state.navigateToBranch?.branchId!!)
            }
            // runOnceAfter is called with 500, and its block reports the branch navigation as
            // handled.
            runOnceAfter(500) {
                handleCartEvent.invoke(CartEvents.OnBranchClickHandled)
            }
        }
    } else if (state.navigateToProduct != null) {
        // The branch id and product id are asserted non-null. The cart module's ProductType is
        // mapped onto this module's type: DIGITAL stays DIGITAL, and any other value becomes
        // PHYSICAL.
        LaunchedEffect(state.navigateToProduct) {
            navigateToProduct.invoke(
                state.navigateToProduct?.branchId!!, state.navigateToProduct?.productId!!,
                if (state.navigateToProduct!!.productType == com.zenrara.cart.domain.model.ProductType.DIGITAL) ProductType.DIGITAL else ProductType.PHYSICAL
            )
            runOnceAfter(500) {
                handleCartEvent.invoke(CartEvents.OnProductClickHandled)
            }
        }
    }

    // Starts the hide animation. The handled event, CheckBranchCart and clearing selectedCart all
    // run right away, without waiting for the animation to finish.
    if (state.dismissBranchCart) {
        coroutineScope.launch {
            storeCartBottomSheetState.hide()
        }.invokeOnCompletion {
            // The visibility flag is lowered only if the sheet really ended up hidden. A cancelled
            // hide leaves the flag as it was.
            if (!storeCartBottomSheetState.isVisible) {
                setCartSheetVisible.invoke(false)
            }
        }
        handleCartEvent.invoke(CartEvents.OnCartDismissHandled)
        handleEvent.invoke(ProductEvents.CheckBranchCart)
        selectedCart.value = null
    }
}

/**
 * Reads the current quantity of the matching product from the selected cart and passes it back as
 * UpdateProductCount. It does this only while the store cart sheet is visible.
 */
@Composable
internal fun HandleCartProductState(
    state: CartsViewState,
    handleEvent: (ProductEvents) -> Unit,
    integrationId: String?,
    variantId: String?,
    storeCartBottomSheetState: SheetState,
) {
    // Both checks are needed: a selected cart to search, and a visible sheet so the update follows
    // edits made inside it. If the sheet is hidden or the cart is null, nothing is sent.
    if (state.selectedCart != null && storeCartBottomSheetState.isVisible) {
        // A product matches only if both integrationId and variantId are equal. A null variantId
        // matches only products whose variantId is also null. For example, integrationId "A" with
        // variantId null matches the product with that id and no variant. If nothing matches, no
        // event is sent.
        state.selectedCart!!.products.firstOrNull { it.integrationId == integrationId && it.variantId == variantId }
            ?.let { product ->
                handleEvent.invoke(ProductEvents.UpdateProductCount(product.quantity))
            }
    }
}
