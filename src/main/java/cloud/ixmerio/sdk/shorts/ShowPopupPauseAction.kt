/*
 * A function object that pauses the given preview's video when invoked.
 */
package cloud.ixmerio.sdk.shorts

internal class ShowPopupPauseAction(
    private val preview: IxmeRioShortformPreview
) : () -> Unit {
    override fun invoke() {
        preview.pauseVideo()
    }
}
