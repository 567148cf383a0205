/*
 * Backs a product detail screen by holding one ProductViewState in a MutableStateFlow, exposing it
 * read-only as a CommonFlow, and changing it only in response to the ProductEvents passed to
 * onEvent. Loading, cart checks, adding to cart, wishlist toggles and share links run in
 * viewModelScope against the branch, wishlist and sharing repositories, and each result is folded
 * back into the same state with update. Navigation and sheet requests are stored as state fields
 * that the screen must reset by sending the matching Handled event, so each one is acted on once.
 * Most user actions also log an analytics event built from the loaded branch and product, with
 * null values when nothing is loaded.
 */
package com.zenrara.branches.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.branches.data.repository.SharingRepositoryImpl
import com.zenrara.branches.domain.model.AddToCartRequest
import com.zenrara.branches.domain.model.BranchItemsCount
import com.zenrara.branches.domain.model.BranchProduct
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.ProductEvents
import com.zenrara.branches.presentation.data.ProductViewState
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.branches.presentation.data.UiBranchProductMapper
import com.zenrara.branches.presentation.data.UiCartItemMapper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns all screen state; the internal members can be used by other classes in the same module,
 * such as the collectors that receive this instance.
 */
class ProductViewModel : ViewModel() {
    /**
     * Repositories are built lazily, so none is created until its first use.
     */
    internal val repository by lazy { BranchRepositoryImpl() }
    internal val wishListRepositoryImpl: WishlistRepositoryImpl by lazy { WishlistRepositoryImpl() }
    internal val profileRepositoryImpl by lazy { ProfileRepositoryImpl() }
    private val sharingRepository by lazy { SharingRepositoryImpl() }
    internal val uiProductMapper: UiBranchProductMapper = UiBranchProductMapper()
    internal val uiCartItemMapper: UiCartItemMapper = UiCartItemMapper()
    /**
     * The single source of truth for the screen; every change goes through update, which replaces
     * the whole snapshot with a copy.
     */
    internal val _productViewState = MutableStateFlow(ProductViewState())
    /**
     * The screen observes this read-only view; only this class and its module can write the
     * mutable flow behind it.
     */
    val productViewState: CommonFlow<ProductViewState> = _productViewState.asCommonFlow()
    /**
     * These are the cart lines of the current branch that updateDefaultCartCount searches. It
     * starts empty, so until it is filled the product reads as not in cart with quantity 1.
     */
    internal var _branchItemsCounts = listOf<BranchItemsCount.BranchCartItem>()

    /**
     * Maps each event to exactly one handler. The *Handled events reset one-shot navigation, share
     * and sheet fields once the screen has consumed them.
     */
    fun onEvent(event: ProductEvents) {
        when (event) {
            is ProductEvents.LoadProduct -> {
                loadProduct(event.branchId, event.productId, event.productType)
            }

            ProductEvents.CheckBranchCart -> {
                checkBranchCart()
            }

            ProductEvents.OnCartIncreaseClicked -> {
                increaseCart()
            }

            ProductEvents.OnCartDecreaseClicked -> {
                decreaseCart()
            }

            is ProductEvents.UpdateProductCount -> {
                updateProductQuantity(event.productCartCount)
            }

            is ProductEvents.OnVariantSelected -> {
                onVariantSelected(event.uiVariantOption, event.uiVariantOptionValue)
            }

            ProductEvents.OnAddToCartClicked -> {
                addToCart()
            }

            is ProductEvents.OnProductImageClicked -> {
                selectImage(event.image)
            }

            ProductEvents.OnProductImageDismissed -> {
                dismissImage()
            }

            ProductEvents.OnBranchClickHandled -> {
                navigateToBranchHandled()
            }

            ProductEvents.OnBranchClicked -> {
                navigateToBranch()
            }

            is ProductEvents.OnFavoriteClicked -> {
                toggleProductFavorite()
            }

            is ProductEvents.OnSimilarProductFavoriteClicked -> {
                toggleProductFavorite(event.uiBranchProductItem)
            }

            is ProductEvents.OnShareClicked -> {
                shareProduct()
            }

            ProductEvents.OnShareHandled -> {
                shareProductHandled()
            }

            is ProductEvents.OnSimilarProductClicked -> {
                navigateToProduct(event.uiBranchProductItem)
            }

            ProductEvents.OnSimilarProductClickHandled -> {
                navigateToProductHandled()
            }

            ProductEvents.OnCartClicked -> {
                navigateToCart()
            }

            ProductEvents.OnCartClickHandled -> {
                navigateToCartHandled()
            }

            ProductEvents.OnCheckoutClicked -> {
                navigateToCheckout()
            }

            ProductEvents.OnCheckoutClickHandled -> {
                navigateToCheckoutHandled()
            }

            ProductEvents.OnCartSheetUpdateHandled -> {
                updateCartSheetHandled()
            }

            ProductEvents.OnVariantsSheetDismiss -> {
                onVariantsSheetDismiss()
            }

            ProductEvents.OnDismissSimilarProductsSheet -> {
                onDismissSimilarProductsSheet()
            }
        }
    }

    /**
     * isLoading is set synchronously, before the coroutine starts, so the screen can show progress
     * right away.
     */
    private fun loadProduct(branchId: Long, productId: String, productType: ProductType) {
        _productViewState.update {
            it.copy(
                isLoading = true
            )
        }

        viewModelScope.launch {
            // An error clears data and shows the error; later actions that read data then return
            // early or log nulls.
            loadProductDetails(productType, branchId, productId)
        }
    }

    /**
     * Needs loaded data: without a branch it returns before any request. The flag is passed
     * unchanged to CheckBranchCartCollector, and collect suspends this coroutine for as long as
     * the count flow keeps emitting.
     */
    internal fun checkBranchCart(showSimilarProductsSheetIfNeeded: Boolean = false) {
        viewModelScope.launch {
            val branch = _productViewState.value.data?.branch ?: return@launch
            val countCart =
                repository.getNumberOfCartItemsByByBranchId(branch.id)
            countCart
                .collect(CheckBranchCartCollector(this@ProductViewModel, showSimilarProductsSheetIfNeeded))
        }
    }

    /**
     * Picks the quantity for the current product and variant from the branch cart in three steps.
     * First it looks for a line whose itemId is the product and whose variantId is the selected
     * variant. Next it looks for a line whose itemId equals the variant id. Otherwise the product
     * is not in cart. Example: with variantId V2, a line (P1, V2, qty 3) gives isInCart true and
     * count 3, a line (V2, -, qty 2) gives count 2, and no match gives isInCart false and count 1.
     */
    internal fun updateDefaultCartCount() {
        // When no variant is selected, both sides compare with null, so this matches a line for
        // the product that has no variant.
        val branchCartItem = _branchItemsCounts.find {
            it.itemId == _productViewState.value.data?.integrationId &&
                    it.variantId == _productViewState.value.variantId
        }
        if (branchCartItem == null) {
            val branchCartChildItem =
                _branchItemsCounts.find { it.itemId == _productViewState.value.variantId }
            if (branchCartChildItem != null) {
                _productViewState.update {
                    it.copy(
                        isInCart = true
                    )
                }
                // updateProductQuantity launches its own coroutine, so the count lands in a
                // separate emission after isInCart.
                updateProductQuantity(branchCartChildItem.quantity)
            } else {
                _productViewState.update {
                    it.copy(
                        isInCart = false
                    )
                }
                updateProductQuantity(1)
            }
        } else {
            _productViewState.update {
                it.copy(
                    isInCart = true
                )
            }
            updateProductQuantity(branchCartItem.quantity)
        }
    }

    /**
     * Raises the count by one, up to the product's maxQuantity. Example: with count 5 and max 5,
     * the count stays 5 and only isLoading is cleared. The analytics event is logged on every tap,
     * including capped ones.
     */
    private fun increaseCart() {
        _productViewState.update {
            it.copy(
                isLoading = true
            )
        }
        viewModelScope.launch {
            // When no product is loaded, the method only clears the loading flag, so a tap before
            // loading leaves the count unchanged.
            if (_productViewState.value.data != null) {
                _productViewState.update {
                    if (it.productCartCount < it.data?.maxQuantity!!)
                        it.copy(
                            productCartCount = it.productCartCount + 1,
                            isLoading = false
                        )
                    else
                        it.copy(
                            isLoading = false
                        )
                }
            } else {
                _productViewState.update {
                    it.copy(
                        isLoading = false
                    )
                }
            }
        }

        // The launched update changes only the count and loading flag, so the branch and product
        // read here are the same whether or not it has run yet.
        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Product Quantity Increased", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    /**
     * Lowers the count by one but never below 1. Example: 3 becomes 2, and 1 stays 1, so this path
     * never removes the product from the cart. The event is logged even when the count does not
     * change.
     */
    private fun decreaseCart() {
        _productViewState.update {
            it.copy(
                isLoading = true
            )
        }
        viewModelScope.launch {
            _productViewState.update {
                if (it.productCartCount > 1)
                    it.copy(
                        productCartCount = it.productCartCount - 1,
                        isLoading = false
                    )
                else
                    it.copy(
                        isLoading = false
                    )
            }
        }


        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Product Quantity Decreased", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    /**
     * Sets the count exactly as given, without the 1 to maxQuantity bounds that increaseCart and
     * decreaseCart keep. This is the path used by the UpdateProductCount event.
     */
    private fun updateProductQuantity(productCartCount: Int) {
        viewModelScope.launch {
            _productViewState.update {
                it.copy(
                    productCartCount = productCartCount
                )
            }
        }
    }

    /**
     * Toggles the selected variant option value and marks the values of the other variant options
     * as available only when a product variant combines them with the current selection,
     * then applies the price, images and stock of the matching product variant.
     */
    private fun onVariantSelected(
        selectedVariantOption: UiBranchProductItem.UiVariantOption,
        selectedVariantOptionValue: UiBranchProductItem.UiVariantOption.UiVariantOptionValue
    ) {
        // update the selected variant option value
        // on first round only to show the selection state
        _productViewState.update { productViewState ->
            val selectionStatus = selectedVariantOptionValue.isSelected
            // If no product is loaded, data stays null and the selection change is dropped.
            val dataCopy = productViewState.data?.copy(
                variantOptions = productViewState.data?.variantOptions?.map { variantOption ->
                    if (variantOption.integrationId == selectedVariantOption.integrationId) {
                        // Tapping a value that is already selected clears every value of this
                        // option. Otherwise only the tapped value becomes selected and its
                        // siblings are cleared.
                        variantOption.copy(
                            variantOptionValues = variantOption.variantOptionValues.map { variantOptionValue ->
                                variantOptionValue.copy(
                                    isSelected = if (selectionStatus) false
                                    else variantOptionValue.integrationId == selectedVariantOptionValue.integrationId
                                )
                            }
                        )
                    } else {
                        // disable the variant option value base on whether it exists on another variant option or not.
                        variantOption.copy(
                            variantOptionValues = variantOption.variantOptionValues
                                .map { variantOptionValue ->
                                    val isAvailable =
                                            (productViewState.data?.productVariants?.any {
                                                (selectionStatus || it.selectedVariantOptions.any { variantOption ->
                                                    variantOption.variantOptionValueId == selectedVariantOptionValue.integrationId
                                                }) && it.selectedVariantOptions.any { variantOption ->
                                                    variantOption.variantOptionValueId == variantOptionValue.integrationId
                                                }
                                            } ?: false)
                                    // In the other options, a value is available when some variant
                                    // contains it together with the tapped value. When
                                    // deselecting, any variant containing it is enough. Example:
                                    // with variants {Red,S} and {Blue,L}, selecting Red leaves S
                                    // available and makes L unavailable, while deselecting Red
                                    // makes both available again. With no variant list, every
                                    // value in the other options becomes unavailable.
                                    variantOptionValue.copy(
                                        isAvailable = isAvailable
                                    )
                                }
                        )
                    }
                } ?: emptyList()
            )
            // This first update replaces only data; price, images and variantId are set in the
            // second update below.
            productViewState.copy(
                data = dataCopy
            )
        }

        // update the selected variant option value
        // on second round to get the product variant which match the selected variant option values
        val variantValuesSelectedOption = _productViewState.value.data?.variantOptions
        // These are read after the first update has been applied, so the matching below sees the
        // selection just made.
        val productVariants = _productViewState.value.data?.productVariants
        val firstValidProductVariant =
            getFirstValidProductVariant(
                variantValuesSelectedOption,
                productVariants
            )

        // When a variant matches, add-to-cart depends on that variant being in stock and approved;
        // otherwise it falls back to the base product. The variant button,
        // addVariantToCartButtonEnabled, is enabled only for a matched variant that is in stock
        // and approved.
        _productViewState.update { productViewState ->
            val isValid = firstValidProductVariant?.let { productVariant ->
                !productVariant.soldOut && productVariant.status == BranchProduct.ProductStatus.APPROVED
            } ?: run {
                productViewState.data?.let { item ->
                    !item.soldOut && (item.status == BranchProduct.ProductStatus.APPROVED)
                } ?: false
            }
            val isProductItemSelected =
                firstValidProductVariant != null && !firstValidProductVariant.soldOut && firstValidProductVariant.status == BranchProduct.ProductStatus.APPROVED
            // Each display field takes the matched variant's value first, then the base product's
            // value, then the value already shown. Example: a variant with a null price shows the
            // product price.
            val displayPrice =
                firstValidProductVariant?.productPrice ?: productViewState.data?.productPrice
                ?: _productViewState.value.displayPrice
            val nDiscount = firstValidProductVariant?.isDiscount ?: productViewState.data?.isDiscount
            ?: _productViewState.value.isDiscount
            val discountLabel = firstValidProductVariant?.discountLabel
                ?: productViewState.data?.discountLabel
                ?: _productViewState.value.discountLabel
            val discountText = firstValidProductVariant?.discountText
                ?: productViewState.data?.discountText
                ?: _productViewState.value.discountText
            val originalDisplayPrice = firstValidProductVariant?.originalPrice
                ?: productViewState.data?.originalPrice
                ?: _productViewState.value.originalDisplayPrice
            // Empty image lists count as missing here, so a variant without images keeps the
            // product images instead of showing none.
            val images =
                firstValidProductVariant?.images?.ifEmpty { null } ?: productViewState.data?.images?.ifEmpty { null }
                ?: _productViewState.value.images
            val isSoldOut =
                firstValidProductVariant?.soldOut ?: productViewState.data?.soldOut
                ?: _productViewState.value.isSoldOut
            // variantId becomes null when no variant matches. addToCart reads a null or empty
            // variantId as no selection for a product that has variants.
            _productViewState.value.copy(
                displayPrice = displayPrice,
                isDiscount = nDiscount,
                discountLabel = discountLabel,
                discountText = discountText,
                originalDisplayPrice = originalDisplayPrice,
                images = images,
                isSoldOut = isSoldOut,
                variantId = firstValidProductVariant?.integrationId,
                addVariantToCartButtonEnabled = isProductItemSelected,
                addToCartButtonEnabled = isValid,
            )
        }
        // Runs after variantId has changed, so isInCart and the count follow the cart line of the
        // newly matched variant.
        updateDefaultCartCount()
    }

    /**
     * get the last product variant whose selected options all match the selected variant option values
     */
    private fun getFirstValidProductVariant(
        variantOptions: List<UiBranchProductItem.UiVariantOption>?,
        productVariants: List<UiBranchProductItem.UiProductVariant>?
    ): UiBranchProductItem.UiProductVariant? {
        // A variant matches when every value it lists is selected in some option. Later matches
        // overwrite earlier ones, so the last match in list order is returned. A variant that
        // lists no values always matches, because all() over an empty list is true. Example: with
        // Red and L selected, both {Red,L} and {Red} match, and whichever comes later is returned.
        var productVariant: UiBranchProductItem.UiProductVariant? = null
        productVariants?.forEach { variant ->
            if (variant.selectedVariantOptions.all { selectedVariantOption ->
                    variantOptions?.any { variantOption ->
                        variantOption.variantOptionValues.any { variantOptionValue ->
                            variantOptionValue.integrationId == selectedVariantOption.variantOptionValueId && variantOptionValue.isSelected
                        }
                    } ?: false
                }) {
                productVariant = variant
            }
        }
        return productVariant
    }

    private fun addToCart() {
        // Without loaded data, the method returns silently and logs nothing.
        val item = _productViewState.value.data ?: return
        // a product with variants needs a selected variant, and a sold out product cannot be added:
        // show the variants sheet again instead
        val productVariants = item.productVariants
        if ((!productVariants.isNullOrEmpty() && _productViewState.value.variantId.isNullOrEmpty()) || _productViewState.value.isSoldOut) {
            // StateFlow drops a value equal to the current one. Setting the flag to false and then
            // true makes the screen see a change, so the sheet reopens even if the flag was
            // already true.
            _productViewState.update {
                it.copy(
                    showVariantsBottomSheet = false
                )
            }
            _productViewState.update {
                it.copy(
                    showVariantsBottomSheet = true
                )
            }
            return
        }
        // The button is disabled and the spinner shown before the request is sent, so the screen
        // can block repeated taps while it runs.
        _productViewState.update {
            it.copy(
                isAddToCartLoading = true,
                addToCartButtonEnabled = false
            )
        }
        viewModelScope.launch {
            // variantId and productCartCount are read when the coroutine runs, not when the tap
            // happened.
            repository.addToCart(
                AddToCartRequest(
                    item.integrationId,
                    _productViewState.value.variantId,
                    item.branch.id,
                    _productViewState.value.productCartCount
                )
            // The collector clears the spinner for every response and, after a successful add,
            // fetches the cart again so isInCart and the quantity reflect the server's cart.
            ).collect(AddToCartCollector(this@ProductViewModel, item))
        }

        // The event is logged when the request is sent, before its outcome is known.
        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Product Added to Cart", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    /**
     * Opening an image also closes the variants sheet, so the image view is not covered by it.
     */
    private fun selectImage(image: BranchProduct.Image) {
        _productViewState.update {
            it.copy(
                isLoading = true
            )
        }
        viewModelScope.launch {
            _productViewState.update {
                it.copy(
                    selectedImage = image,
                    showVariantsBottomSheet = false,
                    isLoading = false
                )
            }
        }


        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Image Expanded", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    /**
     * Clearing selectedImage closes the enlarged image view.
     */
    private fun dismissImage() {
        viewModelScope.launch {
            _productViewState.update {
                it.copy(
                    selectedImage = null
                )
            }
        }
    }

    /**
     * Flips isFavorite before the request, and flips it back only when the wishlist call returns
     * an Error.
     */
    private fun toggleProductFavorite() {
        // With no product loaded, copy on null data does nothing.
        _productViewState.update {
            it.copy(
                data = it.data?.copy(
                    isFavorite = !it.data.isFavorite
                )
            )
        }

        viewModelScope.launch {
            // If data is null, no request is sent, which matches the flip above doing nothing.
            val item = _productViewState.value.data ?: return@launch
            wishListRepositoryImpl.toggleWishlist(
                ToggleWishlistRequest(
                    itemId = item.integrationId,
                    branchId = item.branch.id,
                    type = WishlistItem.TYPE_PRODUCT
                )
            ).collect { response ->
                if (response is ResponseResource.Error) {
                    // The value is flipped back only on an Error response; Success and other
                    // responses keep the optimistic value.
                    _productViewState.update {
                        it.copy(
                            data = it.data?.copy(
                                isFavorite = !it.data.isFavorite
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Flips isFavorite on every similar product with the clicked integrationId before the request,
     * and flips it back if the request fails.
     */
    private fun toggleProductFavorite(uiBranchProductItem: UiBranchProductItem) {
        _productViewState.update {
            it.copy(
                data = it.data?.copy(
                    similarProducts = it.data?.similarProducts!!.map { similarProduct ->
                        if (similarProduct.integrationId == uiBranchProductItem.integrationId) {
                            similarProduct.copy(
                                isFavorite = !similarProduct.isFavorite
                            )
                        } else {
                            similarProduct
                        }
                    }
                )
            )
        }

        viewModelScope.launch {
            // The request uses the clicked item's own ids and branch, not those of the product on
            // screen.
            wishListRepositoryImpl.toggleWishlist(
                ToggleWishlistRequest(
                    itemId = uiBranchProductItem.integrationId,
                    branchId = uiBranchProductItem.branch.id,
                    type = WishlistItem.TYPE_PRODUCT
                )
            ).collect { response ->
                if (response is ResponseResource.Error) {
                    _productViewState.update {
                        it.copy(
                            data = it.data?.copy(
                                similarProducts = it.data.similarProducts.map { similarProduct ->
                                    if (similarProduct.integrationId == uiBranchProductItem.integrationId) {
                                        similarProduct.copy(
                                            isFavorite = !similarProduct.isFavorite
                                        )
                                    } else {
                                        similarProduct
                                    }
                                }
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * A non-empty share URL already in the loaded data is reused without a request. Otherwise one
     * is fetched and a share spinner is shown.
     */
    private fun shareProduct() {
        if (!_productViewState.value.data?.shareUrl.isNullOrEmpty()) {
            _productViewState.update {
                it.copy(
                    shareProductUrl = it.data?.shareUrl
                )
            }
        } else {
            _productViewState.update {
                it.copy(
                    isShareLoading = true
                )
            }
            viewModelScope.launch {
                // Without loaded data, the request goes out with branch 0, an empty product id and
                // the PHYSICAL type.
                sharingRepository.getProductSharUrl(
                    branchId = _productViewState.value.data?.branch?.id ?: 0L,
                    productId = _productViewState.value.data?.integrationId ?: "",
                    productType = _productViewState.value.data?.productType
                        ?: ProductType.PHYSICAL
                ).collect { response ->
                    if (response is ResponseResource.Success) {
                        // Only Success and Error responses clear isShareLoading; any other
                        // response leaves the spinner on.
                        _productViewState.update {
                            it.copy(
                                isShareLoading = false,
                                shareProductUrl = response.data
                            )
                        }
                    } else if (response is ResponseResource.Error) {
                        // A null error message becomes empty text, and both callbacks of UiError
                        // just clear the error.
                        _productViewState.update {
                            it.copy(
                                isShareLoading = false,
                                error = UiError(response.error.message ?: "", ::dismissError, ::dismissError)
                            )
                        }
                    }
                }
            }
        }


        // Logged on both paths, the cached URL and the fetched one.
        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Share Product Clicked", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    /**
     * Clearing the URL after the screen has shared it keeps a later emission from opening the
     * share flow again.
     */
    private fun shareProductHandled() {
        _productViewState.update {
            it.copy(
                shareProductUrl = null
            )
        }
    }

    /**
     * The target is sent as a pair of (branch id, product id). The logged fields describe the
     * product on screen, not the clicked one.
     */
    private fun navigateToProduct(uiBranchProductItem: UiBranchProductItem) {
        _productViewState.update {
            it.copy(
                navigateToProduct = Pair(
                    uiBranchProductItem.branch.id,
                    uiBranchProductItem.integrationId
                )
            )
        }


        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Product Clicked", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    private fun navigateToProductHandled() {
        _productViewState.update {
            it.copy(navigateToProduct = null)
        }
    }

    /**
     * Both sheets are closed so the screen is not covered when it opens the cart for cartId.
     */
    private fun navigateToCart() {
        _productViewState.update {
            it.copy(
                navigateToCart = it.cartId,
                showVariantsBottomSheet = false,
                showSimilarProductsSheet = false
            )
        }


        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Cart Clicked", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    /**
     * Resets the one-shot cart navigation after the screen has acted on it.
     */
    private fun navigateToCartHandled() {
        _productViewState.update {
            it.copy(
                navigateToCart = null
            )
        }
    }

    /**
     * This follows the same pattern as navigateToCart, but targets checkout.
     */
    private fun navigateToCheckout() {
        _productViewState.update {
            it.copy(
                navigateToCheckout = it.cartId,
                showVariantsBottomSheet = false,
                showSimilarProductsSheet = false
            )
        }


        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Cart checked out", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    private fun navigateToCheckoutHandled() {
        _productViewState.update {
            it.copy(
                navigateToCheckout = null
            )
        }
    }

    /**
     * Lowers the flag once the screen has refreshed the cart sheet.
     */
    private fun updateCartSheetHandled() {
        _productViewState.update {
            it.copy(
                updateCartSheet = false
            )
        }
    }

    private fun onVariantsSheetDismiss() {
        _productViewState.update {
            it.copy(
                showVariantsBottomSheet = false
            )
        }
    }

    /**
     * Records that the user closed the similar products sheet, separately from the flag that shows
     * it.
     */
    private fun onDismissSimilarProductsSheet() {
        _productViewState.update {
            it.copy(
                showSimilarProductsSheet = false,
                userDismissedSimilarProductsSheet = true
            )
        }
    }

    private fun navigateToBranch() {
        // Digital products do not open a branch, and nothing is logged for them.
        if (_productViewState.value.data?.productType == ProductType.DIGITAL) return

        _productViewState.update {
            it.copy(
                navigateToBranch = it.data?.branch?.id
            )
        }


        val branch = _productViewState.value.data?.branch
        val data = _productViewState.value.data
        Analytics.logEvent(
            eventName = "Branch Clicked", parameters = mapOf(
                "Branch ID" to "${branch?.id}",
                "Branch Name" to branch?.name,
                "Store ID" to "${branch?.storeId}",
                "Store Name" to branch?.storeName,
                "Product ID" to data?.integrationId,
                "Product Name" to data?.name
            )
        )
    }

    private fun navigateToBranchHandled() {
        _productViewState.update {
            it.copy(
                navigateToBranch = null
            )
        }
    }

    /**
     * This is not dispatched from onEvent; because it is internal, only code in this module can
     * raise the flag.
     */
    internal fun navigateBack() {
        _productViewState.update {
            it.copy(
                navigateBack = true
            )
        }
    }

    /**
     * Both callbacks of each UiError built in this class point here, so dismissing or confirming
     * clears the error.
     */
    internal fun dismissError() {
        _productViewState.update {
            it.copy(
                error = null
            )
        }
    }
}
