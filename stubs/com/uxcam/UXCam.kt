// Stand-in for the UXCam session-recording SDK (com.uxcam), which is not available here: only the
// members the app calls. There is no recording service to reach, so a start records nothing.
package com.uxcam

import com.uxcam.datamodel.UXConfig

object UXCam {
    fun startWithConfiguration(configuration: UXConfig) = Unit
}
