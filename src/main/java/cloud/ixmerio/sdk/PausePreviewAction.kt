/*
 * Callback that pauses the preview, doing nothing when it is null.
 */
package cloud.ixmerio.sdk

class PausePreviewAction(
    private val preview: IxmeRioPreview?
) : () -> Unit {
    override fun invoke() {
        preview?.pause()
    }
}
