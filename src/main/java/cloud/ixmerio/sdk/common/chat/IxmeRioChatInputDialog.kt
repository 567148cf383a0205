/*
 * Shows a full-screen transparent dialog holding a chat input view and reports where that view
 * should sit above the soft keyboard. Showing attaches a layout-change listener to the window's
 * decor view. Each layout pass either reads a grown bottom as the keyboard closing, or records
 * screen height and keyboard top and calls onShowKeyboard. Input height changes reuse the stored
 * keyboardTop, so they rely on a layout pass having run first. The dialog closes when a
 * LifecycleOwner context pauses.
 */
package cloud.ixmerio.sdk.common.chat

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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

class IxmeRioChatInputDialog(
    private val context: Context,
    private val listener: Listener
) : Dialog(context, R.style.Theme_IxmeRioSDK_Dialog) {

    private var isLandscapeVideo = false

    private var isShownKeyboard = false
    /**
     * Top of the keyboard area in pixels; stays 0 until the first shown layout pass sets it to the
     * screen height.
     */
    private var keyboardTop = 0
    private var screenHeight = 0 //짤리는 상황을 판단하기위해 전체 화면크기가 필요
    private var isCancelable = true

    /**
     * Dismisses on ON_PAUSE; every other event is ignored.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                dismiss()
            }

            else -> {}
        }
    }

    private val inputView by lazy { findViewById<IxmeRioChatInputView>(R.id.inputView)!! }

    init {
        setContentView(R.layout.dialog_chat_input_ixmerio)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window?.attributes?.apply {
            windowAnimations = R.style.ixmerio_chat_input_dialog_popup_style
        }

        (context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    private fun inputHeight() = inputView.getHeight()

    fun clear() {
        inputView.clear()
    }

    /**
     * Removing the layout listener stops later passes from reporting keyboard positions, and
     * hiding inputView lets the next show fade it in again; exceptions are logged, not thrown.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            window?.decorView?.removeOnLayoutChangeListener(layoutChangeListener)
            inputView.visibility = View.GONE
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    override fun onBackPressed() {
        // Back dismisses when cancelable, or when the keyboard is not showing even if the dialog
        // is not cancelable.
        if (isCancelable || !isShownKeyboard) {
            dismiss()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputView.setOnSendMessageListener(listener.messageCallback)
        // Reuses the last keyboardTop, so an input 40 px taller lowers the reported value by 40.
        inputView.setOnHeightChangeListener { height ->
            listener.onShowKeyboard(screenHeight, keyboardTop - height)
        }
    }

    override fun onStop() {
        super.onStop()
        // With screenHeight back at 0, the next layout pass counts as keyboard shown even if its
        // bottom grew.
        screenHeight = 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isCancelable) {
            dismiss()
        }
        return super.onTouchEvent(event)
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        isCancelable = flag
    }
    //hint
    fun setHint(hint: String){
        inputView.setHint(hint)
    }

    //가로방향동영상 여부
    fun setLandscapeVideo(isLandVideo: Boolean = false) {
        this.isLandscapeVideo = isLandVideo
    }

    //입력가능한 최대글자수
    fun setMaxLength(length: Int) {
        inputView.setMaxLength(length)
    }

    //sendButtone text
    fun setSendBtnText(text: String) {
        inputView.setSendBtnText(text)
    }

    override fun show() {
        try {
            super.show()
            inputView.show()
            inputView.update(isLandscapeVideo)

            window?.decorView?.addOnLayoutChangeListener(layoutChangeListener)

            //살짝 딜레이 후 진행해야함..
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                // Visibility is set only inside this coroutine, so a context that is not a
                // LifecycleOwner skips the fade and slide.
                delay(200)
                val transition = TransitionSet()
                    .addTransition(Fade())
                    .addTransition(Slide(Gravity.TOP))
                    .addTarget(inputView)
                (inputView.parent as? ViewGroup)?.let { root ->
                    TransitionManager.beginDelayedTransition(root, transition)
                }

                inputView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            errorIxmeRioLog(e)
        }
    }

    private val layoutChangeListener =
        View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom > oldBottom && screenHeight != 0) {
                isShownKeyboard = false
                //숨김
                if (isCancelable) {
                    dismiss()
                }
            } else {
                isShownKeyboard = true
                //보임
                screenHeight = context.resources.displayMetrics.heightPixels
                // The first shown pass uses the screen height, e.g. 2400, as keyboardTop; later
                // passes use the decor bottom, e.g. 1500 with the keyboard up, giving
                // onShowKeyboard(2400, 1500 minus the input height).
                if (keyboardTop == 0) {
                    keyboardTop = screenHeight
                } else {
                    keyboardTop = bottom
                }
                listener.onShowKeyboard(screenHeight, keyboardTop - inputHeight())
            }
        }

    /**
     * Receives sent text, plus the screen height and the keyboard top minus the input height.
     */
    interface Listener {
        val messageCallback: (message: String) -> Unit
        fun onShowKeyboard(screenHeight: Int, bottom: Int)
    }
}
