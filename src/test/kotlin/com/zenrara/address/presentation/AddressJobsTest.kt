/*
 * Drives AddressViewModel through creating, editing and deleting addresses, checking both its
 * states and the addresses the stub backend holds for user 1. Each test opens its own session as
 * token-1. The backend is built from the default file when the test instance is created and closed
 * after the test. saved reads the backend's list directly, so assertions see what was stored, not
 * only what the view model shows.
 */
package com.zenrara.address.presentation

import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.presentation.data.AddressEvent
import com.zenrara.address.presentation.data.AddressEvent.CreateUpdateAddressEvents
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.Address
import stub.backend.StubBackend

/**
 * The saved addresses through AddressViewModel, its real repositories and the stub backend (on the
 * app's server setting, which is also the geocoding stand-in's), with the default data file.
 */
@RunWith(RobolectricTestRunner::class)
class AddressJobsTest {

    private val backend = StubBackend.fromFile()

    @After
    fun stopBackend() = backend.close()

    /**
     * Only user 1's addresses are returned, matching the token-1 session.
     */
    private fun saved() = backend.state.section<MutableList<Address>>("addresses").filter { it.userId == 1L }

    @Test
    fun aNewAddressTakesTheMapsAddressAndIsSavedOnlyOnceItHasAName() {
        startSession(backend, token = "token-1")
        val viewModel = AddressViewModel()
        viewModel.onEvent(CreateUpdateAddressEvents.SetIsNewAddress)

        // Setting a location fills street and province from the geocoded address, so the wait keys
        // on street being set.
        viewModel.onEvent(CreateUpdateAddressEvents.SetLocation(24.7136, 46.6753))
        val located = viewModel.createAddressState.awaitState { it.createAddressRequest.street != null }
        assertEquals("King Fahd Road" to "Olaya", located.createAddressRequest.street to located.createAddressRequest.province)
        // A located address without a name cannot be added yet.
        assertFalse(located.addButtonEnabled)

        viewModel.onEvent(CreateUpdateAddressEvents.SetName("Gym"))
        viewModel.onEvent(CreateUpdateAddressEvents.SetType(AddressDetails.AddressType.OTHER))
        // The add button turns on once a name and type are set.
        viewModel.createAddressState.awaitState { it.addButtonEnabled }
        viewModel.onEvent(CreateUpdateAddressEvents.SaveAddress)

        viewModel.createAddressState.awaitState { it.navigateBack }
        val gym = saved().single { it.name == "Gym" }
        // Type OTHER is stored as 3, together with the street and the latitude that was set.
        assertEquals(Triple("King Fahd Road", 3, 24.7136), Triple(gym.street, gym.type, gym.latitude))
        // The list grows to 3: Gym plus the two addresses user 1 already had, ids 7 and 8 as used
        // in the next test.
        assertEquals(3, viewModel.addressListState.awaitState { it.data?.size == 3 }.data!!.size)
    }

    @Test
    fun aListedAddressIsEditedAndAnotherDeleted() {
        startSession(backend, token = "token-1")
        val viewModel = AddressViewModel().apply { onEvent(AddressEvent.GetAddressList) }
        // The view model's ids are strings. Address 7 is edited and 8 is deleted.
        val home = viewModel.addressListState.awaitState { it.data != null }.data!!.first { it.id == "7" }
        assertEquals("Villa 12, Anas Ibn Malik Road, Al Malqa, Riyadh, Saudi Arabia", home.fullAddressText)

        viewModel.onEvent(CreateUpdateAddressEvents.SetAddress(home))
        // A stored address (named, on the map) can be saved as it is.
        assertTrue(viewModel.updateAddressState.awaitState { true }.addButtonEnabled)
        viewModel.onEvent(CreateUpdateAddressEvents.SetName("Family home"))
        viewModel.onEvent(CreateUpdateAddressEvents.SaveAddress)
        viewModel.updateAddressState.awaitState { it.navigateBack }
        // The update's navigation is acknowledged before the delete is sent.
        viewModel.onEvent(AddressEvent.NavigateBackHandled)
        viewModel.onEvent(AddressEvent.DeleteAddress("8"))
        viewModel.deleteAddressState.awaitState { it.navigateBack }

        // Only address 7 remains in the backend, under its new name.
        assertEquals(listOf(7 to "Family home"), saved().map { it.id to it.name })
        assertEquals(listOf("Family home"), viewModel.addressListState.awaitState { it.data?.size == 1 }.data!!.map { it.name })
    }
}
