/*
 * Drives CategoryViewModel through its events against the stub backend's default data and reads
 * uiState as a common flow with awaitState. Sub-categories load without a saved location, but
 * products need one. So without saveHomeInRiyadh the products fail, and Retry after saving loads
 * them. The last test checks two favourite taps that both carry the same product as it was drawn
 * before them.
 */
package com.zenrara.industries.presentation

import com.pridarex.kmmcommons.utils.asCommonFlow
import com.zenrara.industries.presentation.category.CategoryEvents
import com.zenrara.industries.presentation.category.CategoryViewModel
import com.zenrara.testing.awaitState
import com.zenrara.testing.saveHomeInRiyadh
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** The category page that search opens, against the stub backend's default data, at home in Riyadh. */
@RunWith(RobolectricTestRunner::class)
class CategoryViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun theFirstChipIsSelectedWithItsProductsAndAnotherChipLoadsItsOwn() {
        saveHomeInRiyadh()
        val viewModel = CategoryViewModel()
        val state = viewModel.uiState.asCommonFlow()

        viewModel.onEvent(CategoryEvents.SetCategory(1, "Groceries"))
        // Both loading flags must be off and products present, because the first chip's products
        // come after the category itself.
        val loaded = state.awaitState { !it.isLoading && !it.isListLoading && it.products.isNotEmpty() }
        assertEquals("Groceries", loaded.name)
        assertEquals(listOf("Dates", "Coffee"), loaded.subCategories.map { it.name })
        // The first chip, Dates, is selected, and only its product shows.
        assertEquals(listOf("Sukkari Dates 1 kg"), loaded.products.map { it.name })

        // Index 1 is the Coffee chip.
        viewModel.onEvent(CategoryEvents.OnSubCategorySelected(loaded.subCategories[1]))
        // Only the list reloads on a chip change, so only isListLoading is waited on.
        val coffee = state.awaitState { !it.isListLoading && it.products.isNotEmpty() }
        assertEquals(listOf("Arabic Coffee 500 g"), coffee.products.map { it.name })
    }

    @Test
    fun withoutALocationTheProductsFailAndRetryLoadsThemOnceOneIsSet() {
        val viewModel = CategoryViewModel()
        val state = viewModel.uiState.asCommonFlow()
        viewModel.onEvent(CategoryEvents.SetCategory(2, "Perfumes"))
        val failed = state.awaitState { it.error != null }
        // The sub-categories still load without a location, while the products stay empty with an
        // error.
        assertEquals(listOf("Oud"), failed.subCategories.map { it.name })
        assertEquals(emptyList<Any>(), failed.products)

        saveHomeInRiyadh()
        viewModel.onEvent(CategoryEvents.Retry)
        // After a location is saved, Retry loads the Perfumes products with no error.
        val retried = state.awaitState { it.error == null && it.products.isNotEmpty() }
        assertEquals(listOf("Cambodi Oud 12 ml"), retried.products.map { it.name })
    }

    @Test
    fun aSecondTapOnAHeartBeforeTheListRedrawsKeepsTheFirstFlip() {
        saveHomeInRiyadh()
        val viewModel = CategoryViewModel()
        viewModel.onEvent(CategoryEvents.SetCategory(1, "Groceries"))
        val product = viewModel.uiState.asCommonFlow().awaitState { !it.isListLoading && it.products.isNotEmpty() }.products.first()

        // Both taps carry the product as drawn before the first one.
        viewModel.onEvent(CategoryEvents.OnToggleFavorite(product))
        viewModel.onEvent(CategoryEvents.OnToggleFavorite(product))
        // Two taps carrying the same product leave it flipped once from its drawn value, read
        // straight from value without waiting.
        assertEquals(!product.isFavorite, viewModel.uiState.value.products.first().isFavorite)
    }
}
