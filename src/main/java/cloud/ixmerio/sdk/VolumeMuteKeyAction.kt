/*
 * Sends mute-key presses through one throttleFirst wrapper around the preview's muted callback.
 */
package cloud.ixmerio.sdk

import androidx.lifecycle.LifecycleCoroutineScope
import cloud.ixmerio.sdk.common.extension.throttleFirst

internal class VolumeMuteKeyAction(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val preview: IxmeRioPreview,
) : () -> Unit {
    /**
     * Built once, with 300L and the lifecycle scope, so every press shares the same wrapper.
     */
    private val throttledMute = throttleFirst(300L, lifecycleScope, preview.videoMutedCallback)

    override fun invoke() {
        throttledMute.invoke(Unit)
    }
}
