/*
 * Turns default-network callbacks into a cold flow of ConnectionState: each collector registers
 * its own NetworkCallback, then sends currentConnectivityState at once so it need not wait for a
 * change.
 */
package net.fendevik.core.common.internetconnection

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import net.fendevik.core.common.extensions.currentConnectivityState

internal fun Context.observeConnectivityAsFlow(): Flow<ConnectionState> = callbackFlow {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val callback = NetworkCallback { connectionState ->
        trySend(connectionState)
    }

    // Registering before reading the current state means a change in between is still delivered;
    // the trailing distinctUntilChanged drops the repeat when both report the same value.
    connectivityManager.registerDefaultNetworkCallback(callback)
    val currentState = currentConnectivityState
    trySend(currentState)

    // Remove callback when not used
    awaitClose {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}.distinctUntilChanged()
