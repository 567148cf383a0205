package cloud.ixmerio.sdk.common.extension

import android.content.Context
import android.util.Log

private const val TAG = "IxmeRio"

/** Writes a debug line to the log under the SDK's tag. */
internal fun debugIxmeRioLog(message: String?) {
    Log.d(TAG, message ?: "null")
}

@JvmName("debugIxmeRioLogOf")
internal fun String.debugIxmeRioLog() = debugIxmeRioLog(this)

internal fun errorIxmeRioLog(message: String?) {
    Log.e(TAG, message ?: "null")
}

internal fun errorIxmeRioLog(error: Throwable) {
    Log.e(TAG, error.message, error)
}

@JvmName("errorIxmeRioLogOf")
internal fun Throwable.errorIxmeRioLog() = errorIxmeRioLog(this)

/** Logs that a value the caller needs is empty. */
internal fun Context.emptyIxmeRioLog(name: String) {
    Log.e(TAG, "$name is empty.")
}
