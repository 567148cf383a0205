/*
 * Hosts a chat input view in a full-screen, transparent, undimmed dialog and reports keyboard and
 * input-size changes to a Listener. show() notifies the listener, prepares the input view,
 * attaches a layout listener to the window's decor view and, after a 200 ms delay, fades and
 * slides the input in. The layout listener treats a shrinking decor-view bottom as the keyboard
 * opening and any other bottom change as it closing. That result is stored in isShownKeyboard,
 * which decides whether touches and back presses close the keyboard or the dialog. dismiss()
 * notifies the listener, detaches the layout listener and hides the input.
 */
package cloud.ixmerio.sdk.common.chat

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import cloud.ixmerio.sdk.common.R
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class IxmeRioCommentInputDialog(private val context: Context, private val listener: Listener) :
    Dialog(context, R.style.IxmeRioSDKCommentDialog) {

    /**
     * Set only by layoutChangeListener; while true, a touch-down or back press hides the keyboard
     * instead of acting on the dialog.
     */
    private var isShownKeyboard = false
    /**
     * Stays 0 until the first global layout pass in onCreate, and while it is 0 a layout change is
     * never counted as the keyboard opening.
     */
    private var screenHeight = 0
    /**
     * Last height computed in layoutChangeListener; it is reported again whenever the input view's
     * own height changes.
     */
    private var keyboardHeight = 0

    private var isLandscapeVideo = false

    /**
     * Lazy because the view exists only after setContentView in init; the !! throws if the layout
     * has no inputView.
     */
    private val inputView: IxmeRioChatInputView by lazy {
        findViewById<IxmeRioChatInputView>(R.id.inputView)!!
    }

    /**
     * Not cancelable, so an outside touch does not close the dialog, and the activity behind stays
     * visible through the transparent, undimmed, full-size window; the keyboard starts hidden.
     */
    init {
        setCancelable(false)
        setContentView(R.layout.dialog_chat_input_ixmerio)
        this.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        this.window?.attributes?.apply {
            windowAnimations = R.style.ixmerio_chat_input_dialog_popup_style
        }
    }

    fun clear() {
        inputView.clear()
    }

    /**
     * Each step is skipped if an earlier one throws; the exception is logged, not rethrown.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            listener.dismiss()
            window?.decorView?.removeOnLayoutChangeListener(layoutChangeListener)
            inputView.visibility = View.GONE
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * When the context is an Activity, every touch is also forwarded to it, so the screen behind
     * keeps reacting while the dialog is up.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && isShownKeyboard) {
            inputView.inputMethodManager.hideSoftInputFromWindow(inputView.windowToken, 0)
        }
        (context as? Activity)?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    fun getInputHeight(): Int {
        return inputView.height
    }

    /**
     * The first back press with the keyboard open only hides it; a later press cancels the dialog.
     */
    override fun onBackPressed() {
        if (this.isShownKeyboard) {
            inputView.inputMethodManager.hideSoftInputFromWindow(inputView.windowToken, 0)
        } else {
            this.cancel()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inputView.setOnSendMessageListener(listener.getMessageCallback())
        // Reports the stored keyboardHeight rather than a new measurement, so the listener can
        // reposition for the new input height.
        inputView.setOnHeightChangeListener { listener.onShowKeyboard(keyboardHeight) }

        // Runs on every layout until the display and input heights are both nonzero; it then
        // reports the input height once and removes itself.
        inputView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                screenHeight = context.resources.displayMetrics.heightPixels
                if (screenHeight != 0 && getInputHeight() != 0) {
                    listener.onGetInputHeight(getInputHeight())
                    inputView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    fun requestFocus() {
        inputView.requestFocus()
        inputView.inputMethodManager.showSoftInput(inputView, 0)
    }

    fun setHint(hint: String) {
        inputView.setHint(hint)
    }

    fun setLandscapeVideo(isLandscape: Boolean = false) {
        this.isLandscapeVideo = isLandscape
    }

    fun setMaxLength(length: Int) {
        inputView.setMaxLength(length)
    }

    fun setSendBtnText(text: String) {
        inputView.setSendBtnText(text)
    }

    /**
     * Exceptions from showing are logged, not rethrown.
     */
    override fun show() {
        try {
            super.show()

            listener.show()

            inputView.show()
            inputView.update(isLandscapeVideo)
            window?.decorView?.addOnLayoutChangeListener(layoutChangeListener)

            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                delay(200)
                val transitionSet = TransitionSet().apply {
                    addTransition(Fade())
                    // Both transitions target only inputView, and they are started on its parent
                    // so that the visibility change below is animated.
                    addTransition(Slide(Gravity.TOP))
                    addTarget(inputView)
                }
                (inputView.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it, transitionSet) }
                inputView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    /**
     * Example: with heightPixels 2400, a bottom that drops from 2400 to 1600 gives keyboardHeight
     * 800; a bottom that grows or shifts any other way counts as hidden.
     */
    private val layoutChangeListener =
        View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

            val displayMetrics = context.resources.displayMetrics
            // The display height, not a view's top, so the keyboard height is measured from the
            // bottom of the screen.
            val contentTop: Int = displayMetrics.heightPixels

            // keyboard shown
            if (bottom < oldBottom && screenHeight != 0 && oldBottom != 0) {
                isShownKeyboard = true
                keyboardHeight = contentTop - bottom

                listener.onShowKeyboard(keyboardHeight)
            } else if (bottom != oldBottom) {
                // keyboard hidden
                isShownKeyboard = false
                listener.onHideKeyboard()
            }
        }

    /**
     * Public so that an owner can register it; only ON_DESTROY is handled, where it dismisses the
     * dialog.
     */
    val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                dismiss()
            }
            else -> {}

        }
    }

    /**
     * Callbacks implemented by the host: it supplies the send callback and gets keyboard heights,
     * the input height and show/dismiss events.
     */
    internal interface Listener {
        fun getMessageCallback(): (text: String) -> Unit
        fun onShowKeyboard(height: Int)
        fun onHideKeyboard()
        fun onGetInputHeight(height: Int)
        fun show()
        fun dismiss()
    }

}
