package com.zenrara.home.presentation

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/**
 * The Home tab's view model against the stub backend's default data file: a signed-in user whose
 * home location is saved in central Riyadh.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
        // Firebase, as its provider in the manifest starts it: home sends the installation id.
        val context: Context = ApplicationProvider.getApplicationContext()
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        runBlocking {
            LocationRepositoryImpl().setSavedLocation(
                SavedLocation(
                    location = Location(24.7136, 46.6753),
                    name = "Olaya Street",
                    street = "Olaya Street",
                    details = "",
                    zipCode = "12211",
                    province = "Olaya",
                    city = "Riyadh",
                    country = "Saudi Arabia",
                    fullAddressText = "Olaya Street, Riyadh",
                )
            ).first()
        }
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun theHomeLoadsTheSectionsOfTheSavedLocation() {
        val viewModel = HomeViewModel()

        val state = viewModel.homeViewState.awaitState(15_000) {
            it.cmsData != null && it.username.isNotEmpty() || it.error != null
        }

        val sections = state.cmsData
        assertEquals(
            "sections of $state",
            listOf("Stores near you", "Picked for you", "Ramadan offers", "From your Wishlist"),
            sections?.map { it.name },
        )
        // The Jeddah branch lies beyond the 30 km of the nearby section.
        assertEquals(listOf("Fresh Basket Olaya", "Oud House Malqa"), sections!![0].branches.map { it.name })
        assertEquals(listOf("Arabic Coffee 500 g"), sections[3].products.map { it.name })
        assertEquals("Sara", state.username)
        assertEquals("Olaya Str...", state.addressLabel)
    }
}
