// Stand-in for UXCam's UXConfig (com.uxcam.datamodel), which is not available here: only the
// members the app calls.
package com.uxcam.datamodel

/**
 * The session-recording settings handed to UXCam.startWithConfiguration; here only the app key.
 */
class UXConfig private constructor(val appKey: String) {

    class Builder(private val appKey: String) {
        fun build(): UXConfig = UXConfig(appKey)
    }
}
