/*
 * Walks CancelOrderScreen for order 501 with a new OrderCustomerDetailsViewModel: a confirmation
 * question, a reason list, then submit. Afterwards it reads the order back through a new
 * OrdersRepositoryImpl to check that it is cancelled. The backend's data is edited by text so
 * order 501 starts with status 1.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.testing.recordingNavigator
import com.zenrara.testing.startSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
 * Cancelling an order with its own view model and repository, against the stub backend's default
 * data with order 501 still new (status 1), so the store has not accepted it yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CancelOrderScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val backend = StubBackend(
        StubBackend.defaultDataFile.readText()
            .replace("\"id\": 501, \"userId\": 1, \"branchId\": 10, \"statusId\": 2", "\"id\": 501, \"userId\": 1, \"branchId\": 10, \"statusId\": 1"),
        port = 0
    )

    @After
    fun stop() = backend.close()

    /**
     * The navigator records calls, but only the screen's text is checked here.
     */
    private val navigator = recordingNavigator<OrderNavigator>()

    /**
     * Waits up to 15 seconds. On timeout it rethrows with the whole screen printed.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = try {
        compose.waitUntil(15_000) { done() }
    } catch (e: Throwable) {
        throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    /**
     * Substring matching, so the text may sit inside a longer label.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aNewOrderIsCancelledWithTheChosenReason() {
        startSession(backend, "token-1")
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { CancelOrderScreen(navigator, OrderCustomerDetailsViewModel(), 501) }
        waitUntil("No confirmation asked") { shows("Do you want to cancel this order?") }

        compose.onNodeWithText("Yes").performClick()
        waitUntil("No reasons shown") { shows("Changed My Mind") }
        // performScrollTo brings the item into view before the click, in case the list runs past
        // the 891dp screen.
        compose.onNodeWithText("Changed My Mind").performScrollTo().performClick()
        compose.onNodeWithText("Submit").performScrollTo().performClick()
        waitUntil("The cancellation did not go through") { shows("Your order has been cancelled.") }

        // Reads the order fresh from the backend. The cast throws if the result is not a Success.
        val order = runBlocking { OrdersRepositoryImpl().getCustomerOrdersById(501).first() }
        assertEquals(
            OrderCustomerDetails.OrderState.CANCELED,
            (order as ResponseResource.Success).data.orderCustomerStatus.orderState
        )
    }
}
