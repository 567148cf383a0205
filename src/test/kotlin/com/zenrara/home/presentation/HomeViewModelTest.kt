/*
 * Runs HomeViewModel and HomeLocationViewModel with their real repositories against the stub
 * backend. Results are checked in the backend's state and in the saved location. The wishlist test
 * saves a home location first so that the products load. The location tests read the saved
 * location back through a fresh repository. The last test expects that read to be an error when
 * nothing was confirmed.
 */
package com.zenrara.home.presentation

import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.home.presentation.data.HomeLocationEvents
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend
import stub.backend.WishlistEntry

/** Home's view models with their real repositories against the stub backend, as user 1. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        // On the app's server port: the geocoder setting points at this backend too.
        backend = StubBackend.fromFile()
        // Token token-1 is user 1, the user whose wishlist entries are checked.
        startSession(backend, token = "token-1")
    }

    @After
    fun stopBackend() = backend.close()

    /**
     * Takes the first value of a new repository's saved location.
     */
    private fun savedLocation() = runBlocking { LocationRepositoryImpl().getSavedLocation().first() }

    @Test
    fun theFavouriteToggleAddsAndThenRemovesTheProductFromTheWishlist() {
        runBlocking {
            // Saved before the view model is built, so its first load already has a location.
            LocationRepositoryImpl().setSavedLocation(
                SavedLocation(Location(24.7136, 46.6753), "Olaya", "", "", "", "", "Riyadh", "", "")
            ).first()
        }
        val viewModel = HomeViewModel()
        // Finds p-100 in any CMS section; it is null until the products have loaded.
        fun dates(state: com.zenrara.home.presentation.data.HomeViewState) =
            state.cmsData?.flatMap { it.products }?.firstOrNull { it.integrationId == "p-100" }
        // A live reference into the backend's state, so later checks see each toggle's write.
        val wishlist = backend.state.section<MutableList<WishlistEntry>>("wishlists")
        viewModel.homeViewState.awaitState { dates(it) != null }

        viewModel.onEvent(HomeEvents.ToggleproductFavorite("p-100", 10))
        // The test waits for the loading flag to end as well, so the wishlist write has been made
        // before the backend is checked.
        viewModel.homeViewState.awaitState { dates(it)?.run { isFavorite && !isWishlistLoading } == true }
        assertTrue(wishlist.any { it.userId == 1L && it.itemId == "p-100" })

        viewModel.onEvent(HomeEvents.ToggleproductFavorite("p-100", 10))
        viewModel.homeViewState.awaitState { dates(it)?.run { !isFavorite && !isWishlistLoading } == true }
        // p-100 must be gone for every user, not only user 1.
        assertTrue(wishlist.none { it.itemId == "p-100" })
    }

    @Test
    fun aPointOnTheMapIsSavedWithTheAddressTheGeocoderGivesIt() {
        val viewModel = HomeLocationViewModel()

        // A point in Jeddah, for which the geocoder answers Tahlia Street.
        viewModel.onEvent(HomeLocationEvents.SetAndConfirmLocation(21.5450, 39.1700))
        // navigateBack is set once the location has been confirmed and saved.
        viewModel.locationState.awaitState { it.navigateBack }

        val saved = (savedLocation() as ResponseResource.Success).data
        assertEquals("Tahlia Street", saved.name)
        assertEquals("Jeddah", saved.city)
        assertEquals(Location(21.5450, 39.1700), saved.location)
    }

    @Test
    fun confirmingBeforeAnyPointIsChosenAsksForOneAndSavesNothing() {
        val viewModel = HomeLocationViewModel()

        viewModel.onEvent(HomeLocationEvents.ConfirmLocation)

        // Confirming with no chosen point raises the select-address error.
        val state = viewModel.locationState.awaitState { it.selectAddressFirstError }
        assertTrue(!state.navigateBack)
        // Nothing was saved, so reading the saved location gives an error.
        assertTrue(savedLocation() is ResponseResource.Error)
    }
}
