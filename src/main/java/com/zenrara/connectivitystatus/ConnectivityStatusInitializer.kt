/*
 * Creates the shared connectivity monitor at app startup through androidx.startup and hands it the
 * context before anything reads its status.
 */
package com.zenrara.connectivitystatus

import android.content.Context

import androidx.startup.Initializer

import kotlin.collections.emptyList

class ConnectivityStatusInitializer : Initializer<SharedConnectivityStatus> {
    override fun create(context: Context): SharedConnectivityStatus {
        SharedConnectivityStatus.setContext(context = context)
        return SharedConnectivityStatus
    }

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
