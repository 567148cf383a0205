/*
 * Opens a gift order as its recipient. A gift order is added to the backend's orders, a session is
 * started with no token, and the view model is given the gift's token. The view model is lazy, so
 * it is first built in start(), after the order and the session exist. The tests fill the form
 * through events and wait on giftRecipientState. They then read the fields of the same gift
 * instance, which the backend changes when the recipient accepts or rejects.
 */
package com.zenrara.orders.presentation.customer.giftRecipient

import com.zenrara.orders.domain.model.customer.GiftStatus
import com.zenrara.orders.presentation.customer.giftRecipient.data.GiftRecipientEvents
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.Order
import stub.backend.OrderGift
import stub.backend.StubBackend

/** A gift from user 2 at Oud House, opened by its recipient from the link's token (no one signed in). */
@RunWith(RobolectricTestRunner::class)
class GiftRecipientViewModelTest {

    /**
     * The backend is built with the test instance, so each test gets its own, which is closed
     * after the test.
     */
    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
    /**
     * This instance is held so the assertions can read its status, name and address after the
     * backend updates them.
     */
    private val gift = OrderGift(token = "gift-1", senderName = "Omar", message = "Happy birthday")
    private val viewModel by lazy { GiftRecipientViewModel() }

    @Before
    fun start() {
        // Order 530 is added straight into the live orders list before any request is made.
        backend.state.section<MutableList<Order>>("orders") += Order(
            id = 530, userId = 2, branchId = 11, statusId = 1, createdOn = "2026-12-16T11:00:00", totalPrice = 320.0, gift = gift,
        )
        // No token is passed here, unlike the other tests.
        startSession(backend)
        viewModel.onEvent(GiftRecipientEvents.SetToken("gift-1"))
    }

    @After
    fun stop() = backend.close()

    private fun fillTheForm(phone: String) {
        // Waits for the gift to be NEW and for schedule days to be loaded, because the date and
        // time below come from them.
        val loaded = viewModel.giftRecipientState.awaitState { it.giftAcceptanceStatus == GiftStatus.NEW && it.scheduleDays != null }
        assertEquals("Omar", loaded.senderName)
        viewModel.onEvent(GiftRecipientEvents.SetRecipientName("Nora"))
        viewModel.onEvent(GiftRecipientEvents.SetPhoneNumber(phone))
        viewModel.onEvent(GiftRecipientEvents.SetLocation(24.7136, 46.6753))
        // The first offered day and its first time are used, so both lists must be non-empty.
        val day = loaded.scheduleDays!!.first()
        viewModel.onEvent(GiftRecipientEvents.SetDate(day))
        viewModel.onEvent(GiftRecipientEvents.SetTime(day.availableTimes.first()))
    }

    @Test
    fun theRecipientAcceptsWithNamePhonePlaceAndTime() {
        fillTheForm("512345678")
        // Waits for the address lookup to finish as well as for the button to turn on.
        viewModel.giftRecipientState.awaitState { it.acceptGiftButtonEnabled && !it.isAddressLoading }

        viewModel.onEvent(GiftRecipientEvents.AcceptGift)

        viewModel.giftRecipientState.awaitState { it.navigateToSuccessScreen }
        // Accepting leaves the gift with status 1, the recipient name and the picked latitude.
        assertEquals(1, gift.status)
        assertEquals("Nora", gift.recipientName)
        assertEquals(24.7136, gift.address?.latitude)
    }

    @Test
    fun aPhoneNumberNotOfNineDigitsStartingWithFiveKeepsAcceptOff() {
        // "512345678" has nine digits starting with 5 and passes. "0512345678" has ten digits
        // starting with 0 and fails.
        fillTheForm("0512345678")

        // Waits on the picked time and a finished address lookup, so the button is judged on a
        // complete form.
        val state = viewModel.giftRecipientState.awaitState { it.selectedOrderScheduleTime != null && !it.isAddressLoading }
        assertFalse(state.acceptGiftButtonEnabled)
        assertEquals(true, state.isInvalidPhoneNumber)
    }

    @Test
    fun theRecipientRejectsTheGift() {
        viewModel.giftRecipientState.awaitState { it.giftAcceptanceStatus == GiftStatus.NEW }

        viewModel.onEvent(GiftRecipientEvents.RejectGift)

        viewModel.giftRecipientState.awaitState { it.navigateToFailureScreen }
        // Rejecting leaves the gift with status 2.
        assertEquals(2, gift.status)
    }
}
