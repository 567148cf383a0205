package cloud.ixmerio.sdk.extension

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.telephony.TelephonyManager
import android.view.View

/** The network operator's MCC and MNC ("45005"), empty without a SIM. */
internal fun TelephonyManager.mccMnc(): String = runCatching { networkOperator }.getOrNull().orEmpty()

internal fun Activity.showAlertDialog(message: String) {
    AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
}

internal fun Activity.showConfirmDialog(message: String, onConfirm: () -> Unit) {
    AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/** What the view draws, as a bitmap (null before it is laid out). */
internal fun View.getBitmapFromView(): Bitmap? {
    if (width <= 0 || height <= 0) return null
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
}
