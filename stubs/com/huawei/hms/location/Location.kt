// Stand-in for Huawei's location kit (com.huawei.hms:location), which is not served. It works
// through the platform's android.location.LocationManager.
package com.huawei.hms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.os.Looper
import com.huawei.hmf.tasks.Task
import android.location.Location as AndroidLocation
import android.location.LocationManager as AndroidLocationManager

class LocationRequest {
    var interval: Long = 0
    var fastestInterval: Long = 0
    var priority: Int = PRIORITY_HIGH_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}

class LocationResult(private val locations: List<AndroidLocation>) {
    val lastLocation: AndroidLocation? get() = locations.lastOrNull()
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationSettingsRequest internal constructor(val requests: List<LocationRequest>, val alwaysShow: Boolean) {
    class Builder {
        private val requests = mutableListOf<LocationRequest>()
        private var alwaysShow = false

        fun addLocationRequest(request: LocationRequest): Builder = apply { requests.add(request) }

        fun setAlwaysShow(show: Boolean): Builder = apply { alwaysShow = show }

        fun build(): LocationSettingsRequest = LocationSettingsRequest(requests.toList(), alwaysShow)
    }
}

class LocationSettingsStates(val isLocationUsable: Boolean)

class LocationSettingsResponse(val locationSettingsStates: LocationSettingsStates)

/**
 * Settings are satisfied when the platform has a location provider switched on.
 */
class SettingsClient internal constructor(private val context: Context) {
    /**
     * Here the request's contents are ignored, and an unmet setting fails with a plain Exception
     * rather than the kit's resolvable API exception that can open the location settings dialog.
     */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager
        val enabled = manager.getProviders(true).isNotEmpty()
        return if (enabled) {
            Task.success(LocationSettingsResponse(LocationSettingsStates(true)))
        } else {
            Task.failure(Exception("Location services are turned off"))
        }
    }
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /**
     * The newest fix any enabled provider has, or null.
     */
    val lastLocation: Task<AndroidLocation?>
        get() = Task.success(
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        )

    /**
     * This stub uses the first enabled platform provider with only interval and a minimum distance
     * of 0; fastestInterval and priority are ignored, unlike the kit, which fuses sources and
     * honours them.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val provider = manager.getProviders(true).firstOrNull()
            ?: return Task.failure(Exception("No location provider is enabled"))
        val listener = LocationListener { location -> callback.onLocationResult(LocationResult(listOf(location))) }
        listeners[callback] = listener
        manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper)
        return Task.success(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Task.success(null)
    }
}

object LocationServices {
    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient = SettingsClient(context)

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context?): FusedLocationProviderClient =
        FusedLocationProviderClient(context!!)
}
