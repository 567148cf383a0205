/*
 * Turns the preview's destroy call into a no-argument callback.
 */
package cloud.ixmerio.sdk.shorts

internal class ShowPopupDestroyAction(
    private val preview: IxmeRioShortformPreview,
) : () -> Unit {
    override fun invoke() {
        preview.destroy()
    }

}
