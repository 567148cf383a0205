/*
 * Runs a search screen whose whole state is one SearchUiState flow, changed by copying new values
 * into it. Each UI action comes in through onEvent, which hands it to one private handler. At
 * construction it loads suggestion content: saved history, then categories, then trending stores.
 * Submitting a query adds it to a history saved as JSON in local storage, resets both result lists
 * and starts the product search and the paged store search, each in its own cancellable job.
 * Navigation requests are one-shot fields: a click event sets one and the matching Handled event
 * clears it. A product's favorite flag is flipped at once and put back if the wishlist call fails.
 */
package com.zenrara.search.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.data.repository.IndustriesRepositoryImpl
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.common.LocationPermissionNotGrantedException
import com.zenrara.search.data.repository.SearchRepositoryImpl
import com.zenrara.search.presentation.data.CategoriesMapper
import com.zenrara.search.presentation.data.SearchEvents
import com.zenrara.search.presentation.data.SearchScreenState
import com.zenrara.search.presentation.data.SearchTab
import com.zenrara.search.presentation.data.SearchUiState
import com.zenrara.search.presentation.data.TrendingStoresMapper
import com.zenrara.search.presentation.data.UiBranchMapper
import com.zenrara.search.presentation.data.UiCategoryItem
import com.zenrara.search.presentation.data.UiProductItem
import com.zenrara.search.presentation.data.UiProductMapper
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.domain.model.ToggleWishlistRequest
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.json

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Key under which the search history is stored as one JSON-encoded string.
 */
private const val SEARCH_HISTORY_KEY = "search_history"

/**
 * The defaults build new repository instances and use the LocalStorage object, but callers can
 * pass others.
 */
class SearchViewModel(
    private val searchRepository: SearchRepositoryImpl = SearchRepositoryImpl(),
    private val industriesRepository: IndustriesRepositoryImpl = IndustriesRepositoryImpl(),
    private val wishlistRepository: WishlistRepositoryImpl = WishlistRepositoryImpl(),
    private val localStorage: LocalStorage = LocalStorage
) : ViewModel() {
    /**
     * Every change goes through update, which applies a copy atomically, so writes from concurrent
     * coroutines do not overwrite each other.
     */
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * Starts as a plain, unstarted Job so that cancel() can be called without a null check before
     * any autocomplete has run.
     */
    private var autoCompleteJob: Job = Job()

    /**
     * Hold the running searches so that a new request or clearing the text can cancel them before
     * a stale response reaches the state.
     */
    private var productsJob: Job? = null
    private var storesJob: Job? = null

    init {
        loadSuggestion()
    }

    /**
     * Each event calls exactly one handler. LoadStoreNextPage reuses getStores, which fetches
     * whatever page storeListUiState holds, and a granted location permission reloads all content.
     */
    fun onEvent(event: SearchEvents) {
        when (event) {
            SearchEvents.OnProductClickHandled -> navigateToProductHandled()
            is SearchEvents.OnProductClick -> navigateToProduct(event.uiProductItem)
            is SearchEvents.OnTabClick -> updateSelectedTab(event.tab)
            is SearchEvents.SetSearchQuery -> updateSearchQuery(event.query)
            is SearchEvents.SubmitSearch -> submitSearch(event.query)
            SearchEvents.ClearSearchText -> clearSearchText()
            SearchEvents.ClearHistory -> clearHistory()
            is SearchEvents.RemoveFromHistory -> removeFromSearchHistory(event.searchHistory)
            SearchEvents.LoadStoreNextPage -> getStores()
            is SearchEvents.ToggleProductFavorite -> toggleProductFavorite(event.uiProductItem)
            SearchEvents.ToggleProductFavoriteErrorShown -> updateProductFavoriteError()
            is SearchEvents.OnCategoryClick -> navigateToCategory(event.category)
            SearchEvents.OnCategoryClickHandled -> navigateToCategoryHandled()
            is SearchEvents.OnStoreClick -> navigateToStore(event.id)
            SearchEvents.OnStoreClickHandled -> navigateToStoreHandled()
            SearchEvents.OnAskForLocationPermission -> askForLocationPermission()
            SearchEvents.OnLocationPermissionDenied -> updateLocationPermission()
            SearchEvents.OnLocationPermissionGranted -> reloadContent()
            SearchEvents.OnSetLocation -> navigateToLocation()
            SearchEvents.OnSetLocationHandled -> navigateToLocationHandled()
        }
    }

    /**
     * Suspends until the repository flow completes, which lets loadSuggestion wait on it with
     * join. Only Success emissions are applied, so on an error the categories keep their earlier
     * value.
     */
    private suspend fun getCategories() = industriesRepository.getGroupedIndustries().collect {
        if (it is ResponseResource.Success) {
            _uiState.update { state ->
                val categories = CategoriesMapper().mapToUI(it.data)
                // The search bar's placeholder cycles through their names, which takes at least one.
                state.copy(
                    categories = categories,
                    animateSearchbar = categories.isNotEmpty()
                )
            }
        }
    }

    /**
     * Like getCategories: suspends until the flow ends, and only a Success replaces trendingList.
     */
    private suspend fun getTrendingStores() = searchRepository.getTrendingStores().collect { resource ->
        if (resource is ResponseResource.Success) {
            _uiState.update { it.copy(trendingList = TrendingStoresMapper().mapToUI(resource.data)) }
        }
    }

    /**
     * The list shows loading and loses its old error before any request starts. A null query is
     * searched as an empty string.
     */
    private fun getProducts() {
        _uiState.update {
            it.copy(productListUiState = it.productListUiState.copy(isLoading = true, error = null))
        }
        productsJob?.cancel()
        productsJob = viewModelScope.launch {
            // The query is read inside the coroutine, so the job searches with whatever query the
            // state holds when it starts.
            searchRepository.searchForProducts(_uiState.value.query.orEmpty()).collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> _uiState.update {
                        // The error carries a reference to getProducts as its retry action. The
                        // permission flag becomes false only for
                        // LocationPermissionNotGrantedException; any other error sets it to true.
                        it.copy(
                            productListUiState = it.productListUiState.copy(
                                isLoading = false,
                                error = SearchUiState.ProductsUiState.Error(
                                    resource.error.message.orEmpty(),
                                    ::getProducts
                                )
                            ),
                            isLocationPermissionGranted = resource.error !is LocationPermissionNotGrantedException
                        )
                    }

                    is ResponseResource.Success -> {
                        // Replaces the product list rather than appending to it, and an empty
                        // result sets isEmpty so the screen can tell "no matches" apart from "not
                        // loaded".
                        _uiState.update {
                            it.copy(
                                productListUiState = it.productListUiState.copy(
                                    products = UiProductMapper().mapToUI(resource.data),
                                    isEmpty = resource.data.isEmpty(),
                                    isLoading = false,
                                    error = null
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private fun getStores() {
        // When canLoadMore is false this call does nothing at all, not even set the loading state,
        // so extra next-page events at the end of the list are ignored.
        if (_uiState.value.storeListUiState.canLoadMore) {
            _uiState.update {
                it.copy(storeListUiState = it.storeListUiState.setLoading())
            }
            storesJob?.cancel()
            storesJob = viewModelScope.launch {
                // The page number comes from storeListUiState, and appendData adds the new
                // branches to the ones already loaded.
                searchRepository.searchForBranches(
                    query = _uiState.value.query.orEmpty(),
                    page = _uiState.value.storeListUiState.page
                ).collect { resource ->
                    when (resource) {
                        is ResponseResource.Error -> _uiState.update {
                            // Retrying calls getStores again, which asks again for the page still
                            // held in the state.
                            it.copy(
                                storeListUiState = it.storeListUiState.setError(
                                    message = resource.error.message.orEmpty(),
                                    retry = ::getStores
                                )
                            )
                        }

                        is ResponseResource.Success -> _uiState.update {
                            it.copy(
                                storeListUiState = it.storeListUiState.appendData(
                                    list = UiBranchMapper().mapToUI(resource.data.data),
                                    canLoadMore = resource.data.canLoadMore
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips the flag in the list at once, then sends the request. Example: an item with isFavorite
     * false at index 2 is replaced by a copy with true at index 2.
     */
    private fun toggleProductFavorite(product: UiProductItem) {
        // Snapshot taken before the flip. A failed request restores this whole list, which also
        // undoes any other change made to the list since then.
        val currentProductItems = _uiState.value.productListUiState.products
        _uiState.update {
            val items = it.productListUiState.products.toMutableList()
            // indexOf matches by equals. If the item is no longer in the list (say a new search
            // replaced it), the list stays as it is but the request is still sent.
            val index = items.indexOf(product)
            if (index >= 0) items[index] = product.copy(isFavorite = !product.isFavorite)
            it.copy(productListUiState = it.productListUiState.copy(products = items))
        }
        viewModelScope.launch {
            wishlistRepository.toggleWishlist(
                ToggleWishlistRequest(product.integrationId, product.branchId, 1)
            ).collect { resource ->
                when (resource) {
                    is ResponseResource.Error -> _uiState.update {
                        // The error message is kept until ToggleProductFavoriteErrorShown clears
                        // it. A success changes nothing, because the flip was already applied.
                        it.copy(
                            productListUiState = it.productListUiState.copy(
                                products = currentProductItems,
                                toggleProductFavoriteError = resource.error.message
                            )
                        )
                    }

                    is ResponseResource.Success -> {}
                }
            }
        }
    }

    /**
     * If nothing is saved, the state is left untouched. Unreadable JSON is logged and gives an
     * empty history.
     */
    private fun getSearchHistory() {
        val savedHistory = localStorage.getString(SEARCH_HISTORY_KEY)
        if (savedHistory != null) {
            val data = try {
                // Decoding as a Set drops any duplicate entries that are in the stored string.
                json.decodeFromString<Set<String>>(savedHistory)
            } catch (e: Exception) {
                error(savedHistory, "Failed to serialize object", e)
                null
            }

            // The list is shown in the reverse of its stored order.
            _uiState.update {
                it.copy(
                    searchHistory = data?.reversed()?.toList() ?: emptyList()
                )
            }
        }
    }

    /**
     * Cancelling first means only the latest query's suggestions can arrive. Failed requests leave
     * the previous suggestions in place.
     */
    private fun autoComplete(query: String) {
        autoCompleteJob.cancel()
        autoCompleteJob = viewModelScope.launch {
            searchRepository.autoComplete(query).collect { resource ->
                if (resource is ResponseResource.Success) {
                    _uiState.update {
                        it.copy(searchSuggestions = resource.data)
                    }
                }
            }
        }
    }

    /**
     * Marks the permission as granted, then reloads suggestions, products and stores. Stores are
     * fetched only if canLoadMore allows it.
     */
    private fun reloadContent() {
        _uiState.update {
            it.copy(
                askForLocationPermission = false,
                isLocationPermissionGranted = true
            )
        }
        loadSuggestion()
        getProducts()
        getStores()
    }

    /**
     * History is read synchronously. Categories and trending stores load one after the other,
     * because each join waits for the earlier flow to finish, and isLoading turns false only after
     * both have ended.
     */
    private fun loadSuggestion() {
        getSearchHistory()

        viewModelScope.launch {
            val categoriesJob = launch {
                getCategories()
            }
            categoriesJob.join()
            val trendingStoreJob = launch {
                getTrendingStores()
            }
            trendingStoreJob.join()

            _uiState.update {
                it.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * A blank query becomes null, and clearSearchText then cancels the searches and resets the
     * lists. A non-blank query only switches to the Result screen; searches start on submit.
     * Example: "  " shows Suggestion, while "a" shows Result.
     */
    private fun updateSearchQuery(query: String) {
        val queryEvent = query.ifBlank { null }
        if (queryEvent == null) {
            clearSearchText()
        }
        _uiState.update {
            it.copy(
                screenState = if (queryEvent == null) {
                    SearchScreenState.Suggestion
                } else {
                    SearchScreenState.Result
                },
                query = queryEvent
            )
        }

        // Autocomplete needs the remote flag, at least two characters and the Product tab. For
        // example, "ab" on the Product tab triggers it, while "a" does not.
        if (Analytics.isFeatureEnabled("auto-complete")) {
            if (query.length > 1 && _uiState.value.selectedTab == SearchTab.Product) {
                autoComplete(query)
            }
        }
    }

    /**
     * The state is updated first because getProducts and getStores read the query from it. The
     * query is appended to the history even if it is already there.
     */
    private fun submitSearch(query: String) {
        _uiState.update {
            it.copy(
                query = query,
                searchHistory = it.searchHistory + query,
                screenState = SearchScreenState.Result,
                storeListUiState = it.storeListUiState.resetAndInvalidate(),
                productListUiState = SearchUiState.ProductsUiState(),
                searchSuggestions = emptyList()
            )
        }
        // The whole list is written to storage. Any duplicates collapse the next time it is
        // decoded as a Set.
        localStorage.putString(SEARCH_HISTORY_KEY, json.encodeToString(_uiState.value.searchHistory))

        // Stops the latest suggestion request from refilling searchSuggestions after it was emptied
        // above.
        autoCompleteJob.cancel()
        // Both searches start from an empty product list and a reset store list, so results from
        // the previous query are not mixed in.
        getProducts()
        getStores()
        Analytics.logEvent("Search Performed", mapOf("Search Term" to query))
    }

    private fun updateSelectedTab(tab: SearchTab) {
        _uiState.update {
            it.copy(
                selectedTab = tab
            )
        }
    }

    /**
     * Saves an empty list, so the next read also gives no history.
     */
    private fun clearHistory() {
        _uiState.update {
            it.copy(
                searchHistory = emptyList()
            )
        }
        localStorage.putString(SEARCH_HISTORY_KEY, json.encodeToString(_uiState.value.searchHistory))
    }

    /**
     * The jobs are cancelled before the reset so that a late response cannot fill the new, empty
     * lists. Autocomplete is not cancelled here.
     */
    private fun clearSearchText() {
        productsJob?.cancel()
        storesJob?.cancel()
        _uiState.update {
            it.copy(
                query = null,
                screenState = SearchScreenState.Suggestion,
                storeListUiState = it.storeListUiState.resetAndInvalidate(),
                productListUiState = SearchUiState.ProductsUiState()
            )
        }
    }

    /**
     * remove deletes only the first matching entry from the state list, while the saved copy is
     * turned into a set, which also drops any other duplicates.
     */
    private fun removeFromSearchHistory(query: String) {
        val history = _uiState.value.searchHistory.toMutableList().apply {
            remove(query)
        }
        localStorage.putString(SEARCH_HISTORY_KEY, json.encodeToString(history.toMutableSet()))
        _uiState.update {
            it.copy(
                searchHistory = history
            )
        }
    }

    /**
     * Passes the id and name as a pair for the screen to act on, until OnCategoryClickHandled
     * clears it.
     */
    private fun navigateToCategory(category: UiCategoryItem) {
        _uiState.update {
            it.copy(
                navigateToCategory = category.id to category.name
            )
        }
        Analytics.logEvent("Industry clicks in search", mapOf("Industry" to category.name))
    }

    private fun navigateToCategoryHandled() {
        _uiState.update {
            it.copy(
                navigateToCategory = null
            )
        }
    }

    private fun navigateToProduct(uiProductItem: UiProductItem) {
        _uiState.update {
            it.copy(
                navigateToProduct = SearchUiState.ProductNavigatorArgs(
                    uiProductItem.integrationId,
                    uiProductItem.branchId
                )
            )
        }
    }

    private fun navigateToProductHandled() {
        _uiState.update {
            it.copy(
                navigateToProduct = null
            )
        }
    }

    /**
     * The click is logged only on the Suggestion screen, where stores come from the trending list.
     * If no trending item has this id, the logged name is null.
     */
    private fun navigateToStore(id: Long) {
        _uiState.update {
            it.copy(
                navigateToStore = id
            )
        }
        if (uiState.value.screenState == SearchScreenState.Suggestion) {
            Analytics.logEvent("Trending stores clicks in search", mapOf("Trending store" to uiState.value.trendingList.find { item -> item.id == id }?.name))
        }
    }

    private fun navigateToStoreHandled() {
        _uiState.update {
            it.copy(
                navigateToStore = null
            )
        }
    }

    private fun updateProductFavoriteError() {
        _uiState.update {
            it.copy(
                productListUiState = it.productListUiState.copy(toggleProductFavoriteError = null)
            )
        }
    }

    /**
     * Denial clears the pending prompt and records that permission is missing; nothing is
     * reloaded.
     */
    private fun updateLocationPermission() {
        _uiState.update {
            it.copy(
                askForLocationPermission = false,
                isLocationPermissionGranted = false
            )
        }
    }

    private fun navigateToLocationHandled() {
        _uiState.update {
            it.copy(
                navigateToLocation = false
            )
        }
    }

    private fun navigateToLocation() {
        _uiState.update {
            it.copy(
                navigateToLocation = true
            )
        }
    }

    private fun askForLocationPermission() {
        _uiState.update {
            it.copy(
                askForLocationPermission = true
            )
        }
    }

    /**
     * Coroutines in viewModelScope are cancelled when the ViewModel is cleared, so this cancel
     * adds no further effect.
     */
    override fun onCleared() {
        super.onCleared()
        autoCompleteJob.cancel()
    }
}
