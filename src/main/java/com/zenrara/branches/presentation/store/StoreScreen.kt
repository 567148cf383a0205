/*
 * Renders a branch's store page and routes the page's one-shot actions from two view models.
 * StoreScreen keeps the branch id across recreation, reloads the branch whenever that id changes,
 * and passes shared sheet and cart-selection state to StoreScreenContent and HandleCartState.
 * StoreScreenContent picks one branch of BranchViewState by priority. It drives a collapsing
 * header from a nested-scroll connection on the product grid and pages products in when the grid
 * reaches its bottom. One-shot fields in both states (navigation targets, share URL, cart to open,
 * cart dismissal) are acted on during composition and then acknowledged with a matching handled
 * event so the next state no longer carries them.
 */
package com.zenrara.branches.presentation.store

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.constraintlayout.compose.MotionLayout
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.BranchViewModel
import com.zenrara.branches.presentation.common.StoreCartSheetContent
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.data.BranchViewState
import com.zenrara.branches.presentation.store.componentes.BranchesSheetContent
import com.zenrara.branches.presentation.store.componentes.StoreAppBar
import com.zenrara.branches.presentation.store.componentes.StoreInfoExpanded
import com.zenrara.branches.presentation.store.componentes.StoreInfoSheetContent
import com.zenrara.branches.presentation.store.componentes.storeHeaderMotionScene
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.domain.model.ProductType as CartProductType
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.ListLoadingIndicator
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikFloatingButton
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.isAtBottom
import com.zenrara.core.ui.common.onEmpty
import com.zenrara.core.ui.common.onError
import com.zenrara.core.ui.common.onLoading
import com.zenrara.core.utilities.shareIntent
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun StoreScreen(
    navigator: BranchesNavigator,
    viewModel: BranchViewModel,
    cartViewModel: CartViewModel,
    branchId: Long?,
) {
    // Until the view model emits, the screen composes against a default BranchViewState.
    val viewState by viewModel.branchViewState.collectAsState(BranchViewState())
    // Kept saveable so a picked branch survives recreation; the branches sheet writes to it, which
    // restarts the load effect below.
    val branchIdState = rememberSaveable { mutableStateOf(branchId) }

    LaunchedEffect(branchIdState.value) {
        // A null branch id is sent to the view model as 0.
        viewModel.onEvent(BranchEvents.LoadBranch(branchIdState.value ?: 0))
    }

    val scope = rememberCoroutineScope()
    // Shared between the content, which sets it when a cart is to be opened, and HandleCartState,
    // which clears it when the cart is dismissed.
    val selectedCartId = rememberSaveable { mutableStateOf<Long?>(null) }
    val existingCartSheetVisible = rememberSaveable { mutableStateOf(false) }
    // With partial expansion skipped, the cart sheet moves only between hidden and fully expanded.
    val existingCartSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // Keyed on the sheet value, so this also runs on first composition while the sheet starts
    // hidden, and again each time the sheet returns to hidden; each run re-checks the branch's
    // cart.
    LaunchedEffect(existingCartSheetState.currentValue) {
        if (existingCartSheetState.currentValue == SheetValue.Hidden) {
            viewModel.onEvent(BranchEvents.CheckBranchCart)
        }
    }

    // The cart sheet's visibility is passed as a plain value, and changes come back only through
    // onShowCartSheetChange.
    StoreScreenContent(
        viewState = viewState,
        handleEvent = viewModel::onEvent,
        cartViewModel = cartViewModel,
        selectedCartId = selectedCartId,
        sheetState = existingCartSheetState,
        showCartSheet = existingCartSheetVisible.value,
        onShowCartSheetChange = { existingCartSheetVisible.value = it },
        navigator = navigator,
        branchIdState = branchIdState,
        onNavigateBack = { navigator.navigateBack() },
        onProductClick = { storeId, integrationId, productType ->
            navigator.navigateToProduct(storeId, integrationId, productType)
        },
    )

    // Composed after the content so cart-driven navigation and cart dismissal are handled on every
    // recomposition of this screen.
    HandleCartState(
        cartViewModel = cartViewModel,
        viewModel = viewModel,
        navigator = navigator,
        scope = scope,
        sheetState = existingCartSheetState,
        onSheetHidden = {
            existingCartSheetVisible.value = false
        },
        selectedCartId = selectedCartId,
    )
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMotionApi::class)
@Composable
private fun StoreScreenContent(
    viewState: BranchViewState,
    handleEvent: (BranchEvents) -> Unit,
    cartViewModel: CartViewModel,
    selectedCartId: MutableState<Long?>,
    sheetState: SheetState,
    showCartSheet: Boolean,
    onShowCartSheetChange: (Boolean) -> Unit,
    navigator: BranchesNavigator,
    branchIdState: MutableState<Long?>,
    onNavigateBack: () -> Unit,
    onProductClick: (branchId: Long, integrationId: String, productType: ProductType) -> Unit,
) {
    // The composition's context must be an Activity itself for this cast; shareIntent below needs
    // it.
    val activity = LocalContext.current as Activity
    val listState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // Set by the app bar's search action and read by the search header item.
    val showKeyboard = remember { mutableStateOf(false) }
    // Each sheet has its own state and a visibility flag; the flags use plain remember, so open
    // sheets are not restored after recreation.
    val infoSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showInfoBottomSheet = remember { mutableStateOf(false) }
    val shareSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showShareSheet = remember { mutableStateOf(false) }
    val branchesSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showBranchesSheet = remember { mutableStateOf(false) }

    val isBottom = listState.isAtBottom()
    // Keyed on the boolean, so LoadMoreProducts fires once each time the grid reaches its bottom,
    // not on every frame while it stays there.
    LaunchedEffect(isBottom) {
        if (isBottom) {
            handleEvent(BranchEvents.LoadMoreProducts)
        }
    }

    val searchText = rememberSaveable { mutableStateOf("") }
    // Passed as the cart sheet's enabled flag and flipped around each delete.
    var resetDelete by rememberSaveable { mutableStateOf(false) }

    val showExpanded = rememberSaveable { mutableStateOf(true) }
    val favoriteValue = rememberSaveable { mutableStateOf(false) }

    // Overwritten on every recomposition from the view state, so the saved value never outlasts
    // what the view model reports.
    favoriteValue.value = viewState.data?.isFavorite ?: false

    val density = LocalDensity.current
    // The header is resized between these two heights; 0 dp means it can collapse completely.
    val expandedHeight = 350.dp
    val collapsedHeight = 0.dp

    // Pixel bounds for the header, e.g. at density 3 these are 1050 and 0.
    val maxPx = with(density) { expandedHeight.roundToPx().toFloat() }
    val minPx = with(density) { collapsedHeight.roundToPx().toFloat() }

    // Starts fully expanded and is changed only by the nested-scroll connection below.
    val toolbarHeight = remember { mutableFloatStateOf(maxPx) }

    // Runs before the grid scrolls and takes vertical delta to resize the header. The grid scrolls
    // only by what is returned as unconsumed. Negative y shrinks the header.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Calculate the new height after the scroll
                val newHeight = toolbarHeight.floatValue + available.y
                // Check if the new height is within the range
                return when {
                    // Example: height 1000, max 1050, delta +80 gives 1080; 50 is consumed and the
                    // remaining 30 scrolls the grid.
                    newHeight > maxPx -> {
                        // Only consume the needed amount to reach the max height
                        val consumed = maxPx - toolbarHeight.floatValue
                        toolbarHeight.floatValue = maxPx
                        Offset(0f, consumed)
                    }

                    // Example: height 20, min 0, delta -50 gives -30; -20 is consumed and the
                    // remaining -30 scrolls the grid.
                    newHeight < minPx -> {
                        // Only consume the needed amount to reach the min height
                        val consumed = minPx - toolbarHeight.floatValue
                        toolbarHeight.floatValue = minPx
                        Offset(0f, consumed)
                    }

                    else -> {
                        // Normal scrolling, update height and consume entire scroll
                        toolbarHeight.floatValue += available.y
                        // The horizontal delta is never consumed.
                        Offset(0f, available.y) // Consume the entire scroll
                    }
                }
            }
        }
    }

    // Maps height to MotionLayout progress: 0 when expanded, 1 when collapsed. With max 1050 px, a
    // height of 525 gives 0.5.
    val progress = 1 - (toolbarHeight.floatValue - minPx) / (maxPx - minPx)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // The order sets priority: loading hides everything, then auth failure, error, pending
        // navigation or cart opening; the store body shows only when none of these is set.
        when {
            viewState.isLoading -> ShowLoadingIndicator()
            viewState.authException != null -> {
                // Keyed on the exception, so login navigation happens once per distinct exception.
                LaunchedEffect(viewState.authException) {
                    viewState.authException?.let { navigator.navigateToLogin(it) }
                }
            }

            viewState.error != null -> {
                // The non-null assertion relies on the check just above on the same state
                // snapshot.
                with(viewState.error!!) {
                    ShowError(
                        errorMessage = errorMessage,
                        positiveAction = positiveAction,
                        negativeAction = negativeAction,
                    )
                }
            }

            // Effect keyed on Unit runs once while this branch stays in composition.
            viewState.navigateBack -> LaunchedEffect(Unit) { onNavigateBack() }

            // Per onProductClick's signature, the pair holds the branch id and integration id; the
            // type is always sent as PHYSICAL here.
            viewState.navigateToProduct != null -> {
                with(viewState.navigateToProduct!!) {
                    onProductClick(
                        first,
                        second,
                        ProductType.PHYSICAL,
                    )
                    // Acknowledged right after navigating so the next state no longer carries the
                    // product and this branch is not re-run.
                    handleEvent(BranchEvents.OnProductClickHandled)
                }
            }

            viewState.navigateToCart != null -> {
                // Moves the cart id into shared state before opening the cart sheet, which
                // composes only while an id is set.
                selectedCartId.value = viewState.navigateToCart
                onShowCartSheetChange(true)
                handleEvent(BranchEvents.OnCartClickHandled)
            }

            viewState.data != null -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Progress interpolates the scene built for the two heights; its children are
                    // matched by the "header" and "appbar" layout ids.
                    MotionLayout(
                        motionScene = storeHeaderMotionScene(collapsedHeight, expandedHeight),
                        progress = progress,
                        modifier = Modifier
                    ) {
                        viewState.data?.let { data ->
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .layoutId("header")
                            ) {
                                LoadImage(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(175.dp)
                                        .blur(16.dp, BlurredEdgeTreatment.Unbounded),
                                    model = data.imageUrl,
                                )
                                // The store counts as scheduled if any order option has the
                                // SCHEDULED type.
                                val hasScheduledOption =
                                    data.options.any { it.type == Branch.OrderType.OrderType.SCHEDULED }
                                val hasOtherBranches = data.availableBranches.isNotEmpty()
                                StoreInfoExpanded(
                                    storeName = data.storeName,
                                    branchName = data.name,
                                    imageUrl = data.imageUrl,
                                    distance = data.distance,
                                    deliveryFee = data.deliveryFee,
                                    isNearest = data.isNearest,
                                    isInstant = data.isExpress,
                                    isNowAvailable = data.isOpen,
                                    isScheduled = hasScheduledOption,
                                    isGiftStore = data.isGiftBranch,
                                    showDetails = data.acceptsBuyNowPayLater,
                                    canChangeBranch = hasOtherBranches,
                                    onMoreInfoClick = { showInfoBottomSheet.value = true },
                                    onChangeBranchClicked = { showBranchesSheet.value = true },
                                )
                            }
                            StoreAppBar(
                                modifier = Modifier.layoutId("appbar"),
                                storeName = data.storeName,
                                imageUrl = data.imageUrl,
                                branchName = data.name,
                                showInfo = data.isOpen,
                                isVisible = progress >= 0.9f,
                                isLoading = data.isWishlistLoading,
                                isFavorite = data.isFavorite,
                                showShare = viewState.isShareVisible,
                                isShareLoading = viewState.isShareLoading,
                                onSearchClicked = {
                                    // Bring the search field back into view and focus it
                                    scope.launch {
                                        // Item 0 is the full-width search header, so this brings
                                        // the search field back on screen.
                                        listState.animateScrollToItem(0)
                                    }
                                    showKeyboard.value = true
                                },
                                onShareIconClick = {
                                    handleEvent(BranchEvents.OnShareBranchClicked)
                                },
                                onFavoriteIconClick = {
                                    handleEvent(BranchEvents.OnBranchFavoriteClicked)
                                },
                                onBackClick = {
                                    navigator.navigateBack()
                                },
                            )
                        }
                    }
                    // The connection sees the grid's scroll deltas first, so the header collapses
                    // before the list moves.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .fillMaxWidth()
                            .nestedScroll(nestedScrollConnection),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
                        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
                        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
                    ) {
                        // The header item spans both columns; StoreSearchHeaderItem returns a
                        // block that is invoked with this item scope.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            // The filter flag passed here is the same flag that shows
                            // StoreScreenFilterSheet below.
                            StoreSearchHeaderItem(
                                searchQuery = searchText,
                                handleEvent = handleEvent,
                                showKeyboard = showKeyboard,
                                isFilterIconShow = showExpanded,
                                scope = scope,
                                viewState = viewState,
                                showFilterBottomSheet = showShareSheet,
                            )(this)
                        }
                        // Products fill two columns, one cell each, counted from the loaded list.
                        items(
                            count = viewState.productsListState.data.size,
                            span = { GridItemSpan(1) },
                        ) { index ->
                            StoreProductGridItem(viewState.productsListState.data, index, handleEvent)
                        }
                        // Depending on the load state, one full-width footer item is added: empty
                        // view, error, or loading indicator.
                        viewState.productsListState.loadState.onEmpty {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                PikEmptyView(title = stringResource(com.zenrara.branches.R.string.lbl_empty_view_title))
                            }
                        }
                        viewState.productsListState.loadState.onError {
                            // Captured because inside the item lambda this refers to the item
                            // scope rather than the error.
                            val error = this
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                ErrorIndicatorItem(error)(this)
                            }
                        }
                        viewState.productsListState.loadState.onLoading {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                ListLoadingIndicator()
                            }
                        }
                        // Room below the last row for the cart button and the navigation bar.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Spacer(Modifier.navigationBarsPadding().height(80.dp))
                        }
                    }
                }
            }
        }
        // Placed outside the when, so the cart button also shows over loading or error states
        // whenever isCartVisible is set.
        if (viewState.isCartVisible) {
            PikFloatingButton(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp),
                onClick = {
                    handleEvent(BranchEvents.OnCartClicked)
                },
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_pik_cart),
                        contentDescription = "cart",
                        tint = MaterialTheme.colorScheme.onPrimary,
                    )
                    Text(
                        modifier = Modifier
                            .padding(top = 7.dp),
                        text = viewState.cartCount.toString(),
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                },
            )
        }
    }
    // The share action and the info and filter sheets are composed only while branch data exists.
    viewState.data?.let {
        viewState.shareBranchUrl?.let {
            // Fired during composition, then acknowledged so the share sheet is not launched again
            // on the next recomposition.
            shareIntent(
                it,
                activity,
            )
            handleEvent(BranchEvents.OnShareBranchHandled)
        }

        if (showInfoBottomSheet.value) {
            PikModalBottomSheet(
                infoSheetState,
                onDismissRequest = { showInfoBottomSheet.value = false },
            ) {
                // Here it again refers to the branch data from the outer let, because the inner
                // let's scope has ended.
                StoreInfoSheetContent(
                    daysSchedule = it.schedule,
                    storeOptions = it.options,
                )
            }
        }

        if (showShareSheet.value) {
            PikModalBottomSheet(
                shareSheetState,
                onDismissRequest = { showShareSheet.value = false },
            ) {
                StoreScreenFilterSheet(
                    scope = scope,
                    filterBottomSheetState = shareSheetState,
                    handleEvent = handleEvent,
                    showFilterBottomSheet = showShareSheet,
                )
            }
        }
    }

    val availableBranches = viewState.data?.availableBranches
    // Needs both a non-empty branch list and the open flag.
    if (!availableBranches.isNullOrEmpty() && showBranchesSheet.value) {
        PikModalBottomSheet(
            branchesSheetState,
            onDismissRequest = { showBranchesSheet.value = false },
        ) {
            BranchesSheetContent(
                branches = viewState.data?.availableBranches ?: emptyList(),
                isPrime = viewState.isPrime,
                onBranchSelected = { branchItem ->
                    branchIdState.value = branchItem.branchId
                    scope.launch {
                        // The flag is cleared only if the sheet is actually hidden once the
                        // animation finishes.
                        branchesSheetState.hide()
                    }.invokeOnCompletion {
                        if (!branchesSheetState.isVisible) {
                            showBranchesSheet.value = false
                        }
                    }
                },
            )
        }
    }

    // The cart sheet needs both a selected cart id and the visibility flag from StoreScreen.
    selectedCartId.value?.let { cartId ->
        if (showCartSheet) {
            if (selectedCartId.value != null) {
                PikModalBottomSheet(sheetState, { onShowCartSheetChange(false) }) {
                    // With no id, a cart id of 0 would be passed.
                    StoreCartSheetContent(
                        cartId = selectedCartId.value ?: 0L,
                        navigator = navigator,
                        enabled = resetDelete,
                        onSwipe = { productId ->
                            resetDelete = false
                            cartViewModel.onEvent(CartEvents.OnProductDelete(cartId, productId))
                            resetDelete = true
                        },
                        onDeleteButton = { optionId ->
                            resetDelete = false
                            cartViewModel.onEvent(CartEvents.OnProductDelete(cartId, optionId))
                            resetDelete = true
                        },
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HandleCartState(
    cartViewModel: CartViewModel,
    viewModel: BranchViewModel,
    navigator: BranchesNavigator,
    scope: CoroutineScope,
    sheetState: SheetState,
    onSheetHidden: () -> Unit,
    selectedCartId: MutableState<Long?>,
) {
    // Each navigation branch acts during composition and then sends its handled event so the cart
    // state clears the one-shot target.
    val cartState by cartViewModel.cartsViewState.collectAsState(CartsViewState())

    when {
        cartState.navigateToHome -> {
            navigator.navigateToHome()
            cartViewModel.onEvent(CartEvents.OnStartShoppingClickHandled)
        }

        cartState.navigateToBranch != null -> {
            // Digital carts open the digital cards screen; every other cart type opens the store
            // for the cart's branch.
            if (cartState.navigateToBranch?.cartType == Cart.CartType.Digital)
                navigator.navigateToDigitalCards()
            else cartState.navigateToBranch?.let { navigator.navigateToStore(it.branchId) }
            cartViewModel.onEvent(CartEvents.OnBranchClickHandled)
        }

        cartState.navigateToProduct != null -> {
            with(cartState.navigateToProduct!!) {
                navigator.navigateToProduct(
                    branchId,
                    productId,
                    if (productType == CartProductType.DIGITAL) ProductType.DIGITAL else ProductType.PHYSICAL,
                )
                cartViewModel.onEvent(CartEvents.OnProductClickHandled)
            }
        }
    }

    // Starts the hide animation and acknowledges dismissal right away. Clearing selectedCartId
    // removes the cart sheet from composition on the next pass, since that sheet requires an id.
    if (cartState.dismissBranchCart) {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // Visibility is reset only if the hide actually completed.
            if (!sheetState.isVisible) onSheetHidden()
        }
        cartViewModel.onEvent(CartEvents.OnCartDismissHandled)
        // Re-checks the branch cart so the cart button reflects the removals.
        viewModel.onEvent(BranchEvents.CheckBranchCart)
        selectedCartId.value = null
    }
}
