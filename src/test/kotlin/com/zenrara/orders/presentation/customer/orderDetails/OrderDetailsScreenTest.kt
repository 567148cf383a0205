/*
 * Tests the order details screen: reaching it from MainActivity's Account tab, and driving it
 * directly for orders 501 and 480. Most tests call open(), which edits the default data by text,
 * starts a backend and session, sets the screen and waits for the order number to show. The
 * navigator is a java.lang.reflect.Proxy that records every call in trips as the method name plus
 * its argument list. For navigateToPaymentSelection it keeps the offered methods instead. Tests
 * assert on trips, on the shared view model's state, and on the backend read back through
 * OrdersRepositoryImpl.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.LocalStorage
import com.zenrara.orders.data.repository.OrdersRepositoryImpl
import com.zenrara.orders.domain.model.customer.CancelOrder
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.PaymentViewModel
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.zenrara.pikapp.MainActivity
import com.zenrara.testing.startSession
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.Cart
import stub.backend.StubBackend

/**
 * The order details screen, opened from My orders in MainActivity, then with its own view models
 * and repositories, against the stub backend's default data (user 1: order 501 at Fresh Basket,
 * order 480 delivered from Oud House); the navigator records where the screen sends the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OrderDetailsScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This is nullable because each test builds its own backend, so stop() closes only one that
     * exists.
     */
    private var backend: StubBackend? = null
    private val trips = mutableListOf<String>()
    /**
     * Filled only by navigateToPaymentSelection, for the tests that then pick or inspect a method.
     */
    private var paymentMethods: List<UiPaymentMethod> = emptyList()
    /**
     * One view model per test, so tests can read its _orderDetailState directly while the screen
     * uses it.
     */
    private val model = OrderCustomerDetailsViewModel()

    @After
    fun stop() {
        backend?.close()
    }

    private val navigator = Proxy.newProxyInstance(
        OrderNavigator::class.java.classLoader, arrayOf(OrderNavigator::class.java)
    ) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "navigateToPaymentSelection" -> {
                // The first argument is taken to be an array of UiPaymentMethod.
                @Suppress("UNCHECKED_CAST")
                paymentMethods = (args[0] as Array<UiPaymentMethod>).toList()
                // Only the name is recorded, so the check is "navigateToPaymentSelection" in
                // trips.
                trips.add(method.name).let { null }
            }
            else -> trips.add(method.name + args.orEmpty().toList()).let { null }
        }
    } as OrderNavigator

    /** Opens order [orderId], with the default data changed by [edits] (text replaced). */
    private fun open(orderId: Long, vararg edits: Pair<String, String>): (PaymentMethodScreenResult) -> Unit {
        // The edits run in the given order on the previous result, so a later edit can match text
        // an earlier one produced.
        var data = StubBackend.defaultDataFile.readText()
        edits.forEach { (from, to) -> data = data.replace(from, to) }
        backend = StubBackend(data, port = 0).also { startSession(it, "token-1") }
        // The screen hands over its payment-result handler through the last parameter when it
        // composes. The returned lambda reads this var at call time, so it reaches that handler.
        var onPaymentMethod: (PaymentMethodScreenResult) -> Unit = {}
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            OrderDetailsScreen(navigator, model, PaymentViewModel(), orderId, {}, { onPaymentMethod = it })
        }
        // Every test using open() starts from the order's number being on screen.
        waitUntil("The order did not show") { shows("Order #$orderId") }
        return { onPaymentMethod(it) }
    }

    /**
     * Waits up to 15 seconds and prints the whole screen on timeout.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = try {
        compose.waitUntil(15_000) { done() }
    } catch (e: Throwable) {
        throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * These match the default data's order records exactly. Tests replace them or append fields
     * after them.
     */
    private val order501 = "\"id\": 501, \"userId\": 1, \"branchId\": 10, \"statusId\": 2"
    private val order480 = "\"id\": 480, \"userId\": 1, \"branchId\": 11, \"statusId\": 5"

    @Test
    fun anOrderTappedInMyOrdersOpensItsDetails() {
        // Adds "rating": {"ask": false} as a top-level key of the default data, and builds this
        // backend without a port argument.
        backend = StubBackend(JsonObject(Json.parseToJsonElement(StubBackend.defaultDataFile.readText()).jsonObject +
            ("rating" to buildJsonObject { put("ask", false) })).toString()).also { startSession(it, "token-1") }
        // The popup flag is stored before MainActivity starts.
        LocalStorage.putBoolean("user_dismiss_prime_popup", true)
        val app = Robolectric.buildActivity(MainActivity::class.java, Intent(ApplicationProvider.getApplicationContext<Context>(), MainActivity::class.java)).setup()
        // The finally block takes the activity through pause, stop and destroy even when a wait
        // fails.
        try {
            waitUntil("No Account tab") { shows("Account") }
            compose.onNodeWithText("Account").performClick()
            // Waits for the row's icon, found by content description, before clicking the row by
            // its text.
            waitUntil("No orders row with its icon") { compose.onAllNodes(hasContentDescription("Orders")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Orders", substring = true).performClick()
            waitUntil("The orders did not show") { shows("Order #501") }
            compose.onNodeWithText("Order #501", substring = true).performClick()

            // Both the store heading and an item of order 501 must show.
            waitUntil("The details did not open") { shows("Your order from Fresh Basket") && shows("Arabic Coffee 500 g") }
        } finally {
            app.pause().stop().destroy()
        }
    }

    @Test
    fun aNewOrderShowsItsSectionsAndItsCancelLinkOpensTheCancellation() {
        // Status 1 is the case in which the cancel link is expected.
        open(501, order501 to order501.replace("\"statusId\": 2", "\"statusId\": 1"))
        waitUntil("The sections did not show") {
            shows("Sukkari Dates 1 kg") && shows("Anas Ibn Malik Road") && shows("Payment") && shows("Free Delivery") && shows("Total amount")
        }

        compose.onNodeWithText("Cancel order").performScrollTo().performClick()
        waitUntil("The cancellation did not open") { "navigateToCancelOrder[501]" in trips }
    }

    @Test
    fun anOrderOutForDeliveryOpensItsTracking() {
        // Status 4 together with a driverId is the case in which a track link is expected.
        open(480, order480 to order480.replace("\"statusId\": 5", "\"statusId\": 4, \"driverId\": \"drv-1\""))

        compose.onNodeWithText("Track order").performScrollTo().performClick()
        waitUntil("The tracking did not open") { "navigateToTrackOrder[480]" in trips }
    }

    @Test
    fun aDeliveredOrderIsReorderedIntoTheCart() {
        // User 1 already has one Cambodi Oud in the cart at Oud House: the reorder adds the order's one.
        open(480)

        compose.onNodeWithText("Reorder").performClick()
        waitUntil("The cart did not open") { "navigateToCarts[]" in trips }
        // Coming back from the cart must not open it again.
        waitUntil("The cart stays to be opened") { !model._orderDetailState.value.navigateToCart }
        // single() fails if user 1 has no cart, or more than one, at branch 11.
        val cart = backend!!.state.section<MutableList<Cart>>("carts").single { it.userId == 1L && it.branchId == 11L }
        // The existing one plus the order's one gives a quantity of 2 for p-200.
        assertEquals(listOf("p-200" to 2), cart.items.map { it.itemId to it.quantity })
    }

    @Test
    fun anUnpaidOrdersPaymentMethodChangesToASavedCard() {
        // Payment fields are appended after the matched text, leaving the status unchanged.
        val choose = open(501, order501 to "$order501, \"paymentTypeId\": 1, \"paymentStatusId\": 1")

        // The saved card must be loaded before Change is clicked, so it is among the methods
        // handed to the navigator.
        waitUntil("The cards did not load") { model._orderDetailState.value.paymentMethods.any { it.cardId == "card-1" } }
        compose.onNodeWithText("Change").performScrollTo().performClick()
        waitUntil("The payment methods did not open") { "navigateToPaymentSelection" in trips }
        // runOnIdle delivers the result once the UI is idle, passing the label of the saved card.
        compose.runOnIdle {
            choose(PaymentMethodScreenResult.SelectNewPaymentMethod(paymentMethods.first { it.cardId == "card-1" }.paymentLabel))
        }

        waitUntil("The order kept its method") {
            // Each poll reads the order fresh, until its payment type is CREDIT_CARD.
            val order = runBlocking { OrdersRepositoryImpl().getCustomerOrdersById(501).first() }
            (order as? ResponseResource.Success)?.data?.payment?.paymentMethodType == PaymentMethodType.CREDIT_CARD
        }
    }

    @Test
    fun anOrderCancelledElsewhereDropsItsPaymentChangeOnTheNextRefresh() {
        open(501, order501 to order501.replace("\"statusId\": 2", "\"statusId\": 1, \"paymentTypeId\": 1, \"paymentStatusId\": 1"))
        waitUntil("No change link") { shows("Change") }

        // Cancels behind the screen's back through a separate repository. The screen must notice
        // this on its own refresh.
        runBlocking { OrdersRepositoryImpl().cancelOrder(501, CancelOrder(1, null)).first() }
        waitUntil("The refresh kept the live order's flags") {
            // Both must hold at once: the order shows as cancelled and no node has the exact text
            // Change.
            shows("Cancelled") && compose.onAllNodes(hasText("Change")).fetchSemanticsNodes().isEmpty()
        }
    }

    @Test
    fun aCardPaidOrdersOwnCardComesSelectedInThePaymentChoice() {
        open(501, order501 to "$order501, \"paymentTypeId\": 2, \"cardId\": \"card-1\", \"paymentStatusId\": 1")

        waitUntil("The cards did not load") { model._orderDetailState.value.paymentMethods.any { it.cardId == "card-1" } }
        compose.onNodeWithText("Change").performScrollTo().performClick()
        waitUntil("The payment methods did not open") { "navigateToPaymentSelection" in trips }
        // The offered methods are captured at navigation time. Exactly the order's own card must
        // be marked selected.
        assertEquals(listOf("card-1"), paymentMethods.filter { it.isSelected }.map { it.cardId })
    }

    @Test
    fun theCvvSheetKeepsLeadingZeros() {
        compose.mainClock.autoAdvance = false // the field's cursor blinks for ever
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // cardLastDigits 42 is expected to be shown padded to four digits as 0042.
            CvvSheetScreen(navigator, cvvLength = 3, cardLastDigits = 42)
        }
        compose.onNodeWithText("card ending in 0042", substring = true).assertExists()
        // "012" starts with a zero that would be lost if the input were turned into a number.
        compose.onNode(hasSetTextAction()).performTextInput("012")
        compose.onNodeWithText("Submit").performClick()

        // The list must hold exactly this one call, with the text kept as typed.
        assertEquals(listOf("navigateBackToOrderDetails[012]"), trips)
    }
}
