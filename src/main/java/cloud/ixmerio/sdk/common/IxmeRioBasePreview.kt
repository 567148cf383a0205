/*
 * Shows one floating, draggable preview window over an activity and keeps it placed as the
 * keyboard and the activity lifecycle change. All state lives in the companion object, so only one
 * preview exists at a time. innerShowPopup dismisses any previous window, records its URL list,
 * wraps the caller's view in a PopupWindow, places it in a corner, and wires a lifecycle observer,
 * a keyboard listener and a touch listener. The touch listener drags the window, fades and
 * vibrates it when it is pulled out of bounds, slides it to the nearer side on release, and treats
 * short touches as taps. innerHidePopup removes the keyboard listener, the slide and the window;
 * the caller's lambdas run at resume, pause, tap, dismiss and on duplicate shows.
 */
package cloud.ixmerio.sdk.common

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.extension.getNotchHeight
import cloud.ixmerio.sdk.common.extension.getStatusBarHeight
import cloud.ixmerio.sdk.common.utils.IxmeRioKeyboardVisibilityUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION", "PrivatePropertyName")
class IxmeRioBasePreview {
    companion object {
        /**
         * URL list of the preview on screen. It is compared with each new request to skip
         * duplicates, and it is cleared whenever the window dismisses, so the same list can be
         * shown again afterwards.
         */
        private val currentVideoUrls: ArrayList<String> = arrayListOf()
        /**
         * Slide animation started when a drag is released. A new touch, a new show or a hide
         * cancels it.
         */
        private var pastedSidePreviewJob: Job? = null
        private var keyboardUtil: IxmeRioKeyboardVisibilityUtil? = null
        /**
         * Observer of the activity that showed the last preview. It is kept so the next show on
         * that activity can remove it before adding a fresh one.
         */
        private var lifecycleObserver: LifecycleObserver? = null
        /**
         * The single live window. Each show replaces it and innerHidePopup sets it to null.
         */
        private var popupWindow: PopupWindow? = null


        /**
         * Gives one 15 ms pulse. From API 26 it is a one-step waveform at amplitude 50 of 255.
         * Before that it is the legacy pattern, whose leading 0 is the wait before the pulse. The
         * -1 means no repeat, and a missing vibrator service makes both calls do nothing.
         */
        private fun vibrate(context: Context) {
            val timings = longArrayOf(15)
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(
                    VibrationEffect.createWaveform(
                        timings, intArrayOf(50), -1
                    )
                )
            } else {
                vibrator?.vibrate(longArrayOf(0) + timings, -1)
            }
        }



        @JvmStatic
        fun innerHidePopup() {

            keyboardUtil?.detachKeyboardListeners()
            keyboardUtil = null

            pastedSidePreviewJob?.cancel()

            popupWindow?.dismiss()
            popupWindow = null
        }

        /** The feed opened from the popup (its transition started from the preview's view): the popup goes. */
        @JvmStatic
        fun innerTransition(activity: Activity, view: View) {
            innerHidePopup()
        }

        /**
         * Current top-left of the window in screen pixels. It is shared by the placement code, the
         * keyboard callbacks and the drag logic, and the keyboard callbacks return the window here
         * when the keyboard hides.
         */
        @JvmStatic
        var positionX: Int = 0

        @JvmStatic
        var positionY: Int = 0

        /**
         * Size of the last shown window, copied from innerShowPopup's arguments and reused by
         * every update call.
         */
        @JvmStatic
        var fixedWidth: Int = 0

        @JvmStatic
        var fixedHeight: Int = 0

        @JvmStatic
        fun isShowing(): Boolean{
            // Also false when no window exists.
            return popupWindow?.isShowing ?: false
        }

        /**
         * Callers pass the view to float, its size and margins, and lambdas for each lifecycle and
         * user event. The window is built with focusable set to false, so key input stays with the
         * activity.
         */
        @JvmStatic
        fun innerShowPopup(
            activity: Activity,
            height: Int,
            width: Int,
            videoUrls: List<String>,
            marginTop: Int,
            marginBottom: Int,
            marginLeft: Int,
            marginRight: Int,
            isAutoClosed: Boolean = true,
            canVibrated: Boolean = true,
            enabledSwipeOut: Boolean = true,
            position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT,

            /**
             _innerView 를 포함한 공통 코드입니다
             */
            onClickListener: View.OnClickListener? = null,
            _innerView: View,
            _innerInitialize: (PopupWindow?) -> Unit,
            _innerOnResumeAction: () -> Unit,
            _innerOnPauseAction: () -> Unit,
            _innerClickAction: () -> Unit,
            _innerDismissAction: () -> Unit,
            _innerDestroyAction: () -> Unit
            ){


            // List equality compares elements, so an equal list passed as a new object also counts
            // as already shown. An empty list while nothing is recorded also matches and returns
            // here.
            if (currentVideoUrls == videoUrls){
                // same list is already shown
                _innerDestroyAction()
                return
            }

            // Stops a slide from the old window before popupWindow is replaced, so it cannot move
            // the new window.
            pastedSidePreviewJob?.cancel()

            // The old window's dismiss clears currentVideoUrls synchronously, which is why the new
            // list is copied only after this call.
            popupWindow?.dismiss()

            // Copies the elements, so later changes to the caller's list do not affect the
            // duplicate check.
            currentVideoUrls.clear()
            currentVideoUrls.addAll(videoUrls)

            val postPopupWindow = object : @Suppress("DEPRECATION") PopupWindow(
            _innerView,
            width,
            height,
            false
            ){
                // URLs are cleared first. A finishing activity dismisses at once; otherwise the
                // dismiss is posted to the activity's lifecycleScope. Any exception from it is
                // dropped.
                override fun dismiss() {
                    currentVideoUrls.clear()
                    if (activity.isFinishing) {
                        try {
                            super.dismiss()
                        } catch (e:Exception){

                        }
                        return
                    }
                    (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                        try {
                            super.dismiss()
                        } catch (e:Exception){

                        }
                    }
                }

                override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
                    // Nothing is shown for a finishing activity. The show is launched in the
                    // lifecycle scope, so it runs only when the activity is a LifecycleOwner.
                    if (activity.isFinishing)  return
                    (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                        try {
                            super.showAtLocation(parent, gravity, x, y)
                        } catch (e:Exception){
                            // A failed show clears the URLs, so a retry with the same list passes
                            // the duplicate check.
                            currentVideoUrls.clear()

                        }
                    }
                }
            }
            // Lets the window extend past the screen edges, which a drag needs to pull it partly
            // off-screen for the swipe-out.
            postPopupWindow.isClippingEnabled = false


            // Runs for every dismiss, including the one that happens when a newer show replaces
            // this window.
            postPopupWindow.setOnDismissListener {
                _innerDismissAction()
            }


            popupWindow = postPopupWindow

            // Removes the previous show's observer from this activity, so its lifecycle callbacks
            // do not fire twice.
            lifecycleObserver?.let { (activity as? LifecycleOwner)?.lifecycle?.removeObserver(it) }

            // bind opened Activity Lifecycle
            val observer = LifecycleEventObserver { _, event ->
                when(event){
                    Lifecycle.Event.ON_RESUME -> {
                        _innerOnResumeAction()
                    }
                    Lifecycle.Event.ON_PAUSE ->{
                        _innerOnPauseAction()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        // A destroyed activity hides the window and clears the field, so the next
                        // show has no observer of that activity to remove.
                        innerHidePopup()
                        lifecycleObserver = null
                    }
                    else -> {}
                }
            }
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(observer)
            lifecycleObserver = observer

            // Offset of the finger inside the view at ACTION_DOWN. Subtracting it from raw
            // coordinates gives the window's top-left.
            var startEventX = 0f
            var startEventY = 0f
            // Raw screen point of ACTION_DOWN, used for the 10 px drag threshold.
            var startX = -1f
            var startY = -1f
            fixedWidth = width
            fixedHeight = height
            // Largest top-left coordinates that keep the whole window on screen. The value -1
            // means not yet computed, and the first ACTION_DOWN fills them.
            var maxX = -1
            var maxY = -1
            // Default position is bottom-right. For example, with a 1080 px screen, width 300 and
            // marginRight 20, positionX is 760. The position picked below overrides these values
            // where it differs.
            positionX =
                _innerView.resources.displayMetrics.widthPixels - fixedWidth - marginRight
            // Example: with a 1920 px tall screen, height 400, notch height 0 and marginBottom 20,
            // positionY is 1500.
            positionY =
                _innerView.resources.displayMetrics.heightPixels - fixedHeight + activity.getNotchHeight() - marginBottom

            // Height of the open keyboard, 0 when it is hidden. It raises the lower bound used for
            // dragging and snapping.
            var keyboardHeight = 0
            // True between ACTION_DOWN and ACTION_UP, so a second down during one gesture keeps
            // the position taken at the first.
            var isMoving = false
            val statusBarHeight = activity.getStatusBarHeight()
            // Rebuilt on every show, so its callbacks use this call's margins and keyboard height.
            keyboardUtil?.detachKeyboardListeners()
            keyboardUtil = null
            if (keyboardUtil == null){
                keyboardUtil = IxmeRioKeyboardVisibilityUtil(activity.window,
                    onShowKeyboard = { keyboardHeightValue, navigationHeight ->

                        if (keyboardHeightValue != 0) {

                            // The window moves to navigationHeight - fixedHeight - marginBottom
                            // when its top minus the keyboard height plus half its height still
                            // lies below the status bar; otherwise it stays. Example: positionY
                            // 1500, keyboard 800, fixedHeight 400 and a 60 px status bar give 900
                            // > 60, so it moves. positionX and positionY are not changed, so
                            // hiding the keyboard restores the old spot.
                            popupWindow?.update(
                                positionX,
                                if (positionY - keyboardHeightValue + (fixedHeight / 2) > statusBarHeight ) navigationHeight - fixedHeight - marginBottom
                                else positionY,
                                fixedWidth, fixedHeight
                            )
                            keyboardHeight = keyboardHeightValue
                        }
                    },
                    onHideKeyboard = {
                        popupWindow?.update(
                            positionX,
                            positionY,
                            fixedWidth, fixedHeight
                        )
                        keyboardHeight = 0
                    }).apply{
                    (activity as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver ?: return@apply)
                    attachKeyboardListeners()
                }
            }


            // Each case sets positionX and positionY to the spot it shows at. It passes gravity 0,
            // which PopupWindow treats as top-left, so x and y are screen offsets. TOP_RIGHT keeps
            // the default positionX and BOTTOM_LEFT keeps the default positionY. Any other config
            // shows nothing.
            when(position){
                IxmeRioPreviewPositionConfig.TOP_LEFT -> {
                    positionX = marginLeft
                    positionY = statusBarHeight + marginTop
                    popupWindow?.showAtLocation(activity.window.decorView, 0, marginLeft, statusBarHeight+marginTop) }
                IxmeRioPreviewPositionConfig.TOP_RIGHT -> {
                    positionY = statusBarHeight + marginTop
                    popupWindow?.showAtLocation(
                        activity.window.decorView, 0, _innerView.resources.displayMetrics.widthPixels - fixedWidth - marginRight, statusBarHeight + marginTop)}
                IxmeRioPreviewPositionConfig.BOTTOM_LEFT -> {
                    positionX = marginLeft
                    popupWindow?.showAtLocation(
                    activity.window.decorView, 0, marginLeft, _innerView.resources.displayMetrics.heightPixels - fixedHeight + activity.getNotchHeight() - marginBottom
                ) }
                IxmeRioPreviewPositionConfig.BOTTOM_RIGHT -> { popupWindow?.showAtLocation(
                    activity.window.decorView, 0, _innerView.resources.displayMetrics.widthPixels - fixedWidth - marginRight,
                    _innerView.resources.displayMetrics.heightPixels - fixedHeight + activity.getNotchHeight() - marginBottom
                ) }
                else -> {}
            }

            // Returns true for every event, so the view's own click handling never runs; taps
            // reach onClickListener through ACTION_UP instead.
            _innerView.setOnTouchListener(object : View.OnTouchListener {
                // Becomes true once the finger has moved 10 px or more from the down point. While
                // it is true, moves drag the window and ACTION_UP slides it instead of treating
                // the touch as a tap.
                var canClicked = false
                // Set while the window is dragged out of bounds. It limits vibration to one per
                // crossing and makes ACTION_UP hide the window.
                var isCanceledFlag = false
                var dx = 0f
                var dy = 0f
                override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
                    if (p0 == null) return true
                    if (event == null) return true
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                                if (maxX < 0 || maxY < 0) {
                                    maxX = _innerView.resources.displayMetrics.widthPixels - fixedWidth
                                    maxY = _innerView.resources.displayMetrics.heightPixels - fixedHeight
                                }
                                startEventX = event.x
                                startEventY = event.y
                                startX = event.rawX
                                startY = event.rawY
                                if (!isMoving) {
                                    // The window's screen left is the raw touch point minus the
                                    // offset inside the view; for example, rawX 900 with event.x
                                    // 140 gives 760.
                                    positionX = event.rawX.toInt() - startEventX.toInt()
                                    positionY = event.rawY.toInt() - startEventY.toInt()
                                    isMoving = true
                                } else{
                                    dx = positionX - event.rawX
                                    dy = positionY - event.rawY
                                }
                            canClicked = false
                            // A new touch stops any slide still running, so the window follows the
                            // finger.
                            pastedSidePreviewJob?.cancel()
                            pastedSidePreviewJob = null
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // From API 24, no drag happens in multi-window mode, and ACTION_UP
                            // also returns early there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
                                return true
                            }
                            (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                                positionX = event.rawX.toInt() - startEventX.toInt()
                                positionY = event.rawY.toInt() - startEventY.toInt()
                                // The window moves only after the threshold is crossed. canClicked
                                // is set at the end of this block, so the first move past the
                                // threshold only sets it and the next move moves the window.
                                if (canClicked) {
                                    popupWindow?.update(
                                        positionX,
                                        positionY,
                                        fixedWidth, fixedHeight
                                    )
                                }

                                if (enabledSwipeOut) {
                                    // In bounds means the top-left stays between 0 and maxX
                                    // horizontally, and between the status bar and the
                                    // keyboard-adjusted bottom vertically. Outside, the view turns
                                    // half transparent and vibrates on the first move out.
                                    if (positionX in (0..maxX)
                                        && positionY in statusBarHeight..(maxY + activity.getNotchHeight() - keyboardHeight)
                                    ) {
                                        _innerView.apply {
                                            alpha = 1f
                                            isCanceledFlag = false
                                        }
                                    } else {
                                        if (!isCanceledFlag && canVibrated) {
                                            vibrate(_innerView.context)
                                        }
                                        _innerView.apply {
                                            alpha = 0.5f
                                            isCanceledFlag = true
                                        }
                                    }
                                }

                                // Example: a down at (100, 100) and a move to (105, 112) give dy
                                // 12, so canClicked becomes true; a move to (108, 95) leaves it
                                // false.
                                if ( ! canClicked ) canClicked = ( ! ( ( event.rawX - startX < 10 ) && ( event.rawX - startX > -10 ) && ( event.rawY - startY < 10 ) && ( event.rawY - startY > -10 ) ) )
                            }
                        }

                        MotionEvent.ACTION_UP -> run ACTION_UP@{
                            isMoving = false
                            // A drag ends with a slide to the nearer side; a tap goes to the else
                            // branch.
                            if (canClicked) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
                                        return@ACTION_UP true
                                    }
                                    pastedSidePreviewJob?.cancel()
                                    pastedSidePreviewJob =
                                        (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                                            var currentX = positionX
                                            var currentY = positionY
                                            var j = 0
                                            // The loop stops only when it cancels its own job. The
                                            // cancel takes effect at the next delay, so one more
                                            // pass of the vertical check and write-back runs
                                            // first.
                                            while (j < Int.MAX_VALUE) {
                                                delay(5)
                                                // The left half slides left and the right half
                                                // slides right, 25 px every 5 ms. Example: maxX 780,
                                                // marginLeft 20, start 300: since 300 < 390, x goes
                                                // 275, 250, ... 25, 0, then 0 < 20 clamps it to 20
                                                // and the job cancels.
                                                if (currentX < maxX / 2) {
                                                    if (currentX >= marginLeft){
                                                        currentX -= 25
                                                        popupWindow?.update(
                                                            currentX,
                                                            positionY,
                                                            fixedWidth, fixedHeight
                                                        )
                                                    } else {
                                                        currentX = marginLeft
                                                        popupWindow?.update(
                                                            currentX,
                                                            positionY,
                                                            fixedWidth, fixedHeight
                                                        )
                                                        pastedSidePreviewJob?.cancel()
                                                    }
                                                } else {
                                                    if (currentX <= maxX - marginRight){
                                                        currentX += 25
                                                        popupWindow?.update(
                                                            currentX,
                                                            positionY,
                                                            fixedWidth, fixedHeight
                                                        )
                                                    } else{
                                                        currentX = maxX - marginRight
                                                        popupWindow?.update(
                                                            currentX,
                                                            positionY,
                                                            fixedWidth, fixedHeight
                                                        )
                                                        pastedSidePreviewJob?.cancel()
                                                    }

                                                }

                                                // A window resting just under the status bar, or
                                                // within marginBottom of the keyboard-adjusted
                                                // bottom, snaps to the margin; elsewhere currentY
                                                // stays at positionY.
                                                if (positionY < statusBarHeight + marginTop && positionY >= statusBarHeight) {
                                                    currentY = statusBarHeight + marginTop
                                                    popupWindow?.update(
                                                        currentX,
                                                        currentY,
                                                        fixedWidth, fixedHeight
                                                    )
                                                } else if (positionY > maxY + activity.getNotchHeight() - keyboardHeight - marginBottom && positionY <= maxY + activity.getNotchHeight() - keyboardHeight){
                                                    currentY = maxY + activity.getNotchHeight() - keyboardHeight - marginBottom
                                                    popupWindow?.update(
                                                        currentX,
                                                        currentY,
                                                        fixedWidth, fixedHeight
                                                    )
                                                }

                                                // Writes the position back, so the keyboard
                                                // callbacks and the next drag start from the slid
                                                // position.
                                                positionX = currentX
                                                positionY = currentY
                                                j++
                                            }
                                        }

                                    // When the drag is released out of bounds, the window is
                                    // hidden, which also cancels the slide just started.
                                    if (isCanceledFlag) {
                                        innerHidePopup()
                                    }
                                canClicked = false
                            } else {
                                (activity as? LifecycleOwner)?.lifecycleScope?.launch {
                                    delay(1000)

                                    if (isAutoClosed) {
                                        innerHidePopup()
                                    } else {
                                        positionX = if (positionX < maxX / 2) marginLeft else maxX - marginRight
                                        if (positionY < statusBarHeight) {
                                            positionY = statusBarHeight + marginTop
                                        } else if (positionY > maxY + activity.getNotchHeight() - keyboardHeight) {
                                            positionY = maxY + activity.getNotchHeight() - keyboardHeight - marginBottom
                                        }
                                        popupWindow?.update(positionX, positionY, fixedWidth, fixedHeight)
                                    }
                                }
                                // The click lambda and onClickListener run at once, before the
                                // delayed close or snap.
                                _innerClickAction()
                                _innerView.apply {
                                    alpha = 1f
                                    isCanceledFlag = false
                                }
                                canClicked = false
                                onClickListener?.onClick(_innerView)
                            }
                        }
                        else -> {}
                    }
                    return true
                }
            })

            // Called last with the new window, after all listeners are attached.
            _innerInitialize(popupWindow)
        }
    }
}
