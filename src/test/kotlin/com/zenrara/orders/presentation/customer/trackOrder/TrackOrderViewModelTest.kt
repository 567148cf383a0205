/*
 * Checks that the track-order view model, once asked for an order's details, ends with both the
 * order data and the driver's position loaded from the stub backend. The test puts order 505 into
 * the backend's in-memory orders before starting the session. It then waits on the state flow
 * until both parts are present.
 */
package com.zenrara.orders.presentation.customer.trackOrder

import com.zenrara.location.domain.model.Location
import com.zenrara.orders.presentation.customer.trackOrder.data.TrackOrderEvent
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.Order
import stub.backend.StubBackend

/** Tracking an order out for delivery from Fresh Basket to user 1's home, driven by driver drv-1 of the default data. */
@RunWith(RobolectricTestRunner::class)
class TrackOrderViewModelTest {

    private val backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)

    @After
    fun stop() = backend.close()

    @Test
    fun anOrderOutForDeliveryShowsItsDriverWhereTheDriverIs() {
        // Added straight to the backend's mutable orders list before any request, so the lookup
        // for 505 below finds it. driverId links the order to the driver whose location and
        // contact the assertions read.
        backend.state.section<MutableList<Order>>("orders") += Order(
            id = 505, userId = 1, branchId = 10, statusId = 4, createdOn = "2026-12-16T09:00:00",
            totalPrice = 35.0, addressId = 7, driverId = "drv-1",
        )
        startSession(backend, "token-1")
        val viewModel = TrackOrderViewModel()

        viewModel.onEvent(TrackOrderEvent.GetOrderDetails(505))
        // Waits until both fields are set, so none of the three assertions reads a field that is
        // still null.
        val state = viewModel.trackOrderState.awaitState { it.driverLocation != null && it.data != null }

        assertEquals(Location(24.7925, 46.6301), state.driverLocation)
        assertEquals("Khalid Alotaibi", state.data?.driverName)
        assertEquals("+966511111111", state.data?.driverPhone)
    }
}
