/*
 * Lets the device's rotation sensor decide the activity's screen orientation.
 */
package cloud.ixmerio.sdk

import android.content.pm.ActivityInfo

/**
 * Apply orientation ActivityInfo.SCREEN_ORIENTATION_SENSOR
 */
internal suspend fun IxmeRioPlayerActivity.applySensorOrientation() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
}
