/*
 * Holds one process-wide connectivity monitor and exposes its connected flag as a state flow.
 * setContext must run before start, stop or any read of status, because status is replaced there
 * and defaults to true (connected) until then.
 */
package com.zenrara.connectivitystatus

import android.content.Context

import com.github.ln_12.library.ConnectivityStatus

import kotlinx.coroutines.flow.MutableStateFlow

object SharedConnectivityStatus {
    private var sharedConnectivityStatus: ConnectivityStatus? = null
    var status = MutableStateFlow(true)
    fun setContext(context: Context) {
        sharedConnectivityStatus = ConnectivityStatus(context)
        status = sharedConnectivityStatus?.isNetworkConnected ?: MutableStateFlow(true)
    }
    fun start() {
        sharedConnectivityStatus?.start()
    }
    fun stop() {
        sharedConnectivityStatus?.stop()
    }
}
