/*
 * Checks the availability check of the PaymentManager held by the app's Koin when SamsungPay
 * reports status 1 with no status data: the first result must be Unavailable with the reason
 * "Samsung Pay is not ready". The static SamsungPay fields set by the test are put back after it.
 */
package net.fendevik.core.paymentSdk

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.fendevik.core.paymentSdk.domain.manager.PaymentManager
import net.fendevik.core.paymentSdk.domain.model.SamsungPayCheckResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The availability check of the payment manager the app's Koin holds, for a not-ready service. */
@RunWith(RobolectricTestRunner::class)
class PaymentManagerTest {

    /**
     * Looked up again on each access, so Koin must already be started or GlobalContext.get()
     * throws.
     */
    private val manager get() = GlobalContext.get().get<PaymentManager>()

    /**
     * Only the first emission counts; after 5 seconds without one, the test fails with a timeout.
     */
    private fun check() = runBlocking { withTimeout(5_000) { manager.checkSamsungPayAvailability("service-1").first() } }

    /**
     * Leaves the shared SamsungPay status ready, with an empty bundle, for whatever runs next.
     */
    @After
    fun serviceReady() {
        SamsungPay.status = SpaySdk.SPAY_READY
        SamsungPay.statusData = Bundle()
    }

    @Test
    fun notReadyWithoutAReasonAnswersUnavailable() {
        SamsungPay.status = 1
        SamsungPay.statusData = null

        // The cast fails the test if any other result type arrives.
        assertEquals("Samsung Pay is not ready", (check() as SamsungPayCheckResult.Unavailable).reason)
    }
}
