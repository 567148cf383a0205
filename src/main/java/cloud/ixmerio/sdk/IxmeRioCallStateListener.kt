/*
 * Forwards telephony call-state changes to the player activity's view model, mapping idle,
 * off-hook and ringing each to its own view-model call.
 */
package cloud.ixmerio.sdk

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class IxmeRioCallStateListener(private val activity: IxmeRioPlayerActivity) : PhoneStateListener() {

    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        // Any other state value is ignored, and the incoming number is never used.
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                activity.viewModel.callStateIdle(activity)
            }

            TelephonyManager.CALL_STATE_OFFHOOK -> {
                activity.viewModel.callStateOffHook()
            }

            TelephonyManager.CALL_STATE_RINGING -> {
                activity.viewModel.callStateRinging(activity)
            }
        }
    }
}
