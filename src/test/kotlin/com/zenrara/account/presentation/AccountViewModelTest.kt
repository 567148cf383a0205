/*
 * Starts a stub backend on a free port from its default data file and opens a session as token-1.
 * Then it sends LoadData to AccountViewModel and waits for a state in which the wallet, order
 * count, prime flag and marketplace button are all set. Because the predicate requires all of
 * them, a state with only some figures filled does not end the wait.
 */
package com.zenrara.account.presentation

import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.profile.domain.model.BalanceType
import com.zenrara.testing.awaitState
import com.zenrara.testing.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.StubBackend

/**
 * The account figures a customer's start fetches, and LoadData, for user 1 of the stub backend's
 * default data file (prime subscriber, one active order of two, 42.50 in the wallet, one parcel).
 */
@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {

    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        // Port 0 lets the backend pick a free port.
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        startSession(backend, token = "token-1")
    }

    @After
    fun stopBackend() = backend.close()

    @Test
    fun aSignedInCustomerGetsPrimeOrdersWalletAndTheMarketplaceButton() {
        val viewModel = AccountViewModel()

        viewModel.onEvent(AccountEvent.LoadData)
        val state = viewModel.accountViewState.awaitState {
            it.walletBalance.isNotEmpty() && it.activeOrderCount > 0 && it.isPrime &&
                it.accountItem.showSanedMarketPlaceButton
        }

        assertTrue(state.accountItem.showUserLayout)
        assertTrue(state.accountItem.showPrimeButton)
        assertEquals(1, state.activeOrderCount)
        // The expected text is formatted by the same helper, so the check does not depend on how
        // 42.5 is printed.
        assertEquals(CurrencyHelper.formatPrice(42.5), state.walletBalance)
        assertEquals(BalanceType.CREDIT, state.walletBalanceType)
    }
}
