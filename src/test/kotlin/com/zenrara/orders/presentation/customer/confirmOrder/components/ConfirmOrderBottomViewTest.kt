/*
 * Shows ConfirmOrderBottomView with both the Samsung Pay button and its sheet requested. It checks
 * the result through the callbacks, which fill paymentError and paid, or through texts on screen.
 * The tests set the SDK's static SamsungPay.status and statusData before composing. After each
 * test they are reset to ready with an empty bundle, so the next test starts from the ready case.
 * waitUntil drives the main looper and the Compose clock by hand while it polls.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.zenrara.payment.domain.model.SamsungPayRequest
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Paying with Samsung Pay from the checkout's bottom bar, with the payment SDK the app loads: the
 * request to show the payment sheet checks the service and pays, or leads to the update sheet.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmOrderBottomViewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Set by the error callback. It stays null until the view reports a payment error.
     */
    private var paymentError: String? = null
    /**
     * Set only by the success callback.
     */
    private var paid = false

    @After
    fun serviceReady() {
        // Static SDK fields outlive a test, so they are put back to ready here even when a test
        // fails.
        SamsungPay.status = SpaySdk.SPAY_READY
        SamsungPay.statusData = Bundle()
    }

    private fun showPaymentSheet() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // showNativePaymentSheet = true asks for the sheet as soon as the view composes, with
            // no click needed.
            ConfirmOrderBottomView(
                totalAmount = "SAR 42.50",
                confirmOrderButtonEnabled = true,
                isConfirmOrderLoading = false,
                onConfirmOrderClick = {},
                showSamsungPayButton = true,
                samsungPayRequest = SamsungPayRequest("service-1", 42.5, "SAR", "480", "merchant-1", "Pik", "SA"),
                showNativePaymentButton = true,
                showNativePaymentSheet = true,
                onSamsungPaySuccess = { paid = true },
                onShowNativePaymentSheetHandled = {},
                oNativePaymentError = { paymentError = it },
            )
        }
    }

    /**
     * Gives up silently after 10 s of wall time. The assertions that follow then report what did
     * not happen.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Each round sleeps 20 ms of real time, then advances the main looper and the Compose
        // clock by 100 ms each. This lets posted callbacks and timed UI work run.
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
        }
    }

    @Test
    fun anUnpaidSamsungPayPaymentReportsTheSdkReason() {
        showPaymentSheet()

        // Runs with the ready status left by the reset.
        waitUntil { paymentError != null }
        // The SDK's reason text is expected to reach the error callback unchanged, and the success
        // callback must not run.
        assertEquals("Partner is not approved", paymentError)
        assertEquals(false, paid)
    }

    @Test
    fun anOutdatedWalletAppOpensTheUpdateSheet() {
        // These status and errorReason values are the input under which the update sheet is
        // expected.
        SamsungPay.status = 1
        SamsungPay.statusData = Bundle().apply { putInt("errorReason", -357) }
        showPaymentSheet()

        waitUntil { compose.onAllNodes(hasText("Update Samsung Pay")).fetchSemanticsNodes().isNotEmpty() }
        // single() also fails if the title shows more than once.
        compose.onAllNodes(hasText("Samsung Pay Update Required")).fetchSemanticsNodes().single()
    }
}
