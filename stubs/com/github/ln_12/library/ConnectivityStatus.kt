// Stand-in for the ln-12 connectivity-status library (com.github.ln_12.library.ConnectivityStatus),
// which is not served. Only the members the app calls; it follows the default network through
// ConnectivityManager's network callback.
package com.github.ln_12.library

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow

class ConnectivityStatus(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var registered = false

    /** True while the system has a default network. */
    val isNetworkConnected = MutableStateFlow(connectivityManager.activeNetwork != null)

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            isNetworkConnected.value = true
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            isNetworkConnected.value =
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        override fun onLost(network: Network) {
            isNetworkConnected.value = false
        }
    }

    fun start() {
        if (registered) return
        isNetworkConnected.value = connectivityManager.activeNetwork != null
        connectivityManager.registerDefaultNetworkCallback(callback)
        registered = true
    }

    fun stop() {
        if (!registered) return
        connectivityManager.unregisterNetworkCallback(callback)
        registered = false
    }
}
