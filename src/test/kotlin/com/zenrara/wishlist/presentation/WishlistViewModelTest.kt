/*
 * Tests WishlistViewModel against the default data, with user 1 signed in and a home location
 * saved before each test. The test sends CheckSavedLocation and waits for products to be non-null,
 * then checks that there is one product and no stores. It then toggles that product and waits for
 * an empty list. Finally a new WishlistRepositoryImpl checks that the favourite record for p-101
 * with 10 is cleared as well.
 */
package com.zenrara.wishlist.presentation

import com.zenrara.testing.awaitState
import com.zenrara.testing.saveHomeInRiyadh
import com.zenrara.testing.startSession
import com.zenrara.wishlist.data.repository.WishlistRepositoryImpl
import com.zenrara.wishlist.presentation.data.WishlistEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/** The wish list of the stub backend's user 1 (one product, Arabic Coffee at Fresh Basket), at home in Riyadh. */
@RunWith(RobolectricTestRunner::class)
class WishlistViewModelTest {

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
    fun theSavedProductIsListedAndRemovingItEmptiesTheListAndItsFavouriteState() {
        val viewModel = WishlistViewModel()
        // products stays null until the load started by CheckSavedLocation answers.
        viewModel.onEvent(WishlistEvents.CheckSavedLocation)
        val listed = viewModel.getWishlistState.awaitState { it.products != null }
        assertEquals(listOf("Arabic Coffee 500 g"), listed.products!!.map { it.productName })
        assertEquals(emptyList<Any>(), listed.stores)

        viewModel.onEvent(WishlistEvents.ToggleWishlist(listed.products!!.single()))
        // isEmpty() == true keeps waiting while products is null, so a reload in progress does not
        // end the wait.
        viewModel.getWishlistState.awaitState { it.products?.isEmpty() == true }
        assertTrue(!WishlistRepositoryImpl().isItemFavorite("p-101", 10))
    }
}
