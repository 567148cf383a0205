/*
 * Tests SearchViewModel and one of its Compose sections. Before each test a StubBackend starts
 * from its default data on a free port, the session signs in with token-1, and a home location in
 * Riyadh is saved. The view model's uiState is wrapped with asCommonFlow so that awaitState can
 * run the main looper until a state meets a condition. The first two tests send events and read
 * the resulting states. The third renders CategoriesSection in a bare activity and swaps its list
 * to check that it recomposes.
 */
package com.zenrara.search.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.zenrara.core.utilities.view.PaginationLoadState
import com.zenrara.search.presentation.componentes.CategoriesSection
import com.zenrara.search.presentation.data.SearchEvents
import com.zenrara.search.presentation.data.SearchScreenState
import com.zenrara.search.presentation.data.UiCategoryItem
import com.zenrara.testing.awaitState
import com.zenrara.testing.saveHomeInRiyadh
import com.zenrara.testing.startSession
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stub.backend.StubBackend

/** Search against the stub backend's default data, for user 1 at home in Riyadh. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
        // This runs after startSession, which gives LocalStorage its context.
        saveHomeInRiyadh()
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun suggestionsThenASearchWithItsProductsStoresAndHistory() {
        val viewModel = SearchViewModel()
        val state = viewModel.uiState.asCommonFlow()
        // The first state that is no longer loading holds the suggestions: categories and trending
        // stores from the default data.
        val suggestions = state.awaitState { !it.isLoading }
        assertEquals(listOf("Groceries", "Books", "Perfumes"), suggestions.categories.map { it.name })
        assertEquals(listOf("Fresh Basket", "Oud House"), suggestions.trendingList.map { it.name })

        viewModel.onEvent(SearchEvents.SubmitSearch("dates"))
        // Both parts must settle: products present and the store list past Loading, so the empty
        // store list checked below is a finished result and not one still loading.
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
        // SetSearchQuery alone, without SubmitSearch, is expected to reach the Result screen.
        viewModel.onEvent(SearchEvents.SetSearchQuery("oud"))
        state.awaitState { it.screenState == SearchScreenState.Result }

        viewModel.onEvent(SearchEvents.SetSearchQuery("  "))
        val cleared = state.awaitState { it.screenState == SearchScreenState.Suggestion }
        // A query of only spaces is expected to leave the query null, not blank text.
        assertEquals(null, cleared.query)
    }

    @Test
    fun theCategoriesSectionShowsANewListOfCategories() {
        // With auto-advance off, the compose clock moves only where the test advances it below.
        compose.mainClock.autoAdvance = false
        val categories = mutableStateOf(listOf(UiCategoryItem(1, "Groceries")))
        // The activity is built by Robolectric and its content set directly; the empty compose
        // rule is still used to find its nodes.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CategoriesSection(categories = categories.value, onClick = {})
        }
        compose.onNodeWithText("Groceries").assertExists()

        categories.value = listOf(UiCategoryItem(2, "Books"))
        // The write to categories happens outside any composition, so the snapshot change is
        // published here for the recomposer to see.
        Snapshot.sendApplyNotifications()
        // Five rounds of 100 ms on both the main looper and the compose clock, 500 ms in all, give
        // the recomposition time to run before the check.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); compose.mainClock.advanceTimeBy(100) }
        compose.onNodeWithText("Books").assertExists()
    }
}
