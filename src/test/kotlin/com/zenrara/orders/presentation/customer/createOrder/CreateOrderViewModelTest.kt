/*
 * Tests checkout of cart 1 through CreateOrderViewModel events, then reads the backend's orders
 * and carts to see what placing an order changed. Each test builds a new backend, signs in with
 * token-1 and saves the home. The checkout-v2 tests switch the flow through the experiment.flags
 * system property. That property is cleared in teardown, because system properties outlive a test
 * in the same JVM. One test swaps the backend for one with changed data.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.testing.awaitState
import com.zenrara.testing.saveHomeInRiyadh
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.Cart
import stub.backend.Order
import stub.backend.StubBackend

/**
 * Checkout of user 1's cart 1 (Fresh Basket Olaya) through the view model and its repositories,
 * against the stub backend's default data file.
 */
@RunWith(RobolectricTestRunner::class)
class CreateOrderViewModelTest {

    /**
     * This is a lateinit var, because the past-midnight test closes it and puts another backend in
     * its place.
     */
    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
        saveHomeInRiyadh()
    }

    @After
    fun stopBackend() {
        System.clearProperty("experiment.flags")
        backend.close()
    }

    /**
     * Waits until cart items, payment methods and a latitude are all present, so events sent next
     * act on a loaded checkout.
     */
    private fun checkoutOfCart1() = CreateOrderViewModel().apply {
        onEvent(CreateOrderEvent.SetCartId(1))
        createOrderState.awaitState { !it.cartProductItems.isNullOrEmpty() && it.paymentMethods.isNotEmpty() && it.latitude != null }
    }

    @Test
    fun aWrongCouponIsRefusedAndTheStoresCouponApplies() {
        val viewModel = checkoutOfCart1()

        viewModel.onEvent(CreateOrderEvent.ApplyCoupon("NOPE10"))
        // The predicate waits until the coupon call has finished and left a message, not just
        // until loading starts.
        val refused = viewModel.createOrderState.awaitState { !it.isCouponLoading && it.couponFailedMsg != null }
        assertTrue(refused.isInvalidCoupon)
        assertEquals("This coupon is not valid", refused.couponFailedMsg)

        viewModel.onEvent(CreateOrderEvent.ApplyCoupon("WELCOME15"))
        // A valid coupon must both mark the coupon correct and make the summary show its discount.
        val applied = viewModel.createOrderState.awaitState { it.isCouponCorrect && it.uiPurchaseSummary?.showCouponDiscount == true }
        assertFalse(applied.isInvalidCoupon)
    }

    @Test
    fun placingTheOrderCashMakesTheOrderAndEmptiesTheCart() {
        val viewModel = checkoutOfCart1()
        // Waits for the confirm button to be enabled before choosing the cash method from the
        // loaded payment methods.
        val cash = viewModel.createOrderState.awaitState { it.confirmOrderButtonEnabled }
            .paymentMethods.first { it.paymentMethodType == PaymentMethodType.CASH }
        viewModel.onEvent(CreateOrderEvent.SetPaymentMethod(cash))

        viewModel.onEvent(CreateOrderEvent.ConfirmOrder)
        // navigateToOrderDetails carries the new order's id, which is used to find it among the
        // backend's orders.
        val placed = viewModel.createOrderState.awaitState { it.navigateToOrderDetails != null }

        val order = backend.state.section<MutableList<Order>>("orders").first { it.id == placed.navigateToOrderDetails }
        assertEquals(10L, order.branchId)
        // Placing the order removes cart 1 from the backend.
        assertTrue(backend.state.section<MutableList<Cart>>("carts").none { it.id == 1L })
    }

    @Test
    fun withCheckoutV2AWrongCouponIsRefusedWithItsMessage() {
        // Set before the view model is built, and without waiting on the v1 condition used by
        // checkoutOfCart1.
        System.setProperty("experiment.flags", "checkout-v2")
        val viewModel = CreateOrderViewModel().apply { onEvent(CreateOrderEvent.SetCartId(1)) }
        // Under checkout-v2 the test waits for a total of 127.5 instead.
        viewModel.createOrderState.awaitState { it.totalAmount == 127.5 }

        viewModel.onEvent(CreateOrderEvent.ApplyCoupon("NOPE10"))
        val refused = viewModel.createOrderState.awaitState { !it.isCouponLoading && it.couponFailedMsg != null }
        assertTrue(refused.isInvalidCoupon)
        assertEquals("This coupon is not valid", refused.couponFailedMsg)
    }

    @Test
    fun withCheckoutV2TheValidatedCartIsPlacedThroughOrdersCreate() {
        System.setProperty("experiment.flags", "checkout-v2")
        val viewModel = CreateOrderViewModel().apply { onEvent(CreateOrderEvent.SetCartId(1)) }
        // A payment method must already be selected, because this test confirms without choosing
        // one.
        viewModel.createOrderState.awaitState { it.confirmOrderButtonEnabled && it.totalAmount == 127.5 && it.selectedPaymentMethod != null }

        viewModel.onEvent(CreateOrderEvent.ConfirmOrder)
        val placed = viewModel.createOrderState.awaitState { it.navigateToOrderDetails != null }

        // The stored order's paymentTypeId is expected to be 1.
        assertEquals(1, backend.state.section<MutableList<Order>>("orders").first { it.id == placed.navigateToOrderDetails }.paymentTypeId)
        assertTrue(backend.state.section<MutableList<Cart>>("carts").none { it.id == 1L })
    }

    @Test
    fun aBranchOpenPastMidnightOffersTomorrowItsSlotsUpToMidnight() {
        // Closing first frees the old backend before the field points to the new one.
        backend.close()
        backend = StubBackend(
            StubBackend.defaultDataFile.readText().replace("\"deliveryFee\": 9.0}", "\"deliveryFee\": 9.0, \"openHours\": \"16:00-02:00\"}"),
            port = 0,
        )
        // Only the session is started again here. saveHomeInRiyadh is not called a second time.
        startSession(backend, token = "token-1")

        val days = checkoutOfCart1().createOrderState.awaitState { it.scheduleDays != null }.scheduleDays!!
        // The day is matched by its ISO date text, so scheduleDays must contain tomorrow's date.
        val tomorrow = days.first { it.day.toString() == java.time.LocalDate.now().plusDays(1).toString() }
        // For 16..23 there is a :00 and a :30 slot per hour, 16 in all. drop(1) removes 16:00,
        // leaving 15 times from 16:30 to 23:30, with none after midnight.
        assertEquals((16..23).flatMap { listOf("$it:00", "$it:30") }.drop(1), tomorrow.availableTimes.map { it.time.toString() })
    }
}
