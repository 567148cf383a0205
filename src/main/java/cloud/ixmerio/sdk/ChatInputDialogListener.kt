/*
 * Turns the chat input dialog's callbacks into view-model updates. Typed messages are forwarded as
 * chat messages. When the keyboard shows, the gap between the keyboard top and the screen bottom
 * is worked out in pixels and stored as the chat list's bottom margin in density-independent
 * units. Which formula applies depends on orientation, the API level, whether the real screen
 * height exceeds the display-metrics height by exactly the soft navigation height, and the notch,
 * status bar and navigation bar heights.
 */
package cloud.ixmerio.sdk

import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics

import cloud.ixmerio.sdk.common.chat.IxmeRioChatInputDialog
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.getNotchHeight
import cloud.ixmerio.sdk.common.extension.getSoftNavigationHeight
import cloud.ixmerio.sdk.common.extension.getStatusBarHeight

class ChatInputDialogListener(private val activity: IxmeRioPlayerActivity) :
    IxmeRioChatInputDialog.Listener {
    /**
     * A new lambda is built on every read, and each one sends its text straight to the view model.
     */
    override val messageCallback: (String) -> Unit
        get() = {
            activity.viewModel.sendChatMessage(it)
        }

    override fun onShowKeyboard(screenHeight: Int, bottom: Int) {
        val displayMetricsHeight: Int = activity.resources.displayMetrics.heightPixels
        val density: Float = activity.resources.displayMetrics.density
        // Full screen height, taken from window bounds on API 30+ and from real display metrics
        // before that; displayMetricsHeight can be smaller, and the gap between the two is tested
        // below.
        val realScreenHeight = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val windowBounds = activity.windowManager.currentWindowMetrics.bounds
                windowBounds.bottom
            }

            else -> {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getRealMetrics(metrics)
                metrics.heightPixels
            }
        }
        debugIxmeRioLog(
            "realScreenHeight=$realScreenHeight," +
                    "displayMetricsHeight=$displayMetricsHeight, " +
                    "screenHeight=" + screenHeight + ", " +
                    "(displayMetricsHeight-screenHeight)=" + (displayMetricsHeight - screenHeight) + ", " +
                    "bottom=" + bottom + ", " +
                    "soft=" + activity.getSoftNavigationHeight() + ", " +
                    "status=" + activity.getStatusBarHeight() + ", " +
                    "notch=" + activity.getNotchHeight()
        )
        val chatListBottomMarginPixel: Float = when {
            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                when {
                    // True when the part left out of displayMetricsHeight is exactly the soft
                    // navigation height.
                    realScreenHeight - displayMetricsHeight == activity.getSoftNavigationHeight() -> {
                        when {
                            // With a notch, the margin is measured from the real screen bottom.
                            // Otherwise it starts from screenHeight and adds the status bar height
                            // unless the navigation bar is shorter than the status bar; e.g.
                            // screenHeight 1080, bottom 700, soft 48, status 72 gives 380.
                            activity.getNotchHeight() > 0 -> {
                                (realScreenHeight - bottom).toFloat()
                            }

                            else -> {
                                (screenHeight - bottom + if (activity.getSoftNavigationHeight() < activity.getStatusBarHeight()) 0 else activity.getStatusBarHeight()).toFloat()
                            }
                        }
                    }

                    else -> {
                        (realScreenHeight - bottom - activity.getStatusBarHeight()).toFloat()
                    }
                }
            }

            else -> {
                debugIxmeRioLog("Android OS:" + Build.VERSION.RELEASE + ", SDK_INT:" + Build.VERSION.SDK_INT)
                when {
                    // Portrait on API 29 and below, where the raw values are also sent to the app
                    // log.
                    Build.VERSION.SDK_INT <= 29 -> {
                        IxmeRio.logInternal(
                            IxmeRioLogType.APP,
                            "realScreenHeight=$realScreenHeight,displayMetricsHeight=$displayMetricsHeight, screenHeight=$screenHeight, bottom=$bottom, soft=${activity.getSoftNavigationHeight()}, status=${activity.getStatusBarHeight()}, notch=${activity.getNotchHeight()}"
                        )
                        when {
                            // For example, screenHeight 2000, bottom 1200, soft 120 and status 80
                            // give 2000 - 1200 - (120 - 80) = 760 px.
                            activity.getSoftNavigationHeight() > 0 -> {
                                (screenHeight - bottom - (activity.getSoftNavigationHeight() - activity.getStatusBarHeight())).toFloat()
                            }

                            else -> {
                                (screenHeight - bottom - activity.getStatusBarHeight()).toFloat()
                            }
                        }
                    }

                    else -> {
                        when {
                            // On API 30 and above, a notch means the status bar is not subtracted.
                            activity.getNotchHeight() > 0 -> {
                                (screenHeight - bottom).toFloat()
                            }

                            else -> {
                                (screenHeight - bottom - activity.getStatusBarHeight()).toFloat()
                            }
                        }
                    }
                }
            }
        }
        // Pixels are divided by density and truncated: 760 px at density 2.75 gives 276.
        activity.viewModel.setChatListMarginBottom((chatListBottomMarginPixel / density).toInt())
    }
}
