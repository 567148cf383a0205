/*
 * Covers listing, deleting and adding a saved card. Listing and deleting go through view model
 * events, and the outcome is checked both in the state flows and in the backend's payment section.
 * Adding a card gets the gateway page from the view model and hands its URLs to AddCardActivity.
 * The activity follows the redirect and finishes cancelled, and the stored cards stay as they
 * were.
 */
package com.zenrara.payment.presentation

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.zenrara.payment.presentation.data.PaymentEvents
import com.zenrara.testing.awaitState
import com.zenrara.testing.followGatewayRedirect
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.PaymentData
import stub.backend.StubBackend

/** The saved cards through PaymentViewModel and its real repository, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class SavedCardsTest {

    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)

    @After
    fun stopBackend() = backend.close()

    @Test
    fun theListShowsTheUsersCardAndADeletedCardLeavesIt() {
        startSession(backend, token = "token-1")
        val viewModel = PaymentViewModel().apply { onEvent(PaymentEvents.GetCardsList) }
        // single() fails unless the list holds exactly one card, so the default data must give
        // this user one card.
        val card = viewModel.cardsListState.awaitState { it.data != null }.data!!.single()
        assertEquals("card-1" to "08/2029", card.id to card.expiryDate)
        // Only the last four digits are checked, not the whole number string.
        assertTrue(card.cardNumber.endsWith("4242"))

        viewModel.onEvent(PaymentEvents.DeleteCard("card-1"))

        // navigateBack marks the delete as done. The list is then awaited until it has reloaded
        // empty, and that is checked in the state and in the backend's stored cards.
        viewModel.deleteCardState.awaitState { it.navigateBack }
        assertTrue(viewModel.cardsListState.awaitState { !it.isLoading && it.data?.isEmpty() == true }.isEmpty)
        assertTrue(backend.state.section<PaymentData>("payment").cards.isEmpty())
    }

    @Test
    fun addingACardOpensTheGatewaysPageWhichDeclinesItAndNoCardIsSaved() {
        startSession(backend, token = "token-1")
        val viewModel = PaymentViewModel().apply { onEvent(PaymentEvents.OnAddCardClicked) }
        val page = viewModel.cardsListState.awaitState { it.addCard != null }.addCard!!

        val intent = Intent(ApplicationProvider.getApplicationContext(), AddCardActivity::class.java)
            .putExtra(AddCardActivity.PAYMENT_URL, page.redirectUrl)
            .putExtra(AddCardActivity.SUCCESS_URL, page.successUrl)
            .putExtra(AddCardActivity.FAIL_URL, page.failUrl)
        val activity = Robolectric.buildActivity(AddCardActivity::class.java, intent).setup().get()
        followGatewayRedirect(activity, page.redirectUrl)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // card-1 is still the only stored card, so the declined add saved nothing.
        assertEquals(listOf("card-1"), backend.state.section<PaymentData>("payment").cards.map { it.id })
    }
}
