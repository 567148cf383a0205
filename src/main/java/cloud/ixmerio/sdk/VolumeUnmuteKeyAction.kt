/*
 * Sends unmute-key presses through one throttleFirst wrapper around the preview's unmuted
 * callback.
 */
package cloud.ixmerio.sdk

import androidx.lifecycle.LifecycleCoroutineScope
import cloud.ixmerio.sdk.common.extension.throttleFirst

internal class VolumeUnmuteKeyAction(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val preview: IxmeRioPreview,
) : () -> Unit {
    /**
     * Built once, with 300L and the lifecycle scope, so every press shares the same wrapper.
     */
    private val unmuteThrottle = throttleFirst(300L, lifecycleScope, preview.videoUnmutedCallback)

    override fun invoke() {
        unmuteThrottle.invoke(Unit)
    }
}
