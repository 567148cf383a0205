/*
 * A popup callback that sets up a shortform preview and then resizes and places its PopupWindow.
 * It sets the card type, close button and radius, starts playback, attaches a lifecycle observer
 * when the context allows it, and makes closing hide the popup. It then works out the popup size
 * from the preview's width:height ratio and places it in one corner using the margins and the
 * status bar and notch heights. The size and position are written to shared static fields on
 * IxmeRioBasePreview before they are applied to the window.
 */
package cloud.ixmerio.sdk.shorts

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import cloud.ixmerio.sdk.common.IxmeRioBasePreview
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.getNotchHeight
import cloud.ixmerio.sdk.common.extension.getStatusBarHeight
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCardType

internal class ShowPopupWindowUpdater(
    private val preview: IxmeRioShortformPreview,
    private val cardType: IxmeRioShortformCardType,
    private val useCloseButton: Boolean,
    private val radius: Float,
    private val videoUrls: List<Pair<String, String>>,
    private val screenshotUrl: String,
    private val videoId: String,
    private val width: Int,
    private val height: Int,
    private val position: IxmeRioPreviewPositionConfig,
    private val marginLeft: Int,
    private val activity: Activity,
    private val marginTop: Int,
    private val view: View,
    private val marginRight: Int,
    private val marginBottom: Int
) : (PopupWindow?) -> Unit {
    override fun invoke(popupWindow: PopupWindow?) {
        preview.type = cardType
        preview.useCloseButton(useCloseButton)
        preview.setRadius(radius)
        // The screenshot URL is passed as the poster image.
        preview.start(
            videoUrls = videoUrls,
            posterUrl = screenshotUrl,
            videoId = videoId
        )
        (preview.context as? LifecycleOwner)?.let { lifecycleOwner  ->
            preview.setLifecycleObserver(lifecycleOwner)
        }
        // Closing the preview hides the popup through the shared IxmeRioBasePreview state.
        preview.setOnCloseListener {
            IxmeRioBasePreview.innerHidePopup()
        }

        (preview.getDimensionRatio())?.split(":")?.mapNotNull { it.toIntOrNull() }?.also { ratio ->
            if(ratio.size == 2){
                // A wide ratio keeps the width and works out the height. For example, width 300 at
                // 16:9 gives 300*9/16 = 168 after integer division. A square ratio takes the else
                // branch.
                if(ratio[0] > ratio[1]){
                    IxmeRioBasePreview.fixedHeight = (width * ratio[1]) / ratio[0]
                }else{
                    // For example, height 400 at 9:16 gives 400*9/16 = 225. Only one of fixedWidth
                    // and fixedHeight is set here; the other keeps whatever value it already held.
                    IxmeRioBasePreview.fixedWidth = (height * ratio[0]) / ratio[1]
                }
                // Positions other than the four corners leave positionX and positionY at their
                // earlier values.
                when(position){
                    IxmeRioPreviewPositionConfig.TOP_LEFT -> {
                        IxmeRioBasePreview.positionX = marginLeft
                        // Top corners sit below the status bar, offset by marginTop.
                        IxmeRioBasePreview.positionY = activity.getStatusBarHeight() + marginTop
                    }
                    IxmeRioPreviewPositionConfig.TOP_RIGHT -> {
                        // Right alignment is screen width minus popup width minus marginRight. For
                        // example, 1080 - 225 - 30 = 825.
                        IxmeRioBasePreview.positionX = view.resources.displayMetrics.widthPixels - IxmeRioBasePreview.fixedWidth - marginRight
                        IxmeRioBasePreview.positionY = activity.getStatusBarHeight() + marginTop
                    }
                    IxmeRioPreviewPositionConfig.BOTTOM_LEFT -> {
                        IxmeRioBasePreview.positionX = marginLeft
                        // Bottom corners subtract the popup height and marginBottom from the
                        // screen height, then add the notch height.
                        IxmeRioBasePreview.positionY = view.resources.displayMetrics.heightPixels - IxmeRioBasePreview.fixedHeight + activity.getNotchHeight() - marginBottom
                    }
                    IxmeRioPreviewPositionConfig.BOTTOM_RIGHT -> {
                        IxmeRioBasePreview.positionX = view.resources.displayMetrics.widthPixels - IxmeRioBasePreview.fixedWidth - marginRight
                        IxmeRioBasePreview.positionY = view.resources.displayMetrics.heightPixels - IxmeRioBasePreview.fixedHeight + activity.getNotchHeight() - marginBottom
                    }
                    else -> {}
                }
                // When popupWindow is null, the window is not updated, but the shared fields have
                // still been written.
                popupWindow?.update(
                    IxmeRioBasePreview.positionX,
                    IxmeRioBasePreview.positionY,
                    IxmeRioBasePreview.fixedWidth,
                    IxmeRioBasePreview.fixedHeight
                )
            }
        }
    }
}
