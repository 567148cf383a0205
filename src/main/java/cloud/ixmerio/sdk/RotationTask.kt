package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.common.extension.isRotationScreenEnabled

/**
 * RotationTask - Handles screen rotation changes
 */
internal class RotationTask(
    private val activity: IxmeRioPlayerActivity,
    private val rotation: Int
) : () -> Unit {
    override fun invoke() {
        activity.currentRotation = rotation
        // A repeated rotation value is stored but triggers nothing else.
        if (activity.preRotation != activity.currentRotation) {
            activity.sendSafeAreaOnRotationChanged(activity.currentRotation)
            activity.preRotation = activity.currentRotation
            if (activity.isRotationScreenEnabled()) {
                activity.requestedOrientationTask.invoke(Unit)
            }
        }
    }
}
