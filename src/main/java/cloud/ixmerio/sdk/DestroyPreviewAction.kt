/*
 * Destroys the preview, then reports it detached from the window; a null preview does nothing.
 */
package cloud.ixmerio.sdk

class DestroyPreviewAction(
    private val preview: IxmeRioPreview?
) : () -> Unit {
    override fun invoke() {
        preview?.destroy()
        preview?.onPreviewDetachedFromWindow()
    }
}
