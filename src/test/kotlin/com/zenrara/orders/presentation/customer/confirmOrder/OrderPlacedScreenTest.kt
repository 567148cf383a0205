/*
 * Shows OrderPlacedScreen for order 501 with a new OrderConfirmationViewModel and waits for the
 * summary texts and a product of the store. It then toggles the first Favorite icon and watches
 * the backend's own wishlist list change. The backend is built per test instance and closed after
 * each test.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderConfirmation.OrderConfirmationViewModel
import com.zenrara.testing.recordingNavigator
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend
import stub.backend.WishlistEntry

/**
 * The order placed screen for user 1's order 501 (Fresh Basket Olaya) with its view model against
 * the stub backend: the order's summary, more products of the store and their favourite toggle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrderPlacedScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The test reads this instance's state directly, so it must be the same backend the session
     * was started with.
     */
    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)

    @After
    fun stop() = backend.close()

    /**
     * The navigator records calls, but this test never checks them.
     */
    private val navigator = recordingNavigator<OrderNavigator>()

    /**
     * Waits up to 20 seconds. On timeout it rethrows with the whole screen printed, so a failure
     * shows what did render.
     */
    private fun waitForText(text: String) = try {
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("\"$text\" did not show; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    @Test
    fun theOrdersSummaryAndTheStoresProductsShowAndAFavouriteToggles() {
        startSession(backend, "token-1")
        // The session is started before the content is set, so the screen's loads run as user 1.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { OrderPlacedScreen(navigator, OrderConfirmationViewModel(), 501L) }

        waitForText("Order placed")
        waitForText("Order #501")
        waitForText("More from Fresh Basket")
        waitForText("Sukkari Dates 1 kg")

        // This is the backend's live list, not a copy taken once, so the counts below see entries
        // added or removed by the click.
        val wishlists = backend.state.section<MutableList<WishlistEntry>>("wishlists")
        // Only the count is compared, so the test passes whether the toggle adds a favourite or
        // removes one.
        val before = wishlists.count { it.userId == 1L }
        compose.onAllNodesWithContentDescription("Favorite")[0].performClick()
        // The count is recomputed on each poll until it differs from the value taken before the
        // click.
        compose.waitUntil(20_000) { wishlists.count { it.userId == 1L } != before }
        assertTrue(wishlists.count { it.userId == 1L } != before)
    }
}
