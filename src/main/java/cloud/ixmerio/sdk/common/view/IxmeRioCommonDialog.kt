/*
 * Alert dialog with a title, a body and two buttons, styled from the shared customization data
 * when it is built. The constructor sets the layout before touching any lazy view, because each
 * lookup asserts that its view exists. A caller can reuse one instance by calling init to clear
 * the previous texts, listeners, backgrounds and colors, then set what it needs before show.
 */
package cloud.ixmerio.sdk.common.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cloud.ixmerio.sdk.common.R
import cloud.ixmerio.sdk.common.IxmeRioCommon

class IxmeRioCommonDialog(context: Context) : Dialog(context, R.style.Theme_IxmeRioSDK_Dialog) {

    /**
     * Each lookup runs on first access and throws if the id is not in the inflated layout.
     */
    private val parent: View by lazy { findViewById<View>(R.id.parent)!! }
    val titleView: TextView by lazy { findViewById<TextView>(R.id.dialogCommonTitle)!! }
    val contentView: TextView by lazy { findViewById<TextView>(R.id.dialogCommonContent)!! }
    val cancelButton: Button by lazy { findViewById<Button>(R.id.dialogCommonCancel)!! }
    val confirmButton: Button by lazy { findViewById<Button>(R.id.dialogCommonConfirm)!! }

    init {
        setContentView(R.layout.dialog_common_alert_ixmerio)
        window?.run {
            // The dialog fills the width, and its transparent background lets the layout's own
            // background show, with no dimming behind it.
            setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Sizes are applied in scaled pixels, so they follow the user's font-size setting.
        parent.setBackgroundResource(IxmeRioCommon.customizeData.dialogData.backgroundRes)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, IxmeRioCommon.customizeData.dialogData.titleTextSize)
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, IxmeRioCommon.customizeData.dialogData.contentTextSize)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, IxmeRioCommon.customizeData.dialogData.buttonTextSize)
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, IxmeRioCommon.customizeData.dialogData.buttonTextSize)
    }

    /**
     * Any exception thrown while dismissing is caught and ignored, so the caller never sees it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * As with dismiss, any exception thrown while showing is ignored, and the dialog may simply
     * not appear.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Makes every view visible, clears its text, resets colors and backgrounds, and removes click
     * listeners, so nothing carries over from an earlier use.
     */
    fun init() {
        titleView.text = ""
        contentView.text = ""
        confirmButton.text = ""
        cancelButton.text = ""
        titleView.visibility = View.VISIBLE
        contentView.visibility = View.VISIBLE
        confirmButton.visibility = View.VISIBLE
        cancelButton.visibility = View.VISIBLE
        confirmButton.setTextColor(Color.parseColor("#333333"))
        cancelButton.setTextColor(Color.parseColor("#333333"))
        confirmButton.setBackgroundResource(0)
        cancelButton.setBackgroundResource(0)
        confirmButton.setOnClickListener(null)
        cancelButton.setOnClickListener(null)
    }
}
