/*
 * Counterpart of the mute action: invoke passes Unit into a throttleFirst wrapper, built with 300L
 * and the lifecycle scope, around the preview's videoUnmutedCallback.
 */
package cloud.ixmerio.sdk.shorts

import androidx.lifecycle.LifecycleCoroutineScope

import cloud.ixmerio.sdk.common.extension.throttleFirst

class IxmeRioShortformPreviewUnmuteAction(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val preview: IxmeRioShortformPreview
) : () -> Unit {
    private val throttledUnmute = throttleFirst(300L, lifecycleScope) { unit: Unit ->
        preview.videoUnmutedCallback(unit)
    }

    override fun invoke() {
        throttledUnmute.invoke(Unit)
    }
}
