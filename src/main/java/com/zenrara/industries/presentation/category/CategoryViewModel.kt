/*
 * Drives a category screen by keeping all screen state in one StateFlow and turning events from
 * onEvent into state changes and repository loads. Setting a category stores its id and name and
 * loads its subcategories. SubCategoriesFlowCollector then selects the first subcategory and calls
 * getProducts, and ProductsFlowCollector writes the products result back. A favorite toggle flips
 * the item at once and leaves any rollback to FavoriteToggleFlowCollector. Navigation and
 * permission prompts are state flags that the UI resets by sending the matching handled, granted
 * or denied event.
 */
package com.zenrara.industries.presentation.category

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenrara.industries.data.repository.IndustriesRepositoryImpl
import com.zenrara.industries.presentation.data.UiNearestProductDetailsItem
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.zenrara.wishlist.domain.model.WishlistItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CategoryViewModel(
    private val industriesRepository: IndustriesRepositoryImpl = IndustriesRepositoryImpl(),
    private val wishlistRepository: WishlistRepositoryImpl = WishlistRepositoryImpl(),
) : ViewModel() {

    /**
     * Internal rather than private so the collector classes in this module can write load results
     * straight into the state.
     */
    internal val _uiState = MutableStateFlow(CategoryUiState())
    val uiState: StateFlow<CategoryUiState> = _uiState.asStateFlow()

    /**
     * Holds the running products collection, which getProducts cancels before launching the next
     * one, so an earlier load stops delivering results once a newer one starts.
     */
    private var productsJob: Job? = null

    private fun setCategory(
        categoryId: Long,
        categoryName: String?,
    ) {
        _uiState.update {
            it.copy(
                id = categoryId,
                name = categoryName.orEmpty(),
            )
        }
        // The subcategory load reads the id written just above, so the state update has to come
        // first.
        getSubCategories()
    }

    fun onEvent(event: CategoryEvents) {
        when (event) {
            is CategoryEvents.SetCategory -> setCategory(event.categoryId, event.categoryName)
            CategoryEvents.OnAskForLocationPermission -> askForLocationPermission()
            // A grant clears the prompt flag, records the permission and reloads products, while a
            // denial only records it.
            CategoryEvents.OnLocationPermissionGranted -> reloadContent()
            CategoryEvents.OnLocationPermissionDenied -> updateLocationPermission()
            is CategoryEvents.OnSubCategorySelected -> updateSelectedSubCategory(event.subCategory)
            CategoryEvents.Retry -> getProducts()
            // Navigation flags are one-shot. The UI consumes them and sends the matching Handled
            // event to reset them, or the state would keep requesting navigation.
            CategoryEvents.OnSetLocation -> navigateToLocation()
            CategoryEvents.OnSetLocationHandled -> navigateToLocationHandled()
            CategoryEvents.ToggleFavoriteErrorShown -> toggleFavoriteErrorShown()
            CategoryEvents.OnProductClickHandled -> navigateToProductHandled()
            is CategoryEvents.OnProductClick -> navigateToProduct(event.product)
            is CategoryEvents.OnToggleFavorite -> toggleProductFavorite(event.product)
        }
    }

    private fun toggleProductFavorite(product: UiNearestProductDetailsItem) {
        // This snapshot is taken before the optimistic flip and handed to the collector, so an
        // error can restore the list as it was.
        val originalList = _uiState.value.products

        // flip the favorite flag locally before the request completes
        _uiState.update {
            val list = it.products.toMutableList()
            // indexOf matches by equality. If the product is not found (-1), the list stays
            // unchanged but the request is still sent.
            val index = list.indexOf(product)
            if (index >= 0) list[index] = product.copy(isFavorite = !product.isFavorite)
            it.copy(products = list)
        }

        viewModelScope.launch {
            // Success leaves the flipped value in place, and only an error emission changes the
            // state again.
            wishlistRepository
                .toggleWishlist(
                    ToggleWishlistRequest(
                        itemId = product.integrationId,
                        branchId = product.branchId,
                        type = WishlistItem.TYPE_PRODUCT,
                    )
                )
                .collect(
                    FavoriteToggleFlowCollector(
                        viewModel = this@CategoryViewModel,
                        originalList = originalList,
                    )
                )
        }
    }

    private fun updateSelectedSubCategory(subCategory: UiSubCategory?) {
        // Selecting the subcategory that is already selected (an equal value) does nothing, so no
        // duplicate load starts.
        if (subCategory != _uiState.value.selectedSubCategory) {
            _uiState.update {
                it.copy(
                    selectedSubCategory = subCategory,
                    isListLoading = true,
                )
            }
            getProducts()
        }
    }

    private fun navigateToProduct(product: UiNearestProductDetailsItem) {
        _uiState.update {
            val productNavigatorArgs =
                CategoryUiState.ProductNavigatorArgs(
                    productId = product.integrationId,
                    branchId = product.branchId,
                )
            it.copy(navigateToProduct = productNavigatorArgs)
        }
    }

    private fun navigateToProductHandled() {
        _uiState.update { it.copy(navigateToProduct = null) }
    }

    private fun toggleFavoriteErrorShown() {
        _uiState.update { it.copy(toggleFavoriteError = null) }
    }

    private fun navigateToLocation() {
        _uiState.update { it.copy(navigateToLocation = true) }
    }

    private fun navigateToLocationHandled() {
        _uiState.update { it.copy(navigateToLocation = false) }
    }

    private fun reloadContent() {
        _uiState.update {
            it.copy(
                askForLocationPermission = false,
                isLocationPermissionGranted = true,
            )
        }
        getProducts()
    }

    private fun askForLocationPermission() {
        _uiState.update { it.copy(askForLocationPermission = true) }
    }

    private fun updateLocationPermission() {
        _uiState.update {
            it.copy(
                askForLocationPermission = false,
                isLocationPermissionGranted = false,
            )
        }
    }

    @VisibleForTesting
    internal fun getProducts() {
        // Clearing products and isEmpty first removes the previous results and the empty state
        // while the new load runs.
        _uiState.update {
            it.copy(
                products = emptyList(),
                isEmpty = false,
            )
        }

        productsJob?.cancel()
        productsJob = viewModelScope.launch {
            // The selection is read when the coroutine runs. With no selection, for example after
            // an empty subcategory list, -1L is sent.
            val categoryId = _uiState.value.selectedSubCategory?.id ?: -1L
            industriesRepository
                .getFilteredProducts(industryId = categoryId)
                .collect(ProductsFlowCollector(viewModel = this@CategoryViewModel))
        }
    }

    private fun getSubCategories() {
        // isLoading stays true until a subcategory error or the products result clears it.
        _uiState.update { it.copy(isLoading = true) }

        viewModelScope.launch {
            val industryId = _uiState.value.id
            industriesRepository
                .getSubIndustries(
                    industryId = industryId,
                    page = 1,
                    pageCount = 40,
                )
                .collect(SubCategoriesFlowCollector(viewModel = this@CategoryViewModel))
        }
    }
}
