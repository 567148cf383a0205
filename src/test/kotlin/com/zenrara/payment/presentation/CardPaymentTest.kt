/*
 * Runs a card payment end to end. The real payment repository submits order 480 with a saved card
 * to the stub backend. The returned redirect, success and fail URLs are passed to PaymentActivity
 * in its intent, and the activity follows the gateway's redirect. Gateway.pays is shared static
 * state that decides whether the gateway reports an order as paid.
 */
package com.zenrara.payment.presentation

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.data.repository.PaymentRepositoryImpl
import com.zenrara.payment.domain.model.SubmitPaymentRequest
import com.zenrara.testing.followGatewayRedirect
import com.zenrara.testing.startSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.Gateway
import stub.backend.StubBackend

/**
 * Card payment of a placed order: the backend hands the gateway's page, PaymentActivity shows it,
 * and where the page ends decides the activity's result.
 */
@RunWith(RobolectricTestRunner::class)
class CardPaymentTest {

    private val backend = StubBackend.fromFile()

    @After
    fun close() {
        // Reset before the backend closes, so an override set by one test cannot carry into the
        // next, whatever order the tests run in.
        Gateway.pays = { false }
        backend.close()
    }

    /** Pays order 480 with the saved card and lets the payment page go where the gateway sends it. */
    private fun payAndFollowTheGateway(): Activity {
        startSession(backend, token = "token-1")
        val response = runBlocking {
            // first() takes the flow's first emission. The cast below fails the test if that
            // emission is anything other than Success.
            PaymentRepositoryImpl().submitPayment(SubmitPaymentRequest(480, "card-1", "123", null, null)).first()
        }
        val urls = (response as ResponseResource.Success).data.paymentUrls
        val intent = Intent(ApplicationProvider.getApplicationContext(), PaymentActivity::class.java)
            .putExtra(PaymentActivity.PAYMENT_URL, urls.redirectUrl)
            .putExtra(PaymentActivity.SUCCESS_URL, urls.successUrl)
            .putExtra(PaymentActivity.FAIL_URL, urls.failUrl)
        val activity = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        followGatewayRedirect(activity, urls.redirectUrl)
        return activity
    }

    @Test
    fun theGatewayAnswersUnpaidAndThePaymentEndsCancelled() {
        val activity = payAndFollowTheGateway()

        assertTrue(activity.isFinishing)
        // With Gateway.pays at its reset value, the gateway answers unpaid and the activity
        // finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun aPaidAnswerEndsThePaymentOk() {
        // Pays only for order 480, the order the helper submits.
        Gateway.pays = { orderId -> orderId == 480L }

        val activity = payAndFollowTheGateway()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
