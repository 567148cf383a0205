/*
 * Tracks the device's network transport and publishes changes to it. getConnectedType maps the
 * active network's capabilities to WIFI, CELLULAR, ETHERNET or NONE, or returns null when nothing
 * can be read. registerDefaultNetworkCallback installs one shared callback. Link changes run the
 * debounced networkTask, which pushes a fresh type into networkTypeLiveData, and a lost network
 * pushes NONE. Both pushes happen only for a LifecycleOwner context that is not destroyed.
 */
package cloud.ixmerio.sdk.common.utils

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.extension.debounce
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IxmeRioNetworkChecker {

    companion object {

        /**
         * The single registered callback, kept so a later register or unregister call can remove
         * it.
         */
        private var callback: ConnectivityManager.NetworkCallback? = null
        private var networkTask : ((Unit) -> Unit)? = null
        val networkTypeLiveData = IxmeRioStaticLiveData<IxmeRioNetworkType>()
        private fun getConnectedType(context: Context): IxmeRioNetworkType? {
            val connectivityManager =
                context.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
                    ?: return null
            connectivityManager.activeNetwork?.also { network ->
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network) ?: return null
                return when {
                    // Wi-Fi is checked first, so a network reporting several transports counts as
                    // WIFI.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> IxmeRioNetworkType.WIFI
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> IxmeRioNetworkType.CELLULAR
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> IxmeRioNetworkType.ETHERNET
                    else -> IxmeRioNetworkType.NONE
                }
            }
            // Reached only when there is no active network.
            return null
        }

        fun isConnect(context: Context): Boolean {
            // The inner return leaves the method directly. When no type can be read the result is
            // true, so only an explicit NONE counts as disconnected.
            return getConnectedType(context)?.let { return it != IxmeRioNetworkType.NONE } ?: true
        }

        fun isConnectWifi(context: Context): Boolean {
            // As in isConnect, an unreadable type yields true.
            return getConnectedType(context)?.let { it == IxmeRioNetworkType.WIFI } ?: true
        }


        fun registerDefaultNetworkCallback(context: Context) {
            // Below API 24 nothing is registered.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager?: return
                val owner = (context as? LifecycleOwner)
                // Only a LifecycleOwner context gets a task; otherwise networkTask is null and
                // link changes are ignored. The task is built by debounce with 500 and the owner's
                // scope. It reads the type on the main thread and skips a null result.
                networkTask = owner?.let { owner -> debounce(500,owner.lifecycleScope, function = {
                    if(owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return@debounce
                    owner.lifecycleScope.launch(Dispatchers.Main) {
                        val type = getConnectedType(context)?: return@launch
                        networkTypeLiveData.setValue(type)
                    }
                })}

                // Removes the previous callback first, so repeated registration leaves one
                // callback active.
                callback?.let { connectivityManager.unregisterNetworkCallback(it) }
                callback = object : NetworkCallback() {
                    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                        super.onLinkPropertiesChanged(network, linkProperties)
                        networkTask?.invoke(Unit)
                    }

                    // Publishes NONE without re-reading the type.
                    override fun onLost(network: Network) {
                        super.onLost(network)
                        (context as? LifecycleOwner)?.takeIf {it.lifecycle.currentState != Lifecycle.State.DESTROYED}?.lifecycleScope?.launch(Dispatchers.Main) {
                            networkTypeLiveData.setValue(IxmeRioNetworkType.NONE)
                        }
                    }
                }
                connectivityManager.registerDefaultNetworkCallback(callback as NetworkCallback)
            }
        }
        fun unregisterNetworkCallback(context: Context) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
                // Does nothing when no callback is registered. Otherwise it clears both shared
                // fields so a later register starts fresh.
                callback?.let {
                    connectivityManager.unregisterNetworkCallback(it)
                    networkTask = null
                    callback = null
                }
            }
        }
    }
}
