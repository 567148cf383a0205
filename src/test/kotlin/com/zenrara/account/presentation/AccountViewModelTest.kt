package com.zenrara.account.presentation

import android.os.Looper
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.account.presentation.data.AccountViewState
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.localstorage.LocalStorageInitializer
import com.zenrara.profile.domain.model.BalanceType
import java.io.Closeable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        backend = StubBackend(StubBackend.defaultDataFile.readText(), port = 0)
        // The app's startup initializers, as its manifest lists them for the startup provider.
        AppInitializer.getInstance(ApplicationProvider.getApplicationContext())
            .initializeComponent(LocalStorageInitializer::class.java)
        SessionLocalImpl().apply {
            baseUrl = backend.baseUrl
            currentOperator = "customer"
            isLoggedIn = true
            accessToken = "token-1"
        }
    }

    @After
    fun stopBackend() {
        backend.close()
        stopKoin()
    }

    @Test
    fun aSignedInCustomerGetsPrimeOrdersWalletAndTheMarketplaceButton() {
        val viewModel = AccountViewModel()
        var state = AccountViewState()
        val watching: Closeable = viewModel.accountViewState.watch { state = it }

        viewModel.onEvent(AccountEvent.LoadData)
        val deadline = System.currentTimeMillis() + 10_000
        while ((state.walletBalance.isEmpty() || state.activeOrderCount == 0 || !state.isPrime ||
                !state.accountItem.showSanedMarketPlaceButton) && System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        watching.close()

        assertTrue("not signed in: $state", state.accountItem.showUserLayout)
        assertTrue(state.isPrime)
        assertTrue(state.accountItem.showPrimeButton)
        assertTrue(state.accountItem.showSanedMarketPlaceButton)
        assertEquals(1, state.activeOrderCount)
        assertEquals(CurrencyHelper.formatPrice(42.5), state.walletBalance)
        assertEquals(BalanceType.CREDIT, state.walletBalanceType)
    }
}
