/*
 * Two connectivity values that the network callback and connectivity flow emit.
 */
package net.fendevik.core.common.internetconnection

sealed class ConnectionState {
    data object Available : ConnectionState()
    data object Unavailable : ConnectionState()
}
