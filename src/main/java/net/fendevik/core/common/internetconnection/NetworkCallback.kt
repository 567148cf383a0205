/*
 * Adapts the platform network callback to one lambda: onAvailable reports Available, onLost
 * reports Unavailable, and other callbacks keep their default behaviour.
 */
package net.fendevik.core.common.internetconnection

import android.net.ConnectivityManager
import android.net.Network

/**
 * Network Callback for connectivity status
 */
class NetworkCallback(
    private val callback: (ConnectionState) -> Unit,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        callback(ConnectionState.Available)
    }

    override fun onLost(network: Network) {
        callback(ConnectionState.Unavailable)
    }
}
