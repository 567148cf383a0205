package com.zenrara.search.presentation

import com.pridarex.kmmcommons.utils.asCommonFlow
import com.zenrara.core.utilities.view.PaginationLoadState
import com.zenrara.search.presentation.data.SearchEvents
import com.zenrara.search.presentation.data.SearchScreenState
import com.zenrara.testing.awaitState
import com.zenrara.testing.saveHomeInRiyadh
import com.zenrara.testing.startSession
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** Search against the stub backend's default data, for user 1 at home in Riyadh. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
        saveHomeInRiyadh()
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun suggestionsThenASearchWithItsProductsStoresAndHistory() {
        val viewModel = SearchViewModel()
        val state = viewModel.uiState.asCommonFlow()
        val suggestions = state.awaitState { !it.isLoading }
        assertEquals(listOf("Groceries", "Books", "Perfumes"), suggestions.categories.map { it.name })
        assertEquals(listOf("Fresh Basket", "Oud House"), suggestions.trendingList.map { it.name })

        viewModel.onEvent(SearchEvents.SubmitSearch("dates"))
        val results = state.awaitState {
            it.productListUiState.products.isNotEmpty() && it.storeListUiState.loadState !is PaginationLoadState.Loading
        }
        assertEquals(SearchScreenState.Result, results.screenState)
        assertEquals(listOf("Sukkari Dates 1 kg"), results.productListUiState.products.map { it.name })
        assertEquals(emptyList<Any>(), results.storeListUiState.data)

        viewModel.onEvent(SearchEvents.ToggleProductFavorite(results.productListUiState.products.single()))
        // Flipped at once, then kept when the backend answers, which the favourite state records.
        state.awaitState { it.productListUiState.products.single().isFavorite && WishlistRepositoryImpl().isItemFavorite("p-100", 10) }
        // History stays on the device: a new search screen lists it.
        assertEquals(listOf("dates"), SearchViewModel().uiState.value.searchHistory)
    }

    @Test
    fun aBlankQueryGoesBackToTheSuggestions() {
        val viewModel = SearchViewModel()
        val state = viewModel.uiState.asCommonFlow()
        viewModel.onEvent(SearchEvents.SetSearchQuery("oud"))
        state.awaitState { it.screenState == SearchScreenState.Result }

        viewModel.onEvent(SearchEvents.SetSearchQuery("  "))
        val cleared = state.awaitState { it.screenState == SearchScreenState.Suggestion }
        assertEquals(null, cleared.query)
    }
}
