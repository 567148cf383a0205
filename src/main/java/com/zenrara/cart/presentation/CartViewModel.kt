/*
 * Drives the cart screen from one state flow: onEvent routes each UI event to a handler that
 * replaces the CartsViewState with a modified copy, and the screen observes it through
 * cartsViewState. Loading the paged cart list, single cart details, deletions and wishlist toggles
 * run repository flows in viewModelScope and hand each emission to a collector object that writes
 * back into _cartsViewState, while a quantity decrease handles its responses inline. Navigation
 * and dialogs are one-shot fields set by one event and cleared by a matching Handled event. When
 * no carts are left, handleEmptyLayout fills the screen with wishlist or recently viewed products
 * instead.
 */
package com.zenrara.cart.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.cart.domain.model.AddToCartRequest
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.domain.model.ProductType
import com.zenrara.cart.domain.model.RemoveFromCartRequest
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartItemMapper
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.ResponseResource.Companion.asSuccessOrNull
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A ViewModel responsible for managing and providing UI-specific data for the cart screen.
 *
 * **Key Responsibilities:**
 *
 * -   **User Actions:** Processes user interactions, such as decrementing item quantities.
 * -   **UI State Management:** Updates the UI state (defined in [CartsViewState]) to reflect the current state of the application.
 * -   **Error Handling:** Manages and displays error messages to the user.
 *
 * All screen state lives in one CartsViewState flow; every handler below replaces it with a copy
 * rather than mutating it.
 */
class CartViewModel() : ViewModel() {

    /**
     * Repositories are created on first access, not when the view model is constructed.
     */
    internal val repository by lazy { CartRepositoryImpl() }
    internal val wishListRepository by lazy { WishlistRepositoryImpl() }
    private val locationRepository by lazy { LocationRepositoryImpl() }
    /**
     * Turns a cart returned by the repository into the UiCartItem the screen shows; used when a
     * quantity decrease succeeds.
     */
    internal val uiCartItemMapper = UiCartItemMapper()

    /**
     * Single source of screen state; it is internal so collectors in this package, such as
     * DeleteCartCollector, can read and replace it directly.
     */
    internal val _cartsViewState: MutableStateFlow<CartsViewState> = MutableStateFlow(CartsViewState())
    /**
     * Read-only view of the state for the platform UI.
     */
    val cartsViewState: CommonFlow<CartsViewState> = _cartsViewState.asCommonFlow()

    /**
     * Kept so a pull to refresh can cancel a page load still in flight before loading again from
     * the reset list state.
     */
    private var loadCartsJob: Job? = null

    /**
     * Single entry point for the UI; each event maps to one handler, and OnCartClosed and
     * OnDismissCart both end in dismissCart.
     */
    fun onEvent(event: CartEvents) {
        when (event) {
            is CartEvents.OnPullToRefresh -> onPullToRefresh()
            is CartEvents.LoadMore -> loadNextPage()
            is CartEvents.OnCartClicked -> selectCart(event.uiCartItem)
            is CartEvents.OnCartClickHandled -> cartClickHandled()
            is CartEvents.OnCartClosed -> dismissCart()
            is CartEvents.OnDismissCart -> dismissCart()
            is CartEvents.OnCartDismissHandled -> onDismissHandled()
            is CartEvents.OnCartDelete -> deleteCart(event.cartId)
            is CartEvents.OnBranchClicked -> navigateToBranch(event.branchId, event.cartType)
            is CartEvents.OnBranchClickHandled -> navigateToBranchHandled()
            is CartEvents.OnProductClicked -> navigateToProduct(event.integrationId, event.branchId, event.cartType)
            is CartEvents.OnProductClickHandled -> navigateToProductHandled()
            is CartEvents.OnStartShoppingClicked -> navigateToHome()
            is CartEvents.OnStartShoppingClickHandled -> navigateToHomeHandled()
            is CartEvents.LoadCart -> loadCart(event.cartId)
            is CartEvents.OnIncreaseClicked -> increaseCart(event.uiCartProductItem)
            is CartEvents.OnDecreaseClicked -> decreaseCart(event.uiCartProductItem)
            is CartEvents.ReloadCart -> reloadCart()
            is CartEvents.OnProductDelete -> deleteCartProduct(event.cartId, event.cartItemId)
            is CartEvents.OnProductToggleWishlist -> toggleWishlist(event.integrationId, event.branchId)
            is CartEvents.OnProductDeleteHintDismiss -> dismissProductDeleteHint()
            is CartEvents.OnCheckoutClicked -> checkout(event.uiCartItem)
            is CartEvents.OnCheckoutHandled -> checkoutHandled()
            is CartEvents.SetCartNote -> setCartNote(event.cartId, event.note)
        }
    }

    /**
     * Guarded by canLoadMore, so reaching the end of the list after handleEmptyLayout has set it
     * false starts no request.
     */
    internal fun loadNextPage() {
        if (_cartsViewState.value.cartListState.canLoadMore) {
            loadCarts()
        }
    }

    /**
     * The running load is cancelled before the reset so a late page from it cannot be applied to
     * the fresh list; loading then restarts from the reset paging state.
     */
    private fun onPullToRefresh() {
        loadCartsJob?.cancel()
        _cartsViewState.update { it.copy(cartListState = it.cartListState.reset()) }
        loadCarts()
    }

    /**
     * Marks the list as loading and shows the full-screen loader only for page 1, so later pages
     * show only the list's own loading state; for example page 1 sets isLoading true while page 3
     * leaves it unchanged. The page is then fetched and every emission goes to
     * CartViewModelLoadCartsCollector.
     */
    private fun loadCarts() {
        _cartsViewState.update {
            if (_cartsViewState.value.cartListState.page == 1) {
                _cartsViewState.value.copy(cartListState = it.cartListState.setLoading(), isLoading = true)
            } else _cartsViewState.value.copy(cartListState = it.cartListState.setLoading())
        }
        // The page is read after the update above, so the request uses the page current at launch;
        // the job is stored for onPullToRefresh to cancel.
        loadCartsJob = viewModelScope.launch {
            repository.getAllCarts(_cartsViewState.value.cartListState.page)
                .collect(CartViewModelLoadCartsCollector(this@CartViewModel))
        }
        Analytics.logEvent("My Cart tab Clicked")
    }

    /**
     * Builds the empty-cart screen: reads the saved location once, loads wishlist and recently
     * viewed products in parallel, and writes state only after both finish.
     */
    internal fun handleEmptyLayout() {
        viewModelScope.launch {
            // firstOrNull takes only the first emission; a missing or failed response leaves
            // activeLocation null, and that null is passed on to the wishlist loader.
            val savedLocationResponse = locationRepository.getSavedLocation().firstOrNull()
            val savedLocation = savedLocationResponse?.let { it.asSuccessOrNull() }
            val activeLocation = savedLocation?.location

            val wishListProductList = mutableListOf<UiProductItem>()
            val recentlyViewedProductList = mutableListOf<UiProductItem>()

            // Each task fills its own list, and both lists are read only after both awaits, so the
            // state update below sees their final contents.
            val wishListProductsTask = async { loadWishlistProducts(activeLocation, wishListProductList) }
            val recentlyViewedProductsTask = async { loadRecentlyViewedProducts(recentlyViewedProductList) }

            wishListProductsTask.await()
            recentlyViewedProductsTask.await()

            // Wishlist products take priority: a non-empty wishlist list is shown with the
            // wishlist title and the show-all button, otherwise the recently viewed list is shown
            // with its own title, and the products layout is hidden only when both lists are
            // empty.
            _cartsViewState.update {
                _cartsViewState.value.copy(
                    // Nothing more to load: the empty list at its end would otherwise ask for the
                    // first page again, and again.
                    cartListState = it.cartListState.reset().updateData(emptyList()).copy(canLoadMore = false),
                    showProductsLayout = wishListProductList.isNotEmpty() || recentlyViewedProductList.isNotEmpty(),
                    products = wishListProductList.takeIf { it.isNotEmpty() } ?: recentlyViewedProductList,
                    productsTitle =
                    if (wishListProductList.isNotEmpty()) {
                        // LanguageHelper chooses between the English and the Arabic text by the
                        // current language.
                        LanguageHelper.getLocalizedValue(
                            "From your Wishlist",
                            "من قائمة الأمنيات"
                        )
                    } else {
                        LanguageHelper.getLocalizedValue(
                            "Recently Viewed",
                            "ما شاهدته مؤخراً"
                        )
                    },
                    showAllWishlistButton = wishListProductList.isNotEmpty(),
                    error = null,
                    isLoading = false
                )
            }
        }
    }

    /**
     * Counts products as the sum of every cart's product list size and stores as the number of
     * carts, picking singular or plural words per count. For example, carts with 2 and 1 products
     * give "3 items from 2 stores", and a single cart with one product gives "1 item from 1
     * store".
     */
    internal fun getCartsCountMessage(carts: List<UiCartItem>): String {
        val productsCount = carts.sumOf { it.products.size }
        val productsText = LanguageHelper.getLocalizedValue(
            if (productsCount == 1) "item" else "items",
            if (productsCount == 1) "منتج" else "منتجات"
        )

        val storesCount = carts.size
        val storesText = LanguageHelper.getLocalizedValue(
            if (storesCount == 1) "store" else "stores",
            if (storesCount == 1) "متجر" else "متاجر"
        )

        return LanguageHelper.getLocalizedValue(
            english = "$productsCount $productsText from $storesCount $storesText",
            arabic = "$productsCount $productsText من $storesCount $storesText"
        )
    }

    /**
     * The list item is selected at once so the cart can open with the data already on screen, then
     * its full details are loaded over it; the analytics event records the cart id.
     */
    private fun selectCart(uiCartItem: UiCartItem) {
        _cartsViewState.update { _cartsViewState.value.copy(selectedCart = uiCartItem) }
        loadCart(uiCartItem.cartId)
        Analytics.logEvent("Cart Expanded", mapOf("Cart ID" to uiCartItem.cartId.toString()))
    }

    /**
     * Shows the loader and hands each getCartDetails emission to CartViewModelLoadCartCollector;
     * the LoadCart and ReloadCart events come here too.
     */
    private fun loadCart(cartId: Long) {
        _cartsViewState.update { _cartsViewState.value.copy(isLoading = true) }
        viewModelScope.launch {
            repository.getCartDetails(cartId).collect(CartViewModelLoadCartCollector(this@CartViewModel))
        }
    }

    /**
     * DeleteCartCollector receives the id so that on success it can drop that cart from the list.
     */
    private fun deleteCart(cartId: Long) {
        _cartsViewState.update { _cartsViewState.value.copy(isLoading = true) }
        viewModelScope.launch {
            repository.deleteCart(cartId).collect(DeleteCartCollector(this@CartViewModel, cartId))
        }
    }

    /**
     * Every product in the matching list cart and in the selected cart is copied with
     * isQuantityLoading set to whether its id equals cartItemId, so only the removed product shows
     * a loader and all others in those carts have the flag cleared.
     */
    private fun deleteCartProduct(cartId: Long, cartItemId: Long) {
        _cartsViewState.update {
            _cartsViewState.value.copy(
                cartListState = it.cartListState.updateData(
                    _cartsViewState.value.cartListState.data.map { cart ->
                        if (cart.cartId == cartId) {
                            cart.copy(products = cart.products.map { product ->
                                product.copy(
                                    isQuantityLoading = product.id == cartItemId
                                )
                            })
                        } else cart
                    }),
                selectedCart = it.selectedCart?.copy(
                    products = it.selectedCart!!.products.map { product ->
                        product.copy(isQuantityLoading = product.id == cartItemId)
                    })
            )
        }
        // The collector is given the cartId together with each emission of the removal request.
        viewModelScope.launch {
            repository.removeFromCart(RemoveFromCartRequest(cartId, cartItemId))
                .collect(CartViewModelDeleteCartProductCollector(this@CartViewModel, cartId))
        }
    }

    private fun toggleWishlist(integrationId: String, branchId: Long) {
        // Optimistic update: every product with this integrationId has its wishlist state flipped in
        // all carts, whatever its branch, before the request completes.
        _cartsViewState.update {
            _cartsViewState.value.copy(
                cartListState = it.cartListState.updateData(
                    _cartsViewState.value.cartListState.data.map { cart ->
                        cart.copy(products = cart.products.map { product ->
                            if (product.integrationId == integrationId) {
                                product.copy(isFavorite = !product.isFavorite)
                            } else product
                        })
                    }
                ),
                products = _cartsViewState.value.products?.map { product ->
                    if (product.integrationId == integrationId) {
                        product.copy(isFavorite = !product.isFavorite)
                    } else product
                }
            )
        }
        // The request is sent for the product type with the tapped product's branch, and
        // ToggleWishlistCollector receives both ids with each emission.
        viewModelScope.launch {
            wishListRepository.toggleWishlist(
                ToggleWishlistRequest(
                    itemId = integrationId,
                    branchId = branchId,
                    type = WishlistItem.TYPE_PRODUCT
                )
            ).collect(ToggleWishlistCollector(this@CartViewModel, integrationId, branchId))
        }
    }

    /**
     * All increase handling, request and state updates included, runs in runIncreaseCart.
     */
    private fun increaseCart(uiCartProductItem: UiCartProductItem) {
        runIncreaseCart(uiCartProductItem)
    }

    /**
     * A quantity of 1 or less sends no request and only raises the delete hint, so removing the
     * last unit goes through the delete flow; a larger quantity is sent to the repository reduced
     * by one, for example 3 becomes 2.
     */
    private fun decreaseCart(uiCartProductItem: UiCartProductItem) {
        viewModelScope.launch {
            if (uiCartProductItem.quantity <= 1) {
                _cartsViewState.update {
                    _cartsViewState.value.copy(showDeleteProductHint = true)
                }
            } else {
                // Mark the product being updated as selected while the request is running
                _cartsViewState.update {
                    // Only the product with the tapped id gets isQuantityLoading true; every other
                    // product in the selected cart and in the list cart with the same cartId is
                    // set false.
                    val selectedCart = it.selectedCart?.let { cartList->
                        val productList = cartList.products.map { cartProduct->
                            cartProduct.copy(isQuantityLoading = cartProduct.id ==  uiCartProductItem.id)
                        }
                        cartList.copy(products = productList)
                    }
                    val cartListState = it.cartListState.updateData(
                        _cartsViewState.value.cartListState.data.map { itemCart->
                            if (itemCart.cartId == uiCartProductItem.cartId){
                                val updatedProducts = itemCart.products.map { product ->
                                    product.copy(
                                        isQuantityLoading = product.id == uiCartProductItem.id
                                    )
                                }
                                itemCart.copy(
                                    products = updatedProducts
                                )
                            }else{
                                itemCart
                            }
                        }
                    )
                    _cartsViewState.value.copy(cartListState = cartListState, selectedCart = selectedCart)
                }
                // The request carries the target quantity, not a change, so a product at quantity
                // 5 is sent with quantity 4.
                repository.addToCart(
                    AddToCartRequest(
                        itemId = uiCartProductItem.integrationId,
                        variantId = uiCartProductItem.variantId,
                        branchId = uiCartProductItem.branchId,
                        quantity = uiCartProductItem.quantity - 1
                    )
                ).collect { responseResource ->
                    when (responseResource) {
                        is ResponseResource.Error -> {
                            // On failure every product in the selected cart and in the matching
                            // list cart has its loader cleared, and quantities are left as they
                            // were before the tap.
                            _cartsViewState.update {
                                val selectedCartList = it.selectedCart?.let { cartList->
                                    val productList = cartList.products.map { cartProduct->
                                        cartProduct.copy(isQuantityLoading = false)
                                    }
                                    cartList.copy(products = productList)
                                }

                                val updatedCartList = _cartsViewState.value.cartListState.data.map { item->
                                    if (item.cartId == uiCartProductItem.cartId){
                                        val updatedProducts = item.products.map {
                                            it.copy(
                                                isQuantityLoading = false
                                            )
                                        }
                                        item.copy(products = updatedProducts)
                                    }else{
                                        item
                                    }
                                }
                                val cartListState = it.cartListState.updateData(updatedCartList)
                                // Exactly one of authException and error is set, chosen by
                                // the error type; a null message becomes an empty string, and
                                // every callback only dismisses the error.
                                _cartsViewState.value.copy(cartListState = cartListState,
                                    selectedCart = selectedCartList,
                                    authException = if (responseResource.error is AuthenticationException) AuthenticationException(responseResource.error.message, positiveAction = {dismissError()}, negativeAction = {dismissError()}) else null,
                                    error = if (responseResource.error !is AuthenticationException)  UiError(errorMessage = responseResource.error.message?:"", positiveAction = {dismissError()}, negativeAction = {dismissError()}) else null)
                            }
                        }

                        is ResponseResource.Success -> {
                            // The returned cart becomes the selected cart and replaces the list
                            // entry with the same cartId.
                            val updatedData =  uiCartItemMapper.mapToUI(responseResource.data)
                            _cartsViewState.update {
                                _cartsViewState.value.copy(selectedCart = updatedData)
                            }
                            // After the replacement, carts whose numberOfItems is zero are
                            // dropped; if none remain, handleEmptyLayout builds the empty screen
                            // instead.
                            val data =  _cartsViewState.value.cartListState.data.map { item->
                                if (item.cartId == uiCartProductItem.cartId){
                                    updatedData
                                }else{
                                    item
                                }
                            }.filter {
                                it.numberOfItems > 0
                            }
                            if (data.isNotEmpty()){
                                _cartsViewState.update {
                                    val cartListState = it.cartListState.updateData(data)
                                    // Carts remain in this branch, so the screen is not empty.
                                    _cartsViewState.value.copy(
                                        cartListState = cartListState,
                                        selectedCart = updatedData,
                                        isEmpty = false,
                                        cartsCountMessage = getCartsCountMessage(data),
                                        showProductsLayout = false,
                                        products = null,
                                        isLoading = false
                                    )
                                }
                            }else{
                                handleEmptyLayout()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the note only in local state, in the list entry and, when it is the same cart, in
     * the selected cart; a null note is stored as null.
     */
    private fun setCartNote(cartId: Long, note: String?) {
        _cartsViewState.update {
            it.copy(
                cartListState = it.cartListState.updateData(
                    _cartsViewState.value.cartListState.data.map { cart ->
                        if (cart.cartId == cartId) {
                            cart.copy(cartNote = note)
                        } else cart
                    }
                ),
                selectedCart = if (_cartsViewState.value.selectedCart?.cartId == cartId) {
                    _cartsViewState.value.selectedCart?.copy(cartNote = note)
                } else _cartsViewState.value.selectedCart
            )
        }
    }

    /**
     * Does nothing when no cart is selected.
     */
    private fun reloadCart() {
        _cartsViewState.value.selectedCart?.let { selectedCart ->
            loadCart(selectedCart.cartId)
        }
    }

    private fun dismissProductDeleteHint() {
        _cartsViewState.update { _cartsViewState.value.copy(showDeleteProductHint = false) }
    }

    /**
     * Navigation to checkout is emitted only when canCheckout is true; otherwise the cart's
     * checkoutErrorMessage is shown as an error whose buttons both dismiss it.
     */
    private fun checkout(uiCartItem: UiCartItem) {
        if (uiCartItem.canCheckout) {
            _cartsViewState.update { _cartsViewState.value.copy(navigateToCheckout = uiCartItem) }
        } else {
            _cartsViewState.update {
                _cartsViewState.value.copy(
                    error = UiError(
                        errorMessage = uiCartItem.checkoutErrorMessage,
                        negativeAction = { dismissError() },
                        positiveAction = { dismissError() }
                    )
                )
            }
        }
        // Logged on both branches, with the selected cart's id, which becomes the text "null" when
        // no cart is selected.
        Analytics.logEvent("Cart checked out", mapOf("Order ID" to _cartsViewState.value.selectedCart?.cartId.toString()))
    }

    /**
     * Each Handled event clears its one-shot field so the screen does not act on it again when
     * state is emitted again.
     */
    private fun checkoutHandled() {
        _cartsViewState.update { _cartsViewState.value.copy(navigateToCheckout = null) }
    }

    /**
     * Clears the selection once the UI has acted on the cart click.
     */
    private fun cartClickHandled() {
        _cartsViewState.update { _cartsViewState.value.copy(selectedCart = null) }
    }

    /**
     * Both close events clear the selection and raise dismissBranchCart until OnCartDismissHandled
     * lowers it.
     */
    private fun dismissCart() {
        _cartsViewState.update { _cartsViewState.value.copy(selectedCart = null, dismissBranchCart = true) }
    }

    private fun onDismissHandled() {
        _cartsViewState.update { _cartsViewState.value.copy(dismissBranchCart = false) }
    }

    private fun navigateToBranch(branchId: Long, cartType: Cart.CartType) {
        _cartsViewState.update {
            _cartsViewState.value.copy(navigateToBranch = CartsViewState.NavigateToBranchArgs(branchId, cartType))
        }
    }

    private fun navigateToBranchHandled() {
        _cartsViewState.update { _cartsViewState.value.copy(navigateToBranch = null) }
    }

    /**
     * Digital carts open the product as ProductType.DIGITAL and every other cart type as PHYSICAL.
     */
    private fun navigateToProduct(integrationId: String, branchId: Long, cartType: Cart.CartType) {
        _cartsViewState.update {
            _cartsViewState.value.copy(
                navigateToProduct = CartsViewState.NavigateToProductArgs(
                    integrationId,
                    branchId,
                    if (cartType == Cart.CartType.Digital) ProductType.DIGITAL else ProductType.PHYSICAL
                )
            )
        }

        // Analytics fire only while the suggestions show recently viewed products, recognised as a
        // non-empty list without the wishlist button, which handleEmptyLayout shows only for
        // wishlist products.
        if (_cartsViewState.value.showProductsLayout) {
            val isRecentlyViewedShown =
                !_cartsViewState.value.products.isNullOrEmpty() && !_cartsViewState.value.showAllWishlistButton

            if (isRecentlyViewedShown) {
                // If the id is not in the list, the name is null and the index is -1.
                val productName = _cartsViewState.value.products?.find { it.integrationId == integrationId }?.name
                val productIndex = _cartsViewState.value.products?.indexOfFirst { it.integrationId == integrationId }
                Analytics.logEvent(
                    "Recently Viewed Product Clicked", mapOf(
                        "Product ID" to integrationId,
                        "Product Name" to productName,
                        "Product Index" to productIndex.toString()
                    )
                )
            }
        }
    }

    private fun navigateToProductHandled() {
        _cartsViewState.update { _cartsViewState.value.copy(navigateToProduct = null) }
    }

    private fun navigateToHome() {
        _cartsViewState.update { _cartsViewState.value.copy(navigateToHome = true) }
    }

    private fun navigateToHomeHandled() {
        _cartsViewState.update { _cartsViewState.value.copy(navigateToHome = false) }
    }

    /**
     * Also clears any error so no dialog stays up while leaving.
     */
    internal fun navigateBack() {
        _cartsViewState.update {
            _cartsViewState.value.copy(
                navigateBack = true,
                error = null
            )
        }
    }

    /**
     * Serves as both dialog actions for every UiError built here and in DeleteCartCollector; it
     * clears only error and leaves authException set.
     */
    internal fun dismissError() {
        _cartsViewState.update {
            _cartsViewState.value.copy(
                error = null
            )
        }
    }
}
