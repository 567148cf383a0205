package cloud.ixmerio.sdk.common.utils

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonAuth

/**
 * Keeps the SDK's settings (IxmeRioCommon's auth) in an activity's saved state, so a player
 * restored after the process ended still has its access key, user and UTM fields.
 */
object IxmeRioDataSaver {
    private const val KEY_AUTH = "ixmerio_common_auth"

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let { onRestoreInstanceState(it) }
    }

    @Suppress("DEPRECATION")
    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (IxmeRioCommon.accessKey() != null) return
        savedInstanceState.getParcelable<IxmeRioCommonAuth>(KEY_AUTH)?.let { IxmeRioCommon.setAuth(it) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_AUTH, IxmeRioCommon.getAuth())
    }

    /** The same for a view's saved state (the shorts' list views). */
    fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        IxmeRioCommon.getAuth()?.let { container.put(KEY_AUTH.hashCode(), it) }
    }

    fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        if (IxmeRioCommon.accessKey() != null) return
        (container.get(KEY_AUTH.hashCode()) as? IxmeRioCommonAuth)?.let { IxmeRioCommon.setAuth(it) }
    }
}
