package cloud.ixmerio.sdk.shorts

import androidx.lifecycle.LifecycleCoroutineScope

import cloud.ixmerio.sdk.common.extension.throttleFirst

class IxmeRioShortformPreviewUnmuteAction(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val preview: IxmeRioShortformPreview
) : () -> Unit {
    /**
     * Runs videoUnmutedCallback through throttleFirst with a 300 ms window on lifecycleScope.
     */
    override fun invoke() {
        throttleFirst(300L, lifecycleScope, preview.videoUnmutedCallback).invoke(Unit)
    }
}
