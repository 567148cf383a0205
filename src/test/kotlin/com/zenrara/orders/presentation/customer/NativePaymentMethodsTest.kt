package com.zenrara.orders.presentation.customer

import com.zenrara.payment.domain.model.PaymentMethodType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The checkout's Samsung Pay check, through the payment manager the app's Koin holds: the service
 * reports itself ready, so Samsung Pay is offered as one payment method.
 */
@RunWith(RobolectricTestRunner::class)
class NativePaymentMethodsTest {

    @Test
    fun aReadyServiceOffersSamsungPay() {
        val methods = runBlocking { NativePaymentMethods.getNativePaymentMethods("service-1").first() }

        assertEquals(listOf(PaymentMethodType.SAMSUNG_PAY), methods.map { it.paymentMethodType })
    }
}
