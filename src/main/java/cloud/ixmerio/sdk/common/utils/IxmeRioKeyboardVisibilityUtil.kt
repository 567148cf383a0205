package cloud.ixmerio.sdk.common.utils

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.Window

/**
 * Watches the window's visible frame: when the soft keyboard takes part of it, onShowKeyboard gets
 * the keyboard's height and the bottom of the visible frame; onHideKeyboard when it is gone.
 */
class IxmeRioKeyboardVisibilityUtil(
    private val window: Window,
    private val onShowKeyboard: (keyboardHeight: Int, visibleBottom: Int) -> Unit,
    private val onHideKeyboard: () -> Unit
) {
    private var shown = false

    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)
        val keyboardHeight = window.decorView.rootView.height - frame.bottom
        if (keyboardHeight > window.decorView.rootView.height / 4) {
            shown = true
            onShowKeyboard(keyboardHeight, frame.bottom)
        } else if (shown) {
            shown = false
            onHideKeyboard()
        }
    }

    fun attachKeyboardListeners() {
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun detachKeyboardListeners() {
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
