package com.zenrara.home.presentation

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.activeOrders.ActiveOrdersViewModel
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import java.lang.reflect.Proxy
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.Order
import stub.backend.StubBackend

/**
 * The Home tab as drawn, for the stub backend's user 1 whose home location is saved in central
 * Riyadh: greeting, shipments banner, the active order, then the sections.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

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
                    Location(24.7136, 46.6753), "Olaya Street", "Olaya Street", "", "12211", "Olaya",
                    "Riyadh", "Saudi Arabia", "Olaya Street, Riyadh",
                )
            ).first()
        }
    }

    @After
    fun stopBackend() = backend.close()

    /** A navigator that goes nowhere; the screen only needs one to be drawn. */
    private val navigator = Proxy.newProxyInstance(
        HomeNavigator::class.java.classLoader, arrayOf(HomeNavigator::class.java)
    ) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "HomeNavigator"
            else -> null
        }
    } as HomeNavigator

    @Test
    fun theHomeTabShowsTheUserTheirOrderAndTheSectionsNearby() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            HomeScreen(navigator, HomeViewModel(), ActiveOrdersViewModel()) {}
        }

        // The sections and the shipments count come by separate requests: wait for both.
        val shown = listOf("Hello, Sara", "Olaya Str...", "1 new shipment", "Accepted", "Stores near you", "1.9 km",
            "Picked for you", "Cambodi Oud 12 ml", "From your Wishlist")
        compose.waitUntil(30_000) { shown.all { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() } }
        shown.forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun aRejectedOrdersCrossDismissesItFromTheHomeForGood() {
        // Order 501, rejected a moment ago: the home shows it for an hour unless dismissed.
        val now = LocalDateTime.now(ZoneOffset.UTC).withNano(0).toString()
        backend.state.section<MutableList<Order>>("orders").replaceAll {
            if (it.id == 501L) Order(501, 1, 10, 7, createdOn = now, totalPrice = 83.5) else it
        }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            HomeScreen(navigator, HomeViewModel(), ActiveOrdersViewModel()) {}
        }
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("dismiss order").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithContentDescription("dismiss order").performClick()

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Rejected")).fetchSemanticsNodes().isEmpty() }
        // A new start loads the orders again and leaves it out.
        val again = ActiveOrdersViewModel()
        assertEquals(emptyList<Long>(), again.activeOrdersViewState.awaitState { it.data != null }.data!!.map { it.orderId })
    }
}
