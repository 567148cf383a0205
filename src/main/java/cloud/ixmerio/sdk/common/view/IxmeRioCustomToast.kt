/*
 * Message dialog pinned to the top of the screen that closes itself two seconds after each show.
 * The close is scheduled as a coroutine in the given owner's lifecycle scope, so it is cancelled
 * if that lifecycle ends first. Showing again restarts the countdown, and dismiss cancels any
 * countdown still pending.
 */
package cloud.ixmerio.sdk.common.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cloud.ixmerio.sdk.common.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IxmeRioCustomToast(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
) : Dialog(context) {

    private var job: Job? = null

    init {
        setContentView(R.layout.dialog_toast_message_ixmerio)
        window?.run {
            setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setGravity(Gravity.TOP)
        }
        // Back or a touch outside closes it early, and the overridden dismiss still cancels the
        // timer.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun dismiss() {
        super.dismiss()
        job?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The lookup first runs inside setText, after the constructor has set the layout, and throws
     * if the id is missing.
     */
    private val textView: TextView by lazy { findViewById<TextView>(R.id.alertText)!! }

    fun setText(resId: Int) {
        textView.setText(resId)
    }

    fun setText(text: String) {
        textView.text = text
    }

    override fun show() {
        super.show()
        // Cancelling first means that after several quick shows, the full two seconds count from
        // the latest call.
        job?.cancel()
        // Auto-dismiss after two seconds
        job = lifecycleOwner.lifecycleScope.launch {
            delay(2000)
            dismiss()
        }
    }
}
