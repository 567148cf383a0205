/*
 * Exposes the preview's videoMutedCallback as a no-argument function, passed through throttleFirst
 * with 300L and the lifecycle scope.
 */
package cloud.ixmerio.sdk.shorts

import androidx.lifecycle.LifecycleCoroutineScope

import cloud.ixmerio.sdk.common.extension.throttleFirst

class IxmeRioShortformPreviewMuteAction(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val preview: IxmeRioShortformPreview
) : () -> Unit {
    /**
     * Built once at construction, so every invoke goes through this same returned function.
     */
    private val throttledMutedCallback = throttleFirst(300L, lifecycleScope) { value: Unit ->
        preview.videoMutedCallback(value)
    }

    override fun invoke() {
        throttledMutedCallback.invoke(Unit)
    }
}
