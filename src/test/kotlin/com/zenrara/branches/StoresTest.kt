/*
 * Drives the stores, product and cart screens from MainActivity under Robolectric and Compose,
 * against the stub backend's default data, with a home location in central Riyadh saved before
 * each test. launch opens MainActivity plainly or through a deep link, first switching the session
 * when a token is given, and keeps every controller for closeApp. waitUntil advances both the
 * looper and the Compose clock and prints the screen on timeout. tap and tapIcon invoke click
 * actions directly, search sets text and waits for the field to show it, and cartOf reads carts
 * from the backend's state.
 */
package com.zenrara.branches

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.zenrara.branches.data.repository.BranchRepositoryImpl
import com.zenrara.localstorage.LocalStorage
import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import com.zenrara.pikapp.MainActivity
import com.zenrara.testing.startSession
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import stub.backend.Cart
import stub.backend.StubBackend

/**
 * The stores and products screens as a user reaches them from MainActivity, against the stub
 * backend's default data file, with a home location saved in central Riyadh.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StoresTest {

    /**
     * An empty rule: the tests build their own activities and the rule only gives access to their
     * Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var backend: StubBackend
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val activities = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun start() {
        backend = StubBackend.fromFile()
        startSession(backend)
        // first() waits for the save's first value, so the location is stored before any activity
        // starts.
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
    fun closeApp() {
        // Activities are taken down before the backend closes.
        activities.forEach { it.pause().stop().destroy() }
        backend.close()
    }

    private fun launch(link: String? = null, token: String? = null) {
        // Without a token, the session opened in start is kept.
        if (token != null) startSession(backend, token)
        val intent = if (link == null) Intent(context, MainActivity::class.java) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        activities += Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        var waited = 0L
        // waited counts Compose and looper time, not wall time: each pass sleeps 20 ms, idles the
        // looper 100 ms and advances the Compose clock 100 ms. The wait fails once waited passes
        // 15000, after 151 passes.
        while (!done()) {
            if (waited > 15_000) throw AssertionError("$what; the screen:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            waited += 100
        }
    }

    /**
     * Matches text anywhere inside a node's merged text.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun waitForText(text: String) = waitUntil("\"$text\" did not show") { shows(text) }

    /** A tap on what shows [text], as a finger's tap would click it. */
    private fun tap(text: String) {
        // Takes the first node with exactly this text and a click action and runs its OnClick,
        // without a touch event. It throws if no such node exists.
        compose.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes()[0]
            .config[SemanticsActions.OnClick].action?.invoke()
    }

    /** A tap on the icon described as [description]. */
    private fun tapIcon(description: String) {
        waitUntil("No \"$description\" to tap") { compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        // If the described node has no click action, the nearest ancestor that has one is clicked,
        // as for an icon inside a button.
        compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes()[0].let { node ->
            (node.config.getOrNull(SemanticsActions.OnClick) ?: generateSequence(node.parent) { it.parent }
                .first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick]).action?.invoke()
        }
    }

    private fun cartOf(userId: Long, branchId: Long) =
        backend.state.section<MutableList<Cart>>("carts").firstOrNull { it.userId == userId && it.branchId == branchId }

    /** Types [text] into the screen's search field and, after the field has taken it, submits it. */
    private fun search(text: String, submit: Boolean = true) {
        // The node is fetched again on each use because the tree changes once text is set, and an
        // old node would not show the new text.
        val field = { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()[0] }
        field().config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        waitUntil("The field did not take \"$text\"") {
            field().config.getOrNull(SemanticsProperties.EditableText)?.text == text
        }
        if (submit) field().config[SemanticsActions.OnImeAction].action?.invoke()
    }

    @Test
    fun theStoresTabListsTheStoresNearestFirstAndSearchesThem() {
        launch()
        waitForText("Stores")
        compose.onNodeWithText("Stores").performClick()

        waitForText("Fresh Basket")
        // Each row reads "name, industries, shipping, N km"; wherever the phone is, nearest first.
        val distances = compose.onAllNodes(hasText(" km", substring = true)).fetchSemanticsNodes()
            .map { node -> node.config[SemanticsProperties.Text].last().text.removeSuffix(" km").toDouble() }
        // At least four stores are listed, and their distances are in ascending order.
        assertTrue(distances.toString(), distances.size >= 4 && distances == distances.sorted())

        search("oud")
        waitUntil("The search kept other stores") { shows("Oud House") && !shows("Fresh Basket") }
    }

    @Test
    fun aStoreSearchWithNoMatchTurnsToGlobalShippingAndOffersToShowAllStores() {
        launch()
        waitForText("Stores")
        compose.onNodeWithText("Stores").performClick()
        waitForText("Fresh Basket")

        search("pizza")
        // Nothing found for instant delivery: the list turns to global shipping, still nothing.
        waitForText("No store matches your search")
        tap("Show all stores")
        // The search cleared, the stores that ship across the kingdom.
        waitForText("Book Corner")
    }

    @Test
    fun theDigitalCardsLinkListsTheCardsAndSearchNarrowsThem() {
        launch("pik-customer://digital-cards")

        waitForText("Music Card 50 SAR")
        compose.onNodeWithText("Games Card 100 SAR").assertExists()

        search("games", submit = false)
        // The search is not submitted, so this shows the list narrowing as the text is entered.
        waitUntil("The search kept the music card") { !shows("Music Card 50 SAR") }
        compose.onNodeWithText("Games Card 100 SAR").assertExists()
    }

    @Test
    fun aStoreFromTheStoresTabShowsItsProducts() {
        launch()
        waitForText("Stores")
        compose.onNodeWithText("Stores").performClick()
        waitForText("Fresh Basket")

        search("oud")
        waitUntil("The search kept other stores") { shows("Oud House") && !shows("Fresh Basket") }
        tap("Oud House")
        waitForText("Cambodi Oud 12 ml")
        // Sukkari Dates is sold by branch 10 (see the branch link tests), so its absence shows
        // that only Oud House's products are listed.
        assertTrue(!shows("Sukkari Dates"))
    }

    @Test
    fun aProductLinkAddsTheProductToTheCart() {
        // Signed in as token-2, so the cart checked below is user 2's at branch 10.
        launch("pik-customer://product?branchId=10&productId=p-101&productType=physical", token = "token-2")
        waitForText("Arabic Coffee 500 g")

        tap("Add to cart")
        // The cart must hold exactly one item, the coffee.
        waitUntil("The coffee did not reach the cart") { cartOf(2, 10)?.items?.singleOrNull()?.itemId == "p-101" }
    }

    @Test
    fun aProductViewedOverAnUnreadableHistoryStartsItAgain() {
        // An unreadable history is stored, then a product is viewed directly through the
        // repository, with no screen involved.
        LocalStorage.putString("recently_viewed_products", "{not a list")
        runBlocking { BranchRepositoryImpl().getProductDetails(10, "p-100", false).first() }

        // The history afterwards includes p-100, so the unreadable value did not block recording
        // the view.
        assertTrue(LocalStorage.getString("recently_viewed_products").orEmpty().contains("p-100"))
    }

    @Test
    fun theStoresCartButtonOpensItsCartAndChangesAQuantity() {
        launch("pik-customer://branch?branchId=10", token = "token-1")
        waitForText("Sukkari Dates 1 kg")

        tapIcon("cart")
        waitForText("Fresh Basket Cart")
        tapIcon("plus")
        // The plus raises the dates from 2 to 3 in the backend's cart for user 1 at branch 10.
        waitUntil("The dates stayed at 2") { cartOf(1, 10)?.items?.first { it.itemId == "p-100" }?.quantity == 3 }
    }

    @Test
    fun sharingAStoreHandsTheDeepLinkServicesLinkToTheShareSheet() {
        launch("pik-customer://branch?branchId=10")
        waitForText("Sukkari Dates 1 kg")

        tapIcon("share")
        val activity = activities.last().get()
        // peek leaves the intent in the queue, so the next line can take it.
        waitUntil("Nothing was shared") { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
        // Only the link's end is checked: the branch path with its id.
        assertTrue(text, text!!.endsWith("branch?branchId=10"))
    }
}
