/*
 * Renders ConfirmOrderScreen for cart 1 in a bare Robolectric ComponentActivity and checks it by
 * polling the Compose semantics tree. Every wait goes through waitUntil. On timeout it rethrows as
 * an AssertionError that carries the navigator trips recorded so far and a print of the whole
 * screen. Before the content is set, showCheckoutOfCart1 starts the session and saves the home, in
 * that order. The backend belongs to the test instance and is closed after each test.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.createOrder.CreateOrderViewModel
import com.zenrara.testing.recordingNavigator
import com.zenrara.testing.saveHomeInRiyadh
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend

/**
 * The confirm-order screen for user 1's cart 1 (Fresh Basket Olaya: 2 dates, 1 coffee) with its
 * view model and repositories against the stub backend (placing the order: CreateOrderViewModelTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ConfirmOrderScreenTest {

    /**
     * An empty compose rule launches no activity itself. The test builds its own activity and sets
     * the content on it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
    /**
     * The list is handed to recordingNavigator and printed in every failure message.
     */
    private val trips = mutableListOf<String>()

    @After
    fun stop() = backend.close()

    private val navigator = recordingNavigator<OrderNavigator>(trips)

    /**
     * Polls for up to 20 seconds. printToString(Int.MAX_VALUE) prints the tree at every depth, so
     * the whole screen lands in the message.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = try {
        compose.waitUntil(20_000) { done() }
    } catch (e: Throwable) {
        throw AssertionError("$what; trips $trips; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    private fun waitForText(text: String) =
        waitUntil("\"$text\" did not show") { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun showCheckoutOfCart1() {
        startSession(backend, "token-1")
        saveHomeInRiyadh()
        // setup() takes the activity through create, start and resume before the content is set.
        // The screen gets cart id 1L, null and an empty callback.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { ConfirmOrderScreen(navigator, CreateOrderViewModel(), 1L, null) {} }
    }

    @Test
    fun theCartAddressPaymentAndSummaryShowAndTheOrderCanBePlaced() {
        showCheckoutOfCart1()

        waitForText("Olaya Street")
        waitForText("Sukkari Dates 1 kg")
        waitForText("Cash on delivery")
        waitForText("Total amount")
        // The button must be enabled, not just present, for the order to count as placeable.
        val placeOrder = hasText("Place order", substring = true) and isEnabled()
        waitUntil("the order can't be placed") { compose.onAllNodes(placeOrder).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aTimePickedInTheScheduleSheetIsConfirmed() {
        showCheckoutOfCart1()
        waitForText("Sukkari Dates 1 kg")
        // Waits until the scheduled-delivery option is enabled, because a click on a disabled node
        // would not open the sheet.
        waitUntil("scheduling stayed off") { compose.onAllNodes(hasText("Scheduled delivery", substring = true) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }

        compose.onAllNodesWithText("Scheduled delivery", substring = true)[0].performClick()
        // The sheet's time options carry the text "M - ". The first option found is picked.
        waitForText("M - ")
        compose.onAllNodesWithText("M - ", substring = true)[0].performClick()
        // Only an enabled Confirm is clicked, so the click goes to a button that accepts it.
        compose.onAllNodes(hasText("Confirm") and isEnabled())[0].performClick()

        // The time counts as confirmed once the scheduled-delivery node also shows a " - " range.
        waitUntil("the time was not confirmed") { compose.onAllNodes(hasText("Scheduled delivery") and hasText(" - ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
