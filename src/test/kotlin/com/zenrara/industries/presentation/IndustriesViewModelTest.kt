/*
 * Drives IndustriesViewModel through one chain of events: load the industries, select industry 1,
 * select its first sub-industry, fetch the nearest products for sub-industry 101, then toggle a
 * product's favourite. Each step waits on the matching state flow before sending the next event,
 * because later events take data from earlier states. Setup builds a new StubBackend from the
 * default data file, signs in with token-1 and saves the home location. Teardown closes the
 * backend after each test.
 */
package com.zenrara.industries.presentation

import com.zenrara.industries.presentation.data.IndustriesEvents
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

/** The Categories tab's view model against the stub backend's default data, for user 1 at home in Riyadh. */
@RunWith(RobolectricTestRunner::class)
class IndustriesViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        // A backend built per test from the default data keeps changes, such as the favourite
        // toggled below, out of other tests.
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
        saveHomeInRiyadh()
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun industriesThenASubCategoryThenItsProductsWhoseFavouriteToggles() {
        val viewModel = IndustriesViewModel()
        // The waited state is the first one that carries data, so the names are checked in the
        // order the view model lists them.
        val industries = viewModel.getIndustriesState.awaitState { it.data != null }
        assertEquals(listOf("Groceries", "Perfumes", "Books"), industries.data!!.map { it.name })

        viewModel.onEvent(IndustriesEvents.OnIndustrySelected(1))
        // Waiting for exactly two sub-industries skips any partial state. The first of the two is
        // the one that must lead to id 101 below.
        val dates = viewModel.getSubIndustriesState.awaitState { it.data?.size == 2 }.data!!.first()
        viewModel.onEvent(IndustriesEvents.OnSubIndustrySelected(dates))
        // navigateToProducts holds the selected sub-industry as an id-and-name pair.
        assertEquals(101L to "Dates", viewModel.getSubIndustriesState.awaitState { it.navigateToProducts != null }.navigateToProducts)

        // The location prompt, answered "don't allow": the products come without it showing again.
        viewModel.onEvent(IndustriesEvents.CheckLocationPermissions)
        viewModel.onEvent(IndustriesEvents.GetNearestProduct(101))
        val products = viewModel.nearestProductsState.awaitState { it.data != null }
        // askForPermissions stays false even though CheckLocationPermissions was sent just before.
        assertEquals(false, products.askForPermissions)
        val product = products.data!!.single()
        assertEquals("Sukkari Dates 1 kg", product.name)
        assertEquals(false, product.isFavorite)

        viewModel.onEvent(IndustriesEvents.ToggleProductFavorite(product))
        // The state must show the product as favourite before the repository is checked.
        viewModel.nearestProductsState.awaitState { it.data!!.single().isFavorite }
        // A separate WishlistRepositoryImpl reads item p-100 with the second argument 10, so the
        // change is confirmed outside the view model.
        assertTrue(WishlistRepositoryImpl().isItemFavorite("p-100", 10))
    }
}
