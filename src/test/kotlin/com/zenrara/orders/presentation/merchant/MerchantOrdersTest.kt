/*
 * Exercises the merchant's list and details view models against a stub backend whose orders list
 * the tests read and change through a getter. Before each test, order 520 is placed at branch 11
 * and a session for token-3 is started. Each test sends events to a fresh view model and waits on
 * its state flow. The accept and reject cases then read the backend's stored order to see what the
 * call changed.
 */
package com.zenrara.orders.presentation.merchant

import com.zenrara.orders.presentation.merchant.orderDetails.OrdersDetailsMerchantViewModel
import com.zenrara.orders.presentation.merchant.orderDetails.data.OrderMerchantDetailsEvents
import com.zenrara.orders.presentation.merchant.orders.OrdersMerchantViewModel
import com.zenrara.orders.presentation.merchant.orders.data.OrdersMerchantEvents
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.Order
import stub.backend.OrderLine
import stub.backend.StubBackend

/**
 * The merchant's order view models as user 3 of the default data (the merchant of Oud House,
 * branch 11, whose order 480 is delivered), with a new order 520 placed there.
 */
@RunWith(RobolectricTestRunner::class)
class MerchantOrdersTest {

    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
    /**
     * A getter rather than a stored value, so each read returns the backend's current section.
     * Using += on it adds to the list the backend serves.
     */
    private val orders get() = backend.state.section<MutableList<Order>>("orders")

    @Before
    fun start() {
        // statusId 1 is the status whose count the live-list test expects to be exactly 1, with
        // 520 as the only order of that status at branch 11.
        orders += Order(
            id = 520, userId = 1, branchId = 11, statusId = 1, createdOn = "2026-12-16T10:00:00",
            totalPrice = 320.0, items = listOf(OrderLine("p-200", 1)),
        )
        startSession(backend, "token-3")
    }

    @After
    fun stop() = backend.close()

    @Test
    fun theLiveListHoldsTheNewOrderAndTheHistoryTheDeliveredOne() {
        val viewModel = OrdersMerchantViewModel()

        // The wait below ends on the first non-null data, so that first list must already hold 520
        // and nothing else.
        viewModel.onEvent(OrdersMerchantEvents.ToggleLiveOrderRefresh(true))
        viewModel.onEvent(OrdersMerchantEvents.GetNewLiveOrder)
        val live = viewModel.ordersViewState.awaitState { it.data != null }
        assertEquals(listOf(520), live.data!!.orders.map { it.orderId })
        assertEquals(1, live.data!!.counts.first { it.statusId == 1 }.count)

        viewModel.onEvent(OrdersMerchantEvents.ToggleLiveOrderRefresh(false))
        viewModel.onEvent(OrdersMerchantEvents.GetHistory)
        // The state already holds the live list, so waiting for any data would return at once. The
        // wait is instead on the exact list [480].
        val history = viewModel.ordersViewState.awaitState { it.data?.orders?.map { o -> o.orderId } == listOf(480) }
        assertEquals(false, history.isLoading)
    }

    @Test
    fun aNewOrderIsAcceptedAndAnotherRejectedAsBusy() {
        val viewModel = OrdersDetailsMerchantViewModel()
        viewModel.onEvent(OrderMerchantDetailsEvents.GetOrderById(520))
        viewModel.ordersViewState.awaitState { it.showAcceptButton }

        viewModel.onEvent(OrderMerchantDetailsEvents.AcceptOrder)
        // Waiting for the ready button with the accept's loading flag cleared ends only once the
        // accept call has finished. After that, the backend's copy is checked to have moved from
        // status 1 to 2.
        viewModel.ordersViewState.awaitState { it.showReadyButton && !it.isAcceptLoading }
        assertEquals(2, orders.first { it.id == 520L }.statusId)

        // A second order and a second view model, so the rejection cannot touch the already
        // accepted 520.
        orders += Order(id = 521, userId = 1, branchId = 11, statusId = 1, createdOn = "2026-12-16T10:05:00", totalPrice = 40.0)
        val other = OrdersDetailsMerchantViewModel()
        other.onEvent(OrderMerchantDetailsEvents.GetOrderById(521))
        other.ordersViewState.awaitState { it.showAcceptButton }
        // The busy reason is set before RejectOrder, so the rejection carries it. The stored order
        // then shows 30 busy minutes once its status reaches 7.
        other.onEvent(OrderMerchantDetailsEvents.SetStoreBusy)
        other.onEvent(OrderMerchantDetailsEvents.RejectOrder)
        other.ordersViewState.awaitState { it.data?.orderMerchantStatus?.id == 7 }
        assertEquals(30, orders.first { it.id == 521L }.busyForMinutes)
    }

    @Test
    fun rejectingForProductsOutOfStockWithoutChoosingAnyIsRefused() {
        val viewModel = OrdersDetailsMerchantViewModel()
        viewModel.onEvent(OrderMerchantDetailsEvents.GetOrderById(520))
        viewModel.ordersViewState.awaitState { it.showAcceptButton }

        viewModel.onEvent(OrderMerchantDetailsEvents.SetStoreItemOutOfStock)
        // awaitState with a condition of true takes the current state at once. Right after the
        // out-of-stock reason is chosen with no products picked, submit is disabled.
        assertEquals(false, viewModel.updateOrdersViewState.awaitState { true }.isSubmitButtonEnabled)
        viewModel.onEvent(OrderMerchantDetailsEvents.RejectOrder)

        // The refusal shows up as an error in the update state. The stored order stays at status
        // 1, so nothing changed on the backend.
        val state = viewModel.updateOrdersViewState.awaitState { it.error != null }
        assertEquals("Choose the products out of stock", state.error?.errorMessage)
        assertEquals(1, orders.first { it.id == 520L }.statusId)
    }
}
