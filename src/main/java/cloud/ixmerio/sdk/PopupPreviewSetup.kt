/*
 * Configures an IxmeRioPreview shown in a PopupWindow: on invoke it copies display settings from
 * IxmeRioPreviewData onto the preview, starts it with the common access key and forwards each
 * preview callback to the matching one in the data. The dimension ratio callback later resizes and
 * repositions the popup by writing size and position into fields on IxmeRioBasePreview and passing
 * them to the window's update.
 */
package cloud.ixmerio.sdk

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.IxmeRioBasePreview
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.getNotchHeight
import cloud.ixmerio.sdk.common.extension.getStatusBarHeight
import kotlinx.coroutines.launch

class PopupPreviewSetup(
    private val preview: IxmeRioPreview?,
    private val data: IxmeRioPreviewData,
    private val activity: Activity,
    private val view: View
) : (PopupWindow?) -> Unit {
    override fun invoke(window: PopupWindow?) {
        preview?.onPreviewAttachedToWindow()
        preview?.let {
            it.useCloseButton(data.useCloseButton)
            it.radius = data.radius
            it.isMuted = data.isMuted
            it.isEnabledVolumeKey = data.isEnabledVolumeKey
            it.resolutionType = data.resolutionType
            it.isPostCampaignImageVisible = data.isPostCampaignImageVisible
            // When no access key exists, return@let leaves the block, so start and every listener
            // registration below are skipped while the settings above stay applied.
            it.start(IxmeRioCommon.accessKey() ?: return@let, data.campaignKey, data.referrer)
            // A lifecycle observer is registered only when the preview's own context is a
            // LifecycleOwner.
            if (it.context is LifecycleOwner) {
                it.setLifecycleObserver(it.context as LifecycleOwner)
            }
            it.setOnCampaignListener {
                data.onCampaignListener?.invoke(it)
            }
            it.setOnBrandListener {
                data.onBrandListener?.invoke(it)
            }
            it.setOnInitializeListener {
                data.onInitializeListener?.onInit(it)
            }
            it.setOnRenderedFirstFrameListener {
                data.onRenderedFirstFrameListener?.onRendered()
            }
            it.setOnCloseListener { _ ->
                data.onCloseListener?.onClosed(it)
                IxmeRioBasePreview.innerHidePopup()

            }
            it.setOnDimensionRatioListener(object : IxmeRioPreview.OnDimensionRatioListener {
                override fun onRatio(ratio: String) {
                    // Ratios that arrive while the activity is finishing are ignored, so no
                    // coroutine is launched for them.
                    if (activity.isFinishing) {
                        return
                    }
                    // If the activity is not a LifecycleOwner the ?. call launches nothing and the
                    // ratio is dropped; otherwise the work runs in lifecycleScope, which is
                    // cancelled once the activity's lifecycle is destroyed.
                    val activityOwner = activity as? LifecycleOwner
                    activityOwner?.lifecycleScope?.launch {
                        try {
                            // Ratio comes as "width:height"
                            val ratioList: MutableList<Int> = mutableListOf()
                            // Parts that are not integers are skipped, so "16:9" gives [16, 9]
                            // while "16:x" gives [16] and fails the size check.
                            ratio.split(":").forEach { str ->
                                str.toIntOrNull()?.let { value ->
                                    ratioList.add(value)
                                }
                            }
                            if (ratioList.size != 2) {
                                return@launch
                            }
                            // A wider ratio keeps the current width and derives the height; an
                            // equal or taller one keeps the height and derives the width. With
                            // integer division "16:9" at width 1080 gives 607, and "9:16" at
                            // height 1920 gives 1080. Only one shared field changes per ratio;
                            // "0:0" divides by zero and lands in the catch with nothing changed.
                            if (ratioList[0] > ratioList[1]) {
                                //H
                                IxmeRioBasePreview.fixedHeight = it.width * ratioList[1] / ratioList[0]
                            } else {
                                IxmeRioBasePreview.fixedWidth = it.height * ratioList[0] / ratioList[1]
                            }

                            // Positions other than the four corners leave positionX and positionY
                            // unchanged, yet the window still gets the new size.
                            when (data.position) {
                                IxmeRioPreviewPositionConfig.TOP_LEFT -> {
                                    IxmeRioBasePreview.positionX = data.marginLeft
                                    IxmeRioBasePreview.positionY = activity.getStatusBarHeight() + data.marginTop
                                }

                                IxmeRioPreviewPositionConfig.TOP_RIGHT -> {
                                    // Right placements subtract popup width and right margin from
                                    // display width: 1080 - 360 - 16 = 704.
                                    IxmeRioBasePreview.positionX = (view.resources.displayMetrics.widthPixels - IxmeRioBasePreview.fixedWidth - data.marginRight)
                                    IxmeRioBasePreview.positionY = activity.getStatusBarHeight() + data.marginTop
                                }

                                IxmeRioPreviewPositionConfig.BOTTOM_LEFT -> {
                                    IxmeRioBasePreview.positionX = data.marginLeft
                                    // Bottom placements take display height minus popup height,
                                    // add the notch height and subtract the bottom margin: 2340 -
                                    // 607 + 0 - 16 = 1717.
                                    IxmeRioBasePreview.positionY = (view.resources.displayMetrics.heightPixels - IxmeRioBasePreview.fixedHeight + activity.getNotchHeight()) - data.marginBottom
                                }

                                IxmeRioPreviewPositionConfig.BOTTOM_RIGHT -> {
                                    IxmeRioBasePreview.positionX = (view.resources.displayMetrics.widthPixels - IxmeRioBasePreview.fixedWidth - data.marginRight)
                                    IxmeRioBasePreview.positionY = (view.resources.displayMetrics.heightPixels - IxmeRioBasePreview.fixedHeight + activity.getNotchHeight()) - data.marginBottom
                                }

                                else -> {

                                }
                            }
                            // With a null window, the shared IxmeRioBasePreview values still
                            // change but nothing is resized.
                            window?.update(
                                IxmeRioBasePreview.positionX, IxmeRioBasePreview.positionY,
                                IxmeRioBasePreview.fixedWidth, IxmeRioBasePreview.fixedHeight
                            )
                        } catch (e: Exception) {

                        }
                    }
                }
            })

        }
    }
}
