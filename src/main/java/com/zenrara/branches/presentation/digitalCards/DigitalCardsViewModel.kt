/*
 * Loads digital card products, keeps them in one observable UI state and lets the screen filter
 * and open them. Loading starts in init: the repository's flow is collected off the main thread,
 * and each result is written into _uiState. A success maps items into UI models and keeps the full
 * list in products. Search then filters from that full list, so clearing a query restores
 * everything. A product click stores navigation arguments in the state until the screen reports it
 * handled them.
 */
package com.zenrara.branches.presentation.digitalCards

import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.branches.presentation.data.UiBranchProductMapper
import com.zenrara.core.utilities.network.ResponseResource
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DigitalCardsViewModel: ViewModel() {

    private val repository by lazy { BranchRepositoryImpl() }

    private val _uiState = MutableStateFlow(DigitalCardsUiState())
    val uiState = _uiState

    // Full, unfiltered list used as the source for search filtering
    private var products = listOf<UiBranchProductItem>()

    init {
        getProducts()
    }

    fun onEvent(
        event: DigitalCardsEvents,
    ) {
        when (event) {
            is DigitalCardsEvents.OnProductClick -> navigateToProduct(event.product)
            is DigitalCardsEvents.OnSearchQueryChange -> updateSearchQuery(event.query)
            // The StateFlow keeps holding its latest navigation arguments, so the screen must send
            // this after navigating or the same product is opened again.
            DigitalCardsEvents.OnProductClickHandled -> navigateToProductHandled()
            // Starts a fresh collection; any earlier error message stays in the state until a
            // Success sets error to null.
            DigitalCardsEvents.Retry -> getProducts()
            DigitalCardsEvents.OnClearSearch -> updateSearchQuery("")
        }
    }

    private fun getProducts() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.Default) {
            repository.getDigitalCards().collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> {
                        _uiState.update { it.copy(isLoading = false, error = resource.error.message) }
                    }

                    is ResponseResource.Success -> {
                        val data = resource.data.map { UiBranchProductMapper().mapToUI(it) }
                        products = data.toMutableList()
                        // isEmpty describes the unfiltered list, so a search with no matches
                        // leaves it false.
                        _uiState.update { it.copy(products = data, isLoading = false, isEmpty = data.isEmpty(), error = null) }
                        // Re-applies any query typed before the list arrived.
                        updateSearchQuery(_uiState.value.query)
                    }
                }
            }
        }
    }

    private fun navigateToProductHandled() {
        _uiState.update { it.copy(navigateToProduct = null) }
    }

    /**
     * A blank query restores the full list; for example, "car" keeps an item whose English name is
     * "Gift Card", since matching ignores case.
     */
    private fun updateSearchQuery(query: String) {
        _uiState.update { state ->
            state.copy(
                products = if (query.isBlank()) products
                           else products.filter {
                                // Either name may match, so a query in Arabic or in English finds
                                // the same item.
                                it.nameArabic.contains(query, true) || it.nameEnglish.contains(query, true)
                           },
                query = query
            )
        }
    }

    private fun navigateToProduct(product: UiBranchProductItem) = _uiState.update {
        it.copy(
            navigateToProduct = DigitalCardsUiState.ProductNavigatorArgs(
                productId = product.integrationId,
                branchId = product.branch.id
            )
        )
    }
}
