/*
 * Callback that releases the preview and then destroys it; a null preview does nothing.
 */
package cloud.ixmerio.sdk

class ReleasePreviewAction(
    private val preview: IxmeRioPreview?
) : () -> Unit {
    override fun invoke() {
        preview?.release()
        preview?.destroy()
    }
}
