/*
 * Draws the cart screen on an activity built by Robolectric and uses Compose test calls to check
 * what appears and where the screen sends the user. Each test goes through open, which starts a
 * session against a backend and sets the content. Some tests first change backend.state, for
 * example emptying the carts. Waits poll the semantics tree for up to 15 seconds and print the
 * whole tree when they fail. Assertions read the recorded trips list, the backend's state or a
 * fresh repository.
 */
package com.zenrara.cart.presentation

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.zenrara.cart.CartNavigator
import com.zenrara.cart.data.repository.CartRepositoryImpl
import com.zenrara.testing.recordingNavigator
import com.zenrara.testing.startSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.Cart
import stub.backend.StubBackend
import stub.backend.WishlistEntry

/**
 * The Cart tab's screen with its own view model and repository, against the stub backend's default
 * data (user 1: Fresh Basket with 2 dates and 1 coffee, Oud House with 1 oud); the navigator records
 * where the screen sends the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShoppingCartScreenTest {

    /**
     * The rule is empty, so the content comes from the Robolectric activity that open builds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit makes a new instance for each test, so each test gets its own backend and its own
     * data, and a cleared section does not carry over.
     */
    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
    /**
     * Each navigator call is added here as its method name followed by its arguments in brackets,
     * for example navigateToStore[10].
     */
    private val trips = mutableListOf<String>()

    @After
    fun stop() = backend.close()

    private val navigator = recordingNavigator<CartNavigator>(trips)

    /**
     * A null token opens the screen as a guest. The server argument lets a test point the session
     * at a different backend.
     */
    private fun open(token: String? = "token-1", server: StubBackend = backend) {
        startSession(server, token).environment = "DEVELOPMENT"
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { ShoppingCartScreen(navigator, CartViewModel()) }
    }

    /**
     * Any Throwable from the wait, including its timeout, becomes an AssertionError with the full
     * semantics tree, printed at unlimited depth.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = try {
        compose.waitUntil(15_000) { done() }
    } catch (e: Throwable) {
        throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    /**
     * Matching is by substring, so a button whose label only contains the text still counts.
     */
    private fun waitForText(text: String) =
        waitUntil("\"$text\" did not show") { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aCartsQuantityChangeMovesItsTotalAndCheckoutTakesItsNote() {
        open()
        // In the default data the cart totals 118.5.
        waitForText("Checkout 118.5 SR")

        // 153.5 − 118.5 = 35, which is one more unit of the item under the first plus.
        compose.onAllNodesWithContentDescription("plus")[0].performClick()
        waitForText("Checkout 153.5 SR")
        compose.onAllNodesWithText("Add a note")[0].performTextInput("Ring the bell")
        compose.onNodeWithText("Checkout 153.5 SR", substring = true).performClick()

        waitUntil("No checkout") { trips.isNotEmpty() }
        // Checkout receives cart id 1 and the note exactly as it was typed.
        assertEquals(listOf("navigateToCheckout[1, Ring the bell]"), trips)
    }

    @Test
    fun removingTheLastCoffeeAndClearingTheCartLeaveTheOtherStoreAndCount() {
        open()
        waitForText("Checkout 118.5 SR")

        compose.onAllNodesWithContentDescription("delete")[0].performClick()
        // 118.5 − 70 = 48.5 is the line that was removed; the test name says it is the coffee.
        waitForText("Checkout 70 SR")
        compose.onAllNodesWithText("Clear cart")[0].performClick()
        waitForText("Clear this cart?")
        // The confirmation dialog adds a second node reading "Clear cart", and onLast picks the
        // dialog's button rather than the cart's.
        compose.onAllNodesWithText("Clear cart").onLast().performClick()

        // The carts reload after the clear (a moment with neither store): wait for the list again.
        waitUntil("Fresh Basket stayed or Oud House went") {
            compose.onAllNodes(hasText("Fresh Basket")).fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodes(hasText("Oud House")).fetchSemanticsNodes().isNotEmpty()
        }
        // A new repository counts only the Oud House cart that is left.
        assertEquals(1, runBlocking { CartRepositoryImpl().getCartCountInt() })
    }

    @Test
    fun theStoreHeaderOpensTheStoreOfTheCartsBranch() {
        open()
        waitForText("Fresh Basket")

        compose.onNodeWithText("Fresh Basket").performClick()

        waitUntil("No store opened") { trips.isNotEmpty() }
        // 10 is the branch id of the Fresh Basket cart.
        assertEquals("navigateToStore[10]", trips.first())
    }

    @Test
    fun anEmptyCartSuggestsTheWishlistWhoseViewAllOpensIt() {
        // The carts are emptied before the screen opens, so the first load already finds an empty
        // cart.
        backend.state.section<MutableList<Cart>>("carts").clear()
        open()

        waitForText("From your Wishlist")
        compose.onNodeWithText("Arabic Coffee 500 g").assertExists()
        compose.onNodeWithText("View all").performClick()

        waitUntil("No wishlist") { trips.isNotEmpty() }
        // The wishlist is opened with no arguments, which shows as [].
        assertEquals("navigateToWishlist[]", trips.first())
    }

    @Test
    fun aGuestsCartOffersTheLogin() = StubBackend.fromFile().use { signIn ->
        // The sign-in server (the dev environment's, on the app's server setting) refuses the
        // refresh that a guest's 401 asks for.
        open(token = null, server = signIn)

        waitForText("Log in")
        compose.onNodeWithText("Log in").performClick()

        waitUntil("No sign-in") { trips.isNotEmpty() }
        // The login is opened with a null argument.
        assertEquals("navigateToLogin[null]", trips.first())
    }

    @Test
    fun aProductsMenuMovesItToTheWishlist() {
        open()
        waitForText("Sukkari Dates 1 kg")

        // The second node described as "plus" is the one whose tap shows the "Move to favorites"
        // option.
        compose.onAllNodesWithContentDescription("plus")[1].performClick()
        waitForText("Move to favorites")
        compose.onNodeWithText("Move to favorites").performClick()

        waitUntil("Not in the wishlist") {
            // The test passes once user 1's wishlist in the backend holds p-100.
            backend.state.section<List<WishlistEntry>>("wishlists").any { it.userId == 1L && it.itemId == "p-100" }
        }
    }
}
