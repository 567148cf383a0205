/*
 * A WebView that turns touch gestures into callbacks and forwards player, coupon, network and
 * lifecycle events from the app to the loaded page. Touches pass through onTouchEvent: first the
 * scale detector, only when canPinchInOut is set, then the fling detector, then the base WebView.
 * The pinch state flips between IN and OUT only when the accumulated scale lands on one of two
 * clamp bounds; each flip notifies the listener and sends an analytics event. Every outbound event
 * calls window.__receiveAppEvent with an event name and an optional literal or JSON argument.
 */
package cloud.ixmerio.sdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.webkit.ValueCallback
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Lifecycle
import cloud.ixmerio.sdk.IxmeRio
import cloud.ixmerio.sdk.IxmeRio.CouponPopupResultAlertType
import cloud.ixmerio.sdk.IxmeRio.CouponPopupStatus
import cloud.ixmerio.sdk.IxmeRioLog
import cloud.ixmerio.sdk.common.extension.debugIxmeRioLog
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.utils.IxmeRioNetworkType
import cloud.ixmerio.sdk.common.webview.IxmeRioBaseWebView
import com.google.gson.Gson
import org.json.JSONObject
import kotlin.math.abs

class IxmeRioPlayerWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : IxmeRioBaseWebView(context, attrs, defStyleAttr) {

    /**
     * pinch ----------------------------------------------------------------
     */

    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        // Reports a downward swipe only when vertical travel dominates, exceeds 300 px and has
        // more than 40 px/s of vertical speed. Example: a drag from y=100 to y=450 with x moving
        // 50 gives diffY=350, so onSwipeDown fires.
        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            // Without the starting event no distance can be measured, so the fling is ignored.
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            if (abs(diffY) > abs(diffX)) {
                if (diffY > 300 && abs(velocityY) > 40) onSwipeDown?.invoke()
            }
            // Always false, so onTouchEvent still falls through to super.onTouchEvent.
            return false
        }
    })

    /**
     * While false, the scale detector receives no events, so pinch keeps its last value.
     */
    var canPinchInOut: Boolean = false

    private var pinchInOutListener: OnPinchInOutListener? = null

    enum class Pinch {
        IN, OUT
    }

    /**
     * Starting at IN means the first state change must reach the upper bound.
     */
    private var _pinch = Pinch.IN

    val pinch: Pinch
        get() = _pinch

    val isResizeModeFit: Boolean
        get() = pinch == Pinch.IN

    private val scaleGestureDetector = ScaleGestureDetector(
        context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Starts at 0, so the first product is 0 and the clamp lifts it to 0.1. Example:
            // 0×1.05 gives 0.1, IN is already set, so it returns false. Then 0.1×1.3=0.13 clamps
            // to 0.12 and flips to OUT.
            private var scaleFactor = 0f
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                scaleFactor *= detector.scaleFactor
                // clamp between the zoom-in (0.1) and zoom-out (0.12) bounds
                scaleFactor = 0.1f.coerceAtLeast(scaleFactor.coerceAtMost(0.12f))

                // Exact float matching works because the clamp assigns the bound literals
                // themselves; any value between the bounds returns false.
                when (scaleFactor) {
                    0.1f -> {
                        // The early return stops a repeated pinch at the same bound from notifying
                        // again or sending a duplicate event.
                        if (_pinch == Pinch.IN) return false
                        // The listener runs before _pinch is updated, so pinch still reports the
                        // old state inside the callback.
                        pinchInOutListener?.onPinch(Pinch.IN)
                        _pinch = Pinch.IN
                    }
                    0.12f -> {
                        if (_pinch == Pinch.OUT) return false
                        pinchInOutListener?.onPinch(Pinch.OUT)
                        _pinch = Pinch.OUT
                    }
                    else -> return false
                }

                val eventName = when (_pinch) {
                    Pinch.IN -> "pinch_zoom_in"
                    Pinch.OUT -> "pinch_zoom_out"
                }

                IxmeRio.sendEvent(context, eventName, IxmeRioLog.Feature.ACTION)

                // Returning false above lets ScaleGestureDetector keep accumulating movement; true
                // marks this step as handled.
                return true
            }
        })

    var onSwipeDown: (() -> Unit)? = null
    /**
     * Receives every script that goes through the evaluateJavascript override, but not the
     * metadata or time updates.
     */
    var evaluateLogListener: ((String) -> Unit)? = null

    fun setOnPinchInOutListener(listener: OnPinchInOutListener) {
        pinchInOutListener = listener
    }

    /**
     * The scale detector's result is discarded. The touch counts as handled only if the gesture
     * detector or the base WebView reports it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (canPinchInOut) scaleGestureDetector.onTouchEvent(event)
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    /**
     * pinch ----------------------------------------------------------------
     */

    interface OnPinchInOutListener {
        /**
         * Receives the new state while pinch still returns the previous one.
         */
        fun onPinch(pinch: Pinch)
    }

    /**
     * SEND APP EVENTS TO WEB ----------------------------------------------------------------
     */
    fun setVideoMute(isMuted: Boolean) {
        // Booleans and floats are inserted as bare JavaScript literals.
        evaluateJavascript("window.__receiveAppEvent('SET_VIDEO_MUTE', $isMuted);") { }
    }

    fun onVideoMetadataUpdated(json: String) {
        // json is inserted unescaped, so it must already be a valid JavaScript expression. This
        // call bypasses the debug log and evaluateLogListener.
        evaluateJavascriptWithoutLog("window.__receiveAppEvent('ON_VIDEO_METADATA_UPDATED', $json);") { }
    }


    fun onChangedNetworkCapability(type: IxmeRioNetworkType) {
        // Sends type.name, so renaming a IxmeRioNetworkType constant changes the value the page
        // sees.
        val data = ChangedNetworkCapabilityWrapped(type.name)
        // Produces {"capability":"<constant name>"}.
        val dataJson = Gson().toJson(data)
        evaluateJavascript("window.__receiveAppEvent('ON_CHANGED_NETWORK_CAPABILITY', $dataJson);") { }
    }

    fun onPIPModeChanged(isInPictureInPictureMode: Boolean) {
        evaluateJavascript("window.__receiveAppEvent('ON_PIP_MODE_CHANGED', $isInPictureInPictureMode);") { }
    }

    fun onVideoTimeUpdated(sec: Float) {
        evaluateJavascriptWithoutLog("window.__receiveAppEvent('ON_VIDEO_TIME_UPDATED', $sec);") { }
    }

    fun couponDownloadResult(
        couponId: String,
        isDownloadSuccess: Boolean,
        message: String?,
        couponStatus: CouponPopupStatus,
        alertType: CouponPopupResultAlertType?
    ) {
        // Null message or alertType leaves that key out. If a put throws, the error is logged and
        // the partly filled object is still sent.
        val json = JSONObject().apply {
            try {
                put("coupon", couponId)
                put("success", isDownloadSuccess)
                put(
                    "couponStatus", when (couponStatus) {
                        CouponPopupStatus.SHOW -> "SHOW"
                        CouponPopupStatus.HIDE -> "HIDE"
                        CouponPopupStatus.KEEP -> "KEEP"
                    }
                )
                message?.let {
                    put("message", it)
                }
                alertType?.let {
                    put(
                        "alertType", when (it) {
                            CouponPopupResultAlertType.ALERT -> "ALERT"
                            CouponPopupResultAlertType.TOAST -> "TOAST"
                        }
                    )
                }
            } catch (e: Exception) {
                errorIxmeRioLog(e)
            }
        }
        evaluateJavascript("window.__receiveAppEvent('DOWNLOAD_COUPON_RESULT', $json);") { }
    }

    fun customActionResult(
        id: String,
        isDownloadSuccess: Boolean,
        message: String?,
        couponStatus: CouponPopupStatus,
        alertType: CouponPopupResultAlertType?
    ) {
        // Same payload shape as couponDownloadResult, except the identifier key is "id".
        val json = JSONObject().apply {
            try {
                put("id", id)
                put("success", isDownloadSuccess)
                put(
                    "couponStatus", when (couponStatus) {
                        CouponPopupStatus.SHOW -> "SHOW"
                        CouponPopupStatus.HIDE -> "HIDE"
                        CouponPopupStatus.KEEP -> "KEEP"
                    }
                )
                message?.let {
                    put("message", it)
                }
                alertType?.let {
                    put(
                        "alertType", when (it) {
                            CouponPopupResultAlertType.ALERT -> "ALERT"
                            CouponPopupResultAlertType.TOAST -> "TOAST"
                        }
                    )
                }
            } catch (e: Exception) {
                errorIxmeRioLog(e)
            }
        }
        evaluateJavascript("window.__receiveAppEvent('CUSTOM_ACTION_RESULT', $json);") { }
    }

    fun reloadBtn(isReloadBtn: Boolean) {
        evaluateJavascript("window.__receiveAppEvent('RELOAD_BTN', $isReloadBtn);") { }
    }

    fun setIsPlayingVideo(isPlayingVideo: Boolean) {
        evaluateJavascript("window.__receiveAppEvent('SET_IS_PLAYING_VIDEO', $isPlayingVideo);") { }
    }

    fun completeCustomAction(id: String) {
        // JSONObject.quote turns the id into an escaped string literal, so quotes in it cannot
        // break the script.
        evaluateJavascript("window.__receiveAppEvent('COMPLETE_CUSTOM_ACTION', ${JSONObject.quote(id)});") { }
    }

    fun completeDownloadCoupon(couponId: String) {
        evaluateJavascript("window.__receiveAppEvent('COMPLETE_DOWNLOAD_COUPON', ${JSONObject.quote(couponId)});") { }
    }

    fun videoInitialized() {
        evaluateJavascript("window.__receiveAppEvent('VIDEO_INITIALIZED');") { }
    }

    fun onVideoError(jsonObject: JSONObject) {
        evaluateJavascript("window.__receiveAppEvent('ON_VIDEO_ERROR', $jsonObject);") { }
    }

    fun onVideoDurationChanged(duration: Float) {
        evaluateJavascript("window.__receiveAppEvent('ON_VIDEO_DURATION_CHANGED', $duration);") { }
    }

    /**
     * The String overload inserts text as is, while the JSONObject overload below relies on its
     * toString output.
     */
    fun sendCommandMessage(json: String) {
        evaluateJavascript("window.__receiveAppEvent('SEND_COMMAND_MESSAGE', $json);") { }
    }

    fun sendCommandMessage(jsonObject: JSONObject) {
        evaluateJavascript("window.__receiveAppEvent('SEND_COMMAND_MESSAGE', $jsonObject);") { }
    }

    fun write(json: String) {
        evaluateJavascript("window.__receiveAppEvent('WRITE', $json);") { }
    }

    fun sendLifecycleState(event: Lifecycle.Event) {
        // Only start, stop and destroy are forwarded; any other lifecycle event returns without
        // calling the page.
        val eventName = when (event) {
            Lifecycle.Event.ON_START -> "ON_FOREGROUND"
            Lifecycle.Event.ON_STOP -> "ON_BACKGROUND"
            Lifecycle.Event.ON_DESTROY -> "ON_TERMINATED"
            else -> return
        }
        evaluateJavascript("window.__receiveAppEvent('$eventName');") { }
    }

    fun setChatListMarginBottom(height: Int) {
        // Example: height 48 sends {"value":"48px"}.
        evaluateJavascript(
            "window.__receiveAppEvent('SET_CHAT_LIST_MARGIN_BOTTOM', ${
                Gson().toJson(ChatListMarginBottomWrapped("${height}px"))
            });"
        ) {}
    }

    fun downKeyboard() {
        evaluateJavascript("window.__receiveAppEvent('DOWN_KEYBOARD');") { }
    }

    fun hiddenChatInput() {
        evaluateJavascript("window.__receiveAppEvent('HIDDEN_CHAT_INPUT');") { }
    }

    /**
     * Every event sent above except metadata and time updates passes through here. The script is
     * evaluated first, then written to the debug log, then handed to evaluateLogListener.
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
        debugIxmeRioLog(script)
        evaluateLogListener?.invoke(script)
    }

    /**
     * Calls super directly, skipping the logging override.
     */
    private fun evaluateJavascriptWithoutLog(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
    }

    /**
     * Gson uses the property name as the JSON key, so renaming value changes what the page
     * receives.
     */
    private data class ChatListMarginBottomWrapped(
        val value: String
    )

    /**
     * The property name capability becomes the JSON key seen by the page.
     */
    private data class ChangedNetworkCapabilityWrapped(
        val capability: String
    )
}
