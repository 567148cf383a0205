/*
 * A function object that starts the given preview's video playback when invoked.
 */
package cloud.ixmerio.sdk.shorts

internal class ShowPopupPlayAction(
    private val preview: IxmeRioShortformPreview
) : () -> Unit {
    override fun invoke() {
        preview.playVideo()
    }
}
