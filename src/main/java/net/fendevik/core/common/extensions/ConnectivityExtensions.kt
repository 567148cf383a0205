/*
 * Reads the connection state on demand from ConnectivityManager instead of listening for changes,
 * so each access queries again.
 */
package net.fendevik.core.common.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import net.fendevik.core.common.internetconnection.ConnectionState

/**
 * The default network's state now: Available when it has internet capability.
 */
val Context.currentConnectivityState: ConnectionState
    get() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, no capabilities come back, and the ?. together with == true
        // turns that null into Unavailable.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
            ConnectionState.Available
        } else {
            ConnectionState.Unavailable
        }
    }
