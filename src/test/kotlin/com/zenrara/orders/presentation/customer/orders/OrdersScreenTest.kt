/*
 * Drives the customer's orders screen in a Robolectric activity against a stub backend built from
 * the default data file. A session for token-1 is started, the screen is composed with a fresh
 * view model, and the test polls the semantics tree until order rows show. It then switches tabs
 * and clicks a row. Each navigation call is recorded as a string in the shared trips list, which
 * the final assertion reads, and the backend is closed after each test.
 */
package com.zenrara.orders.presentation.customer.orders

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.testing.recordingNavigator
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend

/**
 * My orders with its own view model and repository, against the stub backend's default data (user
 * 1: order 501 accepted at Fresh Basket, order 480 delivered from Oud House); the navigator records
 * where the screen sends the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrdersScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own backend
     * and its own copy of the default data, and changes do not carry over.
     */
    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
    /**
     * Filled by the recording navigator with one string per call, a call name followed by its
     * arguments in brackets, for example navigateToOrderDetails[480, false].
     */
    private val trips = mutableListOf<String>()

    @After
    fun stop() = backend.close()

    private val navigator = recordingNavigator<OrderNavigator>(trips)

    /**
     * Polls done for up to 15 seconds. On a timeout, or on anything the check throws, it rethrows
     * an AssertionError that carries the whole printed semantics tree, so a failure shows what the
     * screen held.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = try {
        compose.waitUntil(15_000) { done() }
    } catch (e: Throwable) {
        throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    /**
     * Matches by substring. fetchSemanticsNodes gives an empty list rather than failing when
     * nothing matches, so this can be polled freely.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun thePastTabListsTheDeliveredOrderWhichOpensItsDetails() {
        // The session is in place before anything is composed, so every request the screen makes
        // goes out under token-1.
        startSession(backend, "token-1")
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { OrdersScreen(navigator, OrdersCustomerViewModel()) }
        // Waits for both rows before touching the tabs, so the click on Past below does not race
        // the first load.
        waitUntil("The orders did not show") { shows("Order #501") && shows("Order #480") }

        compose.onNodeWithText("Past").performClick()
        // Checks both sides: 501 must be gone and 480 must remain. A list that has not been
        // filtered yet, or an empty one, cannot pass.
        waitUntil("The active order stayed") { !shows("Order #501") && shows("Order #480") }
        compose.onNodeWithText("Order #480").performClick()

        waitUntil("No details opened") { trips.isNotEmpty() }
        // Only the first recorded trip is checked. It must name the details route with order id
        // 480 and false as its second argument.
        assertEquals("navigateToOrderDetails[480, false]", trips.first())
    }
}
