/*
 * Runs a store (branch) screen. All screen state is one BranchViewState in a MutableStateFlow that
 * every handler replaces with copy, and the screen reads it through branchViewState. onEvent sends
 * each screen event to a handler. Loading a branch fetches its details, rebuilds the categories
 * when the branch id changes, starts paged product loading and then checks the cart count.
 * Selecting a category, a subcategory or a search, or clearing the category, cancels the running
 * product load, resets paging and fetches again with the current filter fields, while sorting only
 * reorders items already loaded. Favorite toggles flip a flag at once and then set it from the
 * wish list the server returns, and navigation and share values stay in state until the matching
 * Handled event sets them back to null.
 */
package com.zenrara.branches.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.branches.data.repository.SharingRepositoryImpl
import com.zenrara.branches.presentation.data.BranchEvents
import com.zenrara.branches.presentation.data.BranchViewState
import com.zenrara.branches.presentation.data.UiBranchCategoryItem
import com.zenrara.branches.presentation.data.UiBranchCategoryMapper
import com.zenrara.branches.presentation.data.UiBranchMapper
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.branches.presentation.data.UiBranchProductListMapper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import com.pridarex.kmmcommons.utils.CommonFlow
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BranchViewModel : ViewModel() {

    /**
     * The lazy repositories are built on first use. profileRepositoryImpl is built as soon as an
     * instance is constructed, since the init block collects from it.
     */
    internal val repository: BranchRepositoryImpl by lazy { BranchRepositoryImpl() }
    internal val wishListRepositoryImpl: WishlistRepositoryImpl by lazy { WishlistRepositoryImpl() }
    internal val profileRepositoryImpl: ProfileRepositoryImpl by lazy { ProfileRepositoryImpl() }
    private val sharingRepository: SharingRepositoryImpl by lazy { SharingRepositoryImpl() }
    internal val uiBranchMapper = UiBranchMapper()
    internal val uiBranchCategoryMapper = UiBranchCategoryMapper()

    internal val uiProductMapper = UiBranchProductListMapper()

    /**
     * Internal so code in this module can read and set it, while the screen observes only the
     * read-only branchViewState wrapper below.
     */
    internal val _branchViewState = MutableStateFlow(BranchViewState())
    val branchViewState: CommonFlow<BranchViewState> = _branchViewState.asCommonFlow()

    /**
     * Full category list of the branch loaded last. setCategory can narrow state.categories to one
     * entry, and clearSelectedCategory restores the full list from here.
     */
    internal val allCategories = arrayListOf<UiBranchCategoryItem>()
    /**
     * Set from the last successful cart-count answer and copied into state by navigateToCart, so
     * it is null until checkBranchCart has succeeded once.
     */
    internal var cartId: Long? = null
    /**
     * Holds only the latest product load, so clearProducts can cancel it before the filter
     * changes.
     */
    private var productsJob: Job? = null
    /**
     * Null until the first FilterProducts event, then keeps the last text for every later product
     * load, including loads after category changes.
     */
    private var searchText: String? = null
    /**
     * Never set together with selectedSubCategory: setCategory and setSubcategory each null the
     * other, and clearSelectedCategory nulls both.
     */
    private var selectedCategory: UiBranchCategoryItem? = null
    private var selectedSubCategory: UiBranchCategoryItem.UiBranchSubcategoryItem? = null

    /**
     * Prime status is requested once per view model. An error only sets the error, and a Success
     * sets isPrime.
     */
    init {
        viewModelScope.launch(Dispatchers.Default) {
            profileRepositoryImpl.getPrimeStatus(true).collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> {
                        _branchViewState.update {
                            it.copy(error = resource.error.toUiError())
                        }
                    }
                    is ResponseResource.Success -> {
                        _branchViewState.update {
                            // Both flags must be true. For example, primeEnabled true and isPrime
                            // false gives isPrime false in state.
                            it.copy(isPrime = resource.data.primeEnabled && resource.data.isPrime)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each event goes to exactly one handler. The handlers update state synchronously on the
     * caller's thread and move network work into coroutines on Dispatchers.Default.
     */
    fun onEvent(event: BranchEvents) {
        when (event) {
            is BranchEvents.LoadBranch -> loadBranch(event.branchId)
            is BranchEvents.OnCategorySelected -> setCategory(event.uiBranchCategoryItem)
            is BranchEvents.OnSubCategorySelected -> setSubcategory(event.uiBranchSubcategoryItem)
            is BranchEvents.OnCategoryCleared -> clearSelectedCategory()
            is BranchEvents.LoadMoreProducts -> loadMoreProducts()
            is BranchEvents.CheckBranchCart -> checkBranchCart()
            is BranchEvents.OnProductClicked -> navigateToProduct(event.uiBranchProductItem)
            is BranchEvents.OnProductClickHandled -> navigateToProductHandled()
            is BranchEvents.FilterProducts -> filterProducts(event.text)
            is BranchEvents.SortProductsAscendingOrder -> sortProductsAscendingOrder()
            is BranchEvents.SortProductsDescendingOrder -> sortProductsDescendingOrder()
            is BranchEvents.OnProductFavoriteClicked -> toggleProductFavorite(event.uiBranchProductItem)
            is BranchEvents.OnBranchFavoriteClicked -> toggleBranchFavorite()
            is BranchEvents.OnShareBranchClicked -> shareBranch()
            is BranchEvents.OnShareBranchHandled -> shareBranchHandled()
            is BranchEvents.OnCartClicked -> navigateToCart()
            is BranchEvents.OnCartClickHandled -> navigateToCartHandled()
        }
    }

    /**
     * Loading the same id again keeps the categories and only asks for the next page, if
     * canLoadMore allows it. The analytics event at the end is logged at call time, before any
     * answer arrives.
     */
    private fun loadBranch(branchId: Long) {
        // Categories are only rebuilt when a different branch is loaded
        val shouldUpdateBranchCategories = _branchViewState.value.data?.id != branchId
        _branchViewState.update {
            _branchViewState.value.copy(isLoading = true)
        }
        viewModelScope.launch(Dispatchers.Default) {
            repository.getBranchDetails(branchId).collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> {
                        _branchViewState.update {
                            it.copy(
                                isLoading = false,
                                error = resource.error.toUiError()
                            )
                        }
                    }
                    is ResponseResource.Success -> {
                        // The mapper's result may be null, which the ?.let below handles. Then
                        // data and isShareVisible keep their old values, while loading still ends
                        // and products and the cart are still requested.
                        val uiBranch = resource.data.let { uiBranchMapper.mapToUI(it) }
                        _branchViewState.update {
                            it.copy(isLoading = false)
                        }
                        uiBranch?.let {
                            _branchViewState.update {
                                it.copy(
                                    data = uiBranch,
                                    // A loaded store can be shared.
                                    isShareVisible = true,
                                )
                            }
                        }
                        // The flag was computed before the launch, so it compares against the
                        // branch shown when loadBranch was called, not against the data just set
                        // above.
                        if (shouldUpdateBranchCategories) {
                            val branchCategories = resource.data.categories.map {
                                uiBranchCategoryMapper.mapToUI(it)
                            }

                            // allCategories is refilled here. initialCategories gets only this
                            // load's list.
                            allCategories.clear()
                            // state.categories is given the allCategories list itself, so a later
                            // clear and addAll on allCategories also changes the list held in that
                            // state.
                            allCategories.addAll(branchCategories)
                            _branchViewState.update {
                                it.copy(
                                    categories = allCategories,
                                )
                            }

                            // clearProducts cancels any running load and resets the list state, so
                            // the loadMoreProducts that follows asks for pages of the new branch.
                            clearProducts()
                            loadMoreProducts()
                        } else {
                            loadMoreProducts()
                        }
                        // The store's cart button follows the loaded branch's cart.
                        checkBranchCart()
                    }
                }
            }
        }

        // Logged for every loadBranch call, whether or not the details load.
        Analytics.logEvent(
            "Store Clicked", mapOf(
                "Branch ID" to branchId.toString()
            )
        )
    }

    /**
     * Every product load goes through this guard. When productsListState reports canLoadMore
     * false, nothing is requested.
     */
    internal fun loadMoreProducts() {
        if (_branchViewState.value.productsListState.canLoadMore) {
            loadAllBranchProducts()
        }
    }

    /**
     * Marks the list as loading, then requests the page held in productsListState for the current
     * filters. A success appends the mapped items, and an error gives the list state the message
     * and a retry action.
     */
    private fun loadAllBranchProducts() {
        _branchViewState.update { currentState ->
            if (currentState.productsListState.page == 1) {
                _branchViewState.value.copy(
                    productsListState = _branchViewState.value.productsListState.setLoading(),
                    isProductsLoading = true
                )
            } else {
                _branchViewState.value.copy(productsListState = _branchViewState.value.productsListState.setLoading())
            }
        }
        // The job is stored so clearProducts can cancel it. A later call overwrites the reference
        // without cancelling the earlier job.
        productsJob = viewModelScope.launch(Dispatchers.Default) {
            // Branch id 0 is sent when no branch data is loaded. The category filter is the first
            // subcategory of selectedCategory, else selectedCategory's id, else
            // selectedSubCategory's id. Example: category 7 with subcategories [12, 15] sends 12,
            // the one setCategory marks; category 7 with no subcategories sends 7; with nothing
            // selected, null is sent. The page is read inside the coroutine, after setLoading.
            repository.getAllBranchProducts(
                branchId = _branchViewState.value.data?.id ?: 0,
                categoryId = selectedCategory?.subCategories?.firstOrNull()?.id
                    ?: selectedCategory?.id ?: selectedSubCategory?.id,
                searchText = searchText,
                storeId = _branchViewState.value.data?.storeId,
                page = _branchViewState.value.productsListState.page
            )
                .collect { resources ->
                    when (resources) {
                        is ResponseResource.Error -> {
                            // The retry lambda calls loadAllBranchProducts directly, so a retry
                            // skips the canLoadMore check in loadMoreProducts.
                            _branchViewState.update {
                                it.copy(
                                    productsListState = it.productsListState.setError(
                                        resources.error.message ?: "",
                                    ) { loadAllBranchProducts() },
                                    isProductsLoading = false,
                                )
                            }
                        }

                        is ResponseResource.Success -> {
                            // The response's canLoadMore decides whether the next loadMoreProducts
                            // fetches another page. isLoading is also cleared here, so the first
                            // product page ends the branch loading flag as well.
                            val items = resources.data.data.map {
                                uiProductMapper.mapToUI(it)
                            }

                            _branchViewState.update {
                                it.copy(
                                    productsListState = it.productsListState.appendData(
                                        items,
                                        resources.data.canLoadMore,
                                    ),
                                    isLoading = false,
                                    isProductsLoading = false
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Products are cancelled and reset before the filter changes, so no answer for the old filter
     * is collected into the new list. The chosen category becomes the only entry in
     * state.categories, and its subcategories become the subcategory row.
     */
    private fun setCategory(uiBranchCategoryItem: UiBranchCategoryItem) {
        clearProducts()
        selectedCategory = uiBranchCategoryItem
        selectedSubCategory = null
        _branchViewState.update {
            // Items are changed in place with apply, so objects shared with allCategories carry
            // the same isSelected flags. The filter then keeps only the match: [3, 7, 9] with 7
            // chosen leaves [7]. A null categories list stays null.
            val newCategories = _branchViewState.value.categories?.map { category ->
                category.apply {
                    isSelected = id == uiBranchCategoryItem.id
                }
            }?.filter { category -> category.isSelected }

            val newSubcategories =
                uiBranchCategoryItem.subCategories.map { it.apply { isSelected = false } }
            // The first subcategory is marked because loadAllBranchProducts sends that
            // subcategory's id while a category is selected.
            newSubcategories.firstOrNull()?.apply { isSelected = true }

            _branchViewState.value.copy(
                categories = newCategories,
                subCategories = newSubcategories
            )
        }

        loadMoreProducts()

        // Logged after the load starts. When data is null, the id fields become the string "null"
        // through toString on a nullable value.
        Analytics.logEvent(
            "Store Industry Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName,
                "Category ID" to uiBranchCategoryItem.id.toString()
            )
        )
    }

    /**
     * Switches the filter to one subcategory. selectedCategory is nulled, so loadAllBranchProducts
     * sends selectedSubCategory's id.
     */
    private fun setSubcategory(uiBranchSubcategoryItem: UiBranchCategoryItem.UiBranchSubcategoryItem) {
        clearProducts()
        selectedCategory = null
        selectedSubCategory = uiBranchSubcategoryItem
        _branchViewState.update {
            // First pass: in every category, all subcategories are unmarked, then the selected
            // category's first subcategory is marked again. map is used here only for its side
            // effect.
            val newCategories = _branchViewState.value.categories?.map { category ->
                category.apply {
                    subCategories.map { it.isSelected = false }
                    if (category.isSelected) {
                        subCategories.firstOrNull()?.isSelected = true
                    }
                }
            }

            // This pass runs last and marks only the clicked id, so where these are the same
            // objects as in the category lists, it decides their final flag. Example: for row [12,
            // 15], clicking 15 leaves 12 unmarked and 15 marked.
            val newSubcategories = _branchViewState.value.subCategories?.map { subCategory ->
                subCategory.apply {
                    isSelected = id == uiBranchSubcategoryItem.id
                }
            }

            _branchViewState.value.copy(
                categories = newCategories,
                subCategories = newSubcategories
            )
        }

        loadMoreProducts()

        Analytics.logEvent(
            "Store Sub-Industry Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName,
                "Sub Category ID" to uiBranchSubcategoryItem.id.toString()
            )
        )
    }

    /**
     * Undoes the narrowing done by setCategory. The full list returns from allCategories with all
     * flags cleared, the subcategory row is emptied, and products reload with no category filter.
     * searchText is kept.
     */
    private fun clearSelectedCategory() {
        clearProducts()
        selectedCategory = null
        selectedSubCategory = null
        _branchViewState.update {
            val interesectedCategories = allCategories.map {
                it.apply {
                    isSelected = false
                }
            }
            _branchViewState.value.copy(categories = interesectedCategories, subCategories = emptyList())
        }

        loadMoreProducts()
    }

    /**
     * The old load is cancelled before the reset, so its later answers are not collected into the
     * reset list.
     */
    private fun clearProducts() {
        productsJob?.cancel()
        _branchViewState.update {
            _branchViewState.value.copy(
                productsListState = _branchViewState.value.productsListState.resetAndInvalidate()
            )
        }
    }

    /**
     * Both analytics events below are logged on every call, with the same fields.
     */
    private fun filterProducts(text: String) {
        searchText = text
        clearProducts()
        loadMoreProducts()
        Analytics.logEvent(
            "Store Search Bar Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName,
                "Search Term" to text
            )
        )
        Analytics.logEvent(
            "Store Search Performed", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName,
                "Search Term" to text
            )
        )
    }

    /**
     * Returns early when no branch is loaded. The button shows only for a count above 0, so a
     * count of 0 hides it while cartId is still updated.
     */
    private fun checkBranchCart() {
        viewModelScope.launch(Dispatchers.Default) {
            val branchId = _branchViewState.value.data?.id ?: return@launch

            repository.getNumberOfCartItemsByByBranchId(branchId)
                .collect { resource ->
                    when (resource) {
                        is ResponseResource.Error -> {
                            _branchViewState.update {
                                it.copy(error = resource.error.toUiError())
                            }
                        }
                        is ResponseResource.Success -> {
                            // The count's id is the store's cart, which the cart button opens.
                            cartId = resource.data.id
                            _branchViewState.update {
                                it.copy(cartCount = resource.data.count, isCartVisible = resource.data.count > 0)
                            }
                        }
                    }
                }
        }
    }

    /**
     * isLoading is set before the sort starts on Dispatchers.Default and is cleared by the same
     * update that stores the new order. Nothing is fetched, and items from pages loaded later are
     * not reordered by this call.
     */
    private fun sortProductsAscendingOrder() {
        _branchViewState.update {
            _branchViewState.value.copy(isLoading = true)
        }
        viewModelScope.launch(Dispatchers.Default) {
            _branchViewState.update {
                // sortedWith is stable, so sorting by sold-out second puts available items first
                // and keeps price order within each group. For example, [B 20 available, A 10
                // sold out, C 5 available] sorts by price to C, A, B and then to C, B, A. Only
                // items already in productsListState.data are reordered.
                val sortedProducts =
                    _branchViewState.value.productsListState.data.sortedWith(AscendingPriceComparator())
                        .sortedWith(AscendingSoldOutComparator())

                _branchViewState.value.copy(
                    productsListState = _branchViewState.value.productsListState.updateData(
                        sortedProducts
                    ),
                    isLoading = false
                )
            }
        }
        // Both sort directions log the same "Filter Clicked" event with the same fields, so the
        // event does not record the direction.
        Analytics.logEvent(
            "Filter Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName
            )
        )
    }

    /**
     * Same loading steps as sortProductsAscendingOrder; only the price comparator differs.
     */
    private fun sortProductsDescendingOrder() {
        _branchViewState.update {
            _branchViewState.value.copy(isLoading = true)
        }
        viewModelScope.launch(Dispatchers.Default) {
            _branchViewState.update {
                // Same two-pass stable sort as the ascending version. Prices descend within each
                // group, and available items still come first.
                val sortedProducts =
                    _branchViewState.value.productsListState.data.sortedWith(DescendingPriceComparator())
                        .sortedWith(AscendingSoldOutComparator())
                _branchViewState.value.copy(
                    productsListState = _branchViewState.value.productsListState.updateData(
                        sortedProducts
                    ),
                    isLoading = false
                )
            }
        }
        Analytics.logEvent(
            "Filter Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName
            )
        )
    }

    private fun toggleBranchFavorite() {
        // The flag flips at once; the Success branch then takes it from the wish list the server
        // answers. An error only sets the error and leaves the flag as it is.
        _branchViewState.update {
            val data = _branchViewState.value.data?.let { it.copy(isFavorite = !it.isFavorite) }
            _branchViewState.value.copy(data = data)
        }
        viewModelScope.launch(Dispatchers.Default) {
            // branch is read after the flip, so its storeId and id are those of the branch shown.
            // With no branch loaded, nothing is sent and the flip changed nothing, because data
            // stayed null.
            val branch = _branchViewState.value.data ?: return@launch

            wishListRepositoryImpl.toggleWishlist(
                ToggleWishlistRequest(
                    itemId = branch.storeId.toString(),
                    branchId = branch.id,
                    type = WishlistItem.TYPE_STORE
                )
            ).collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> {
                        _branchViewState.update {
                            it.copy(error = resource.error.toUiError())
                        }
                    }
                    is ResponseResource.Success -> {
                        _branchViewState.update { currentState ->
                            val data = currentState.data?.copy(isFavorite = resource.data.any { it.itemId == branch.storeId.toString() && it.branchId == branch.id })
                            currentState.copy(data = data)
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips every loaded item that shares the clicked integrationId to the negation of the clicked
     * item's own flag, then sends the toggle. A Success resets those items from the server list,
     * and an Error leaves the flipped flag.
     */
    private fun toggleProductFavorite(uiBranchProductItem: UiBranchProductItem) {
        _branchViewState.update {
            val items =
                _branchViewState.value.productsListState.data.map { item ->
                    if (uiBranchProductItem.integrationId == item.integrationId) {
                        item.copy(isFavorite = !uiBranchProductItem.isFavorite)
                    } else {
                        item
                    }
                }
            _branchViewState.value.copy(
                productsListState = _branchViewState.value.productsListState.updateData(items)
            )
        }
        viewModelScope.launch(Dispatchers.Default) {
            // itemId is the product's integrationId, while branchId comes from the loaded branch
            // rather than from the product's branch field.
            wishListRepositoryImpl.toggleWishlist(
                ToggleWishlistRequest(
                    itemId = uiBranchProductItem.integrationId,
                    branchId = _branchViewState.value.data!!.id,
                    type = WishlistItem.TYPE_PRODUCT
                )
            ).collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> {
                        _branchViewState.update {
                            it.copy(error = resource.error.toUiError())
                        }
                    }
                    is ResponseResource.Success -> {
                        // toggle favorite for product
                        _branchViewState.update { currentState ->
                            val items =
                                _branchViewState.value.productsListState.data.map { item ->
                                    if (uiBranchProductItem.integrationId == item.integrationId) {
                                        // Matched on both integrationId and the item's own branch
                                        // id, so an entry for the same product in another branch
                                        // does not mark it.
                                        item.copy(isFavorite = resource.data.any { it.itemId == item.integrationId && it.branchId == item.branch.id })
                                    } else {
                                        item
                                    }
                                }
                            currentState.copy(
                                productsListState = currentState.productsListState.updateData(items)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A share URL already in the branch data is published at once, with no request. Otherwise
     * isShareLoading is set and the URL is fetched. The analytics event is logged in both cases at
     * call time.
     */
    private fun shareBranch() {
        val shareUrl = _branchViewState.value.data?.shareUrl
        if (!shareUrl.isNullOrEmpty()) {
            _branchViewState.update { currentState ->
                _branchViewState.value.copy(shareBranchUrl = currentState.data?.shareUrl)
            }
        } else {
            _branchViewState.update {
                _branchViewState.value.copy(isShareLoading = true)
            }

            viewModelScope.launch(Dispatchers.Default) {
                // Branch id 0 is sent when no branch is loaded. Every emission clears
                // isShareLoading before its result is applied.
                sharingRepository.getBranchSharUrl(_branchViewState.value.data?.id ?: 0)
                    .collect { resource ->
                        _branchViewState.update {
                            // The first answer ends the loading.
                            it.copy(isShareLoading = false)
                        }

                        when (resource) {
                            is ResponseResource.Error -> _branchViewState.update {
                                it.copy(error = resource.error.toUiError())
                            }
                            is ResponseResource.Success -> _branchViewState.update {
                                it.copy(shareBranchUrl = resource.data)
                            }
                        }
                    }
            }
        }

        Analytics.logEvent(
            "Share Store Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName
            )
        )
    }

    /**
     * The pair is the product's branch id and its integrationId. It stays in state until
     * OnProductClickHandled sets it back to null.
     */
    private fun navigateToProduct(uiBranchProductItem: UiBranchProductItem) {
        _branchViewState.update {
            _branchViewState.value.copy(
                navigateToProduct = uiBranchProductItem.branch.id to uiBranchProductItem.integrationId
            )
        }

        Analytics.logEvent(
            "Product Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName,
                "Product ID" to uiBranchProductItem.integrationId,
                "Product Name" to uiBranchProductItem.name
            )
        )
    }

    private fun navigateToProductHandled() {
        _branchViewState.update {
            _branchViewState.value.copy(
                navigateToProduct = null
            )
        }
    }

    /**
     * Publishes cartId, which is null before the first successful cart check. OnCartClickHandled
     * clears it.
     */
    private fun navigateToCart() {
        _branchViewState.update {
            _branchViewState.value.copy(
                navigateToCart = cartId
            )
        }

        Analytics.logEvent(
            "Cart Clicked", mapOf(
                "Branch ID" to _branchViewState.value.data?.id.toString(),
                "Branch Name" to _branchViewState.value.data?.name,
                "Store ID" to _branchViewState.value.data?.storeId.toString(),
                "Store Name" to _branchViewState.value.data?.storeName
            )
        )
    }

    private fun navigateToCartHandled() {
        _branchViewState.update {
            _branchViewState.value.copy(
                navigateToCart = null
            )
        }
    }

    /**
     * Only shareBranchUrl is cleared. data.shareUrl stays, so a later share with a non-empty
     * cached URL publishes it without a request.
     */
    private fun shareBranchHandled() {
        _branchViewState.update {
            _branchViewState.value.copy(
                shareBranchUrl = null
            )
        }
    }

    /**
     * Also clears the error, because this is the back action passed to every UiError that
     * toUiError builds.
     */
    internal fun navigateBack() {
        _branchViewState.update {
            _branchViewState.value.copy(
                navigateBack = true,
                error = null
            )
        }
    }

    /** The error as the screen shows it: dismiss it, or leave the store. */
    private fun Throwable.toUiError() = UiError(message ?: "", ::dismissError, ::navigateBack)

    /**
     * The dismiss action of every UiError built here. Only error changes.
     */
    internal fun dismissError() {
        _branchViewState.update {
            _branchViewState.value.copy(
                error = null
            )
        }
    }
}
