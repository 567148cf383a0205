/*
 * Delivers the device's current latitude and longitude as a Flow of ResponseResource, using either
 * Huawei or Google location services. getCurrentLocation checks fine-location permission against
 * the context stored by setContext, then forwards every item from the chosen provider flow. Each
 * provider flow first checks the location settings, then tries the last known location, and falls
 * back to requesting updates when there is none. Each update callback removes itself after the
 * first non-null fix. Missing permission, settings failures and null fixes are sent as error
 * resources rather than thrown, so setContext has to run before getCurrentLocation.
 */
package com.zenrara.location.data.local.source

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.common.LocationPermissionNotGrantedException
import com.zenrara.location.domain.model.Location
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object LocationManager {

    /**
     * Shared by the permission check and both provider paths; it stays null until setContext runs,
     * and with null getCurrentLocation emits the permission error.
     */
    internal var mContext: Context? = null

    /**
     * Stores the given context as is, and a later call replaces it for every following request.
     */
    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * collect suspends for as long as the provider flow stays open, which keeps this outer flow
     * open too; cancelling the outer collector cancels the inner flow and runs its awaitClose
     * cleanup.
     */
    suspend fun getCurrentLocation(): Flow<ResponseResource<Location>> = callbackFlow {
        if (hasLocationPermission(mContext)){
            // When HmsGmsUtil.isOnlyHms returns true the Huawei path is used, and in every other
            // case the Google path is used.
            if (HmsGmsUtil.isOnlyHms(mContext)){
                getCurrentLocationHms().collect {
                    trySend(it)
                }
            }else{
                getCurrentLocationGms().collect{
                    trySend(it)
                }
            }
        }else{
            // send suspends until the error is buffered, and awaitClose then keeps the flow open
            // with no cleanup, so a collector gets one error and no completion.
            send(
                ResponseResource.error<Location>(LocationPermissionNotGrantedException())
            )
            awaitClose()
        }
    }

    // location process functions
    @SuppressLint("MissingPermission")
    private suspend fun getCurrentLocationGms(): Flow<ResponseResource<Location>> {
        // Results from the settings check, the last-location task and the update callback all
        // reach the collector through trySend on this one channel.
        return callbackFlow {
            // Nullable because the client is created only after the settings check succeeds. If
            // that check fails, the callback and the awaitClose cleanup see null, and their ?.
            // calls do nothing.
            var fusedLocationClient: FusedLocationProviderClient? = null
            val locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    // A non-null fix is sent once and the callback then unregisters itself, so one
                    // update request gives at most one success. A null fix sends an error but
                    // leaves updates running.
                    if (locationResult.lastLocation != null) {
                        trySend(
                            ResponseResource.success(
                                Location(
                                    locationResult.lastLocation!!.latitude,
                                    locationResult.lastLocation!!.longitude
                                )
                            )
                        )
                        fusedLocationClient?.removeLocationUpdates(this)
                    } else {
                        trySend(ResponseResource.error(Exception("Unable to get location")))
                    }
                }
            }
            // The same request feeds the settings check and the fallback update request, so the
            // check covers exactly what is later asked for.
            val locationRequest = createLocationRequestGms()
            val builder = LocationSettingsRequest.Builder().addLocationRequest(
                locationRequest
            )
            // Location is only requested inside the success listener, so no fix is looked up
            // unless the device settings satisfy the request.
            LocationServices.getSettingsClient(mContext!!.applicationContext)
                .checkLocationSettings(builder.build()).apply {
                    addOnSuccessListener {
                        fusedLocationClient =
                            LocationServices.getFusedLocationProviderClient(mContext!!.applicationContext)
                        // The cached last known location is tried first and needs no new update
                        // request.
                        fusedLocationClient?.lastLocation?.apply {
                            addOnSuccessListener { location ->
                                if (location != null) {
                                    trySend(
                                        ResponseResource.success(
                                            Location(
                                                location.latitude,
                                                location.longitude
                                            )
                                        )
                                    )
                                    fusedLocationClient?.removeLocationUpdates(locationCallback)
                                } else {
                                    // With no cached fix, updates are requested and delivered on
                                    // the main looper; locationCallback then sends the first
                                    // non-null result.
                                    fusedLocationClient?.requestLocationUpdates(
                                        locationRequest,
                                        locationCallback,
                                        Looper.getMainLooper()
                                    )
                                }
                            }
                        }
                    }

                    // Every branch sends the same error resource holding the exception, so the
                    // status code split only separates the cases and does not change what the
                    // collector receives.
                    addOnFailureListener { exception ->
                        if (exception is ApiException) {
                            when (exception.statusCode) {
                                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                    trySend(ResponseResource.error(exception))
                                }

                                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                    // Location settings are not satisfied. However, we have no way
                                    // to fix the settings so we won't show the dialog.
                                    trySend(ResponseResource.error(exception))
                                }

                                else -> {
                                    trySend(ResponseResource.error(exception))
                                }

                            }
                        } else {
                            trySend(ResponseResource.error(exception))
                        }
                    }
                }
            // Runs when the collector cancels and stops any pending updates, which keeps a
            // callback from outliving the flow.
            awaitClose {
                fusedLocationClient?.removeLocationUpdates(locationCallback)
            }
        }
    }

    private fun createLocationRequestGms(): LocationRequest {
        // For example, an interval of 10000 ms with a fastest interval of 5000 ms asks for a fix
        // about every 10 s and accepts them no faster than every 5 s.
        return LocationRequest.create().apply {
            interval = 10000 // Update interval in milliseconds
            fastestInterval = 5000 // Fastest update interval
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY // Priority for high accuracy
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun getCurrentLocationHms(): Flow<ResponseResource<Location>> {
        // Follows the same order as the Google path, with settings check, then last location, then
        // an update fallback, using the Huawei classes.
        return callbackFlow {
            // Assigned only inside the settings success listener, unlike the nullable variable on
            // the Google path.
            lateinit var fusedLocationClient: com.huawei.hms.location.FusedLocationProviderClient
            val locationCallback = object : com.huawei.hms.location.LocationCallback() {
                override fun onLocationResult(locationResult: com.huawei.hms.location.LocationResult) {
                    if (locationResult.lastLocation != null) {
                        trySend(
                            ResponseResource.success(
                                Location(
                                    locationResult.lastLocation!!.latitude,
                                    locationResult.lastLocation!!.longitude
                                )
                            )
                        )
                        fusedLocationClient.removeLocationUpdates(this)
                    } else {
                        trySend(ResponseResource.error(Exception("Unable to get location")))
                    }
                }
            }
            // Uses the stored context directly, where the Google path uses its application
            // context.
            val mSettingsClient = com.huawei.hms.location.LocationServices.getSettingsClient(mContext!!)
            // setAlwaysShow(true) is set here, and the builder already holds a default request
            // before the configured one is added below, so the check covers both requests.
            val mLocationSettingRequest = com.huawei.hms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(com.huawei.hms.location.LocationRequest())
                .setAlwaysShow(true)
            val locationRequest = createLocationRequestHms()
            mLocationSettingRequest.addLocationRequest(locationRequest)
            mSettingsClient
                .checkLocationSettings(mLocationSettingRequest.build())
                .addOnSuccessListener { response ->
                    val locationSettingStates = response.locationSettingsStates
                    locationSettingStates.isLocationUsable
                    fusedLocationClient =
                        com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(
                            mContext
                        )
                    fusedLocationClient =
                        com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(
                            mContext
                        )
                    // The cached fix is tried first, and the update fallback below is only used
                    // when it is null.
                    fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                        if (location != null ) {
                            trySend(
                                ResponseResource.success(
                                    Location(
                                        location.latitude,
                                        location.longitude
                                    )
                                )
                            )
                            fusedLocationClient.removeLocationUpdates(locationCallback)
                        } else {
                            // The updates arrive on the main looper, and locationCallback removes
                            // itself after the first non-null fix.
                            fusedLocationClient.requestLocationUpdates(
                                locationRequest,
                                locationCallback,
                                Looper.getMainLooper()
                            )
                        }
                    }
                }.addOnFailureListener { exception ->
                    if (exception is ApiException) {
                        // Failures are sorted with the same status code constants as on the Google
                        // path, and every branch sends the exception as an error resource.
                        when (exception.statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                trySend(ResponseResource.error(exception))
                            }

                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                // Location settings are not satisfied. However, we have no way
                                // to fix the settings so we won't show the dialog.
                                trySend(ResponseResource.error(exception))
                            }

                            else -> {
                                trySend(ResponseResource.error(exception))
                            }

                        }
                    } else {
                        trySend(ResponseResource.error(exception))
                    }
                }
            // Stops pending Huawei updates when the collector cancels the flow.
            awaitClose {
                fusedLocationClient.removeLocationUpdates(locationCallback)
            }
        }

    }

    private fun createLocationRequestHms(): com.huawei.hms.location.LocationRequest {
        // Uses the same timing as the Google request, a 10000 ms interval and a 5000 ms fastest
        // interval at high accuracy.
        return com.huawei.hms.location.LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 5000
            priority = com.huawei.hms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }

    // permission functions
    private fun hasLocationPermission(context: Context?): Boolean {
        // A null context counts as not granted, so calling getCurrentLocation before setContext
        // reports a permission error.
        if (context != null) {
            // Only fine location is checked, so an app that holds only coarse location is treated
            // as lacking permission.
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
        return false
    }
}
