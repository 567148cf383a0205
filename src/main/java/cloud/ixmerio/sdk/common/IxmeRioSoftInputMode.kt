/*
 * Wraps three Android soft-input adjust flags so callers pick one and read its raw value through
 * mode.
 */
package cloud.ixmerio.sdk.common

import android.view.WindowManager

enum class IxmeRioSoftInputMode(val mode: Int) {
    ADJUST_RESIZE(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE),
    ADJUST_PAN(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN),
    ADJUST_NOTHING(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
}
