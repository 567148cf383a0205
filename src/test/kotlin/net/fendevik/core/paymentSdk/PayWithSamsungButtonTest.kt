package net.fendevik.core.paymentSdk

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.Duration
import net.fendevik.core.paymentSdk.domain.model.SamsungPayError
import net.fendevik.core.paymentSdk.presentation.ui.samsung.PayWithSamsungButton
import net.fendevik.core.paymentSdk.presentation.ui.samsung.model.SamsungPayData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Paying through the button with the SDK module the app loads: the service is ready, the payment
 * sheet answers unpaid, and the button reports the SDK's reason as its text.
 */
@RunWith(RobolectricTestRunner::class)
class PayWithSamsungButtonTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun anUnpaidPaymentReachesTheCallerAsItsErrorText() {
        var paid: Any? = null
        var error: SamsungPayError? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            PayWithSamsungButton(onSuccess = { paid = it }, onError = { error = it }) { pay ->
                Button(onClick = { pay(SamsungPayData("service-1", 42.5, "SAR", "1001", "merchant-1", "Pik", "SA")) }) {
                    Text("Pay")
                }
            }
        }

        compose.onNodeWithText("Pay").performClick()
        val end = System.currentTimeMillis() + 10_000
        while (error == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
        }

        assertEquals("Partner is not approved", (error as SamsungPayError.General).message)
        assertNull(paid)
    }
}
