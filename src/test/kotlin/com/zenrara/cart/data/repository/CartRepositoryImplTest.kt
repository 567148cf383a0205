/*
 * Checks that the cart repository counts the carts of the session's user through the stub backend
 * and keeps that count for later reads. The backend's users map tokens to ids. Its carts give user
 * 1 two carts, on branches 10 and 12, and user 2 one cart, so a session with token t-1 should
 * count 2.
 */
package com.zenrara.cart.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.localstorage.DatastoreStorage
import com.zenrara.testing.startSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CartRepositoryImplTest {

    private val backend = StubBackend(
        """{"users": [{"id": 1, "token": "t-1"}, {"id": 2, "token": "t-2"}],
            "carts": [{"userId": 1, "branchId": 10}, {"userId": 2, "branchId": 10}, {"userId": 1, "branchId": 12}]}""",
        port = 0,
    )

    @After
    fun stop() = backend.close()

    @Test
    fun theCartCountComesFromTheServerAndIsKept() = runBlocking {
        startSession(backend, token = "t-1")
        // The datastore is set up before the repository is built, and the later reads of the kept
        // count go through this repository.
        DatastoreStorage.initDatastore(ApplicationProvider.getApplicationContext<Context>())
        val repository = CartRepositoryImpl()

        // single() fails unless the flow emits exactly one value, so the fetch must finish in one
        // success emission of 2.
        assertEquals(ResponseResource.success(2), repository.getTotalNumberOfCarts().single())
        // Read after the fetch, both the suspend getter and the flow report the same 2.
        assertEquals(2, repository.getCartCountInt())
        assertEquals(2, repository.getCartCount().first())
    }
}
