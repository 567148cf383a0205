/*
 * Provides one-shot LiveData: each delivered non-null value is cleared afterward, so an observer
 * that resubscribes does not receive it again. Values set while no observer is active are dropped.
 * reset clears the value from any thread.
 */
package cloud.ixmerio.sdk.common.utils

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IxmeRioStaticLiveData<T>(): MutableLiveData<T>(null) {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Clears right after delivery; value = null goes through the overridden setValue.
        super.observe(owner) {
            if(it == null)return@observe
            observer.onChanged(it)
            value = null
        }
    }

    fun observe(owner: LifecycleOwner, delayMillis: Long,observer: Observer<in T>) {
        super.observe(owner) {
            if(it == null)return@observe
            observer.onChanged(it)
            // Clears after delayMillis instead, in a scope not tied to owner.
            CoroutineScope(Dispatchers.Main).launch {
                delay(delayMillis)
                reset()
            }
        }
    }


    override fun setValue(value: T?) {
        // Dropped rather than kept for later observers.
        if (!hasActiveObservers()) {
            return
        }
        super.setValue(value)
    }

    override fun postValue(value: T?) {
        if (!hasActiveObservers()) {
            return
        }
        super.postValue(value)
    }

    fun reset() {
        // setValue is allowed only on the main thread, so other threads post the null. Both calls
        // bypass the active-observer check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(null)
        } else {
            super.postValue(null)
        }
    }
}

/** The one-shot event LiveData under the name the shorts code uses. */
typealias IxmeRioSingleLiveData<T> = IxmeRioStaticLiveData<T>
