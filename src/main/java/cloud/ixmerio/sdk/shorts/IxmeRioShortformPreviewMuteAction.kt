package cloud.ixmerio.sdk.shorts

import androidx.lifecycle.LifecycleCoroutineScope

import cloud.ixmerio.sdk.common.extension.throttleFirst

class IxmeRioShortformPreviewMuteAction(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val preview: IxmeRioShortformPreview
) : () -> Unit {
    /**
     * Runs videoMutedCallback through throttleFirst with a 300 ms window on lifecycleScope.
     */
    override fun invoke() {
        throttleFirst(300L, lifecycleScope, preview.videoMutedCallback).invoke(Unit)
    }
}
