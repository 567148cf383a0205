package cloud.ixmerio.sdk.shorts

import android.webkit.WebView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cloud.ixmerio.sdk.common.extension.observeForStatic
import cloud.ixmerio.sdk.common.utils.IxmeRioStaticLiveData

// Static live data gets its own observation; otherwise null values are skipped.
private fun <T> LiveData<T>.observeForBridge(owner: LifecycleOwner, observer: Observer<in T>) {
    if (this is IxmeRioStaticLiveData) {
        (this as MutableLiveData<T>).observeForStatic(owner, observer)
    } else {
        this.observe(owner) { it?.run { observer.onChanged(it) } }
    }
}

private fun WebView.sendMessage(message: String, payload: String) {
    // The payload is inserted as a raw script expression and must already be valid JSON; optional
    // chaining means nothing happens when the manager is not loaded.
    evaluateJavascript("window.cloud?.ixmerio?.ExternalMessageManager?.send('$message', $payload)") {}
}
