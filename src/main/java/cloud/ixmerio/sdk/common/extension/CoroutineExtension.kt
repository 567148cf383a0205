package cloud.ixmerio.sdk.common.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs the first call, then ignores further calls until skipMs has passed. */
internal fun <T> throttleFirst(skipMs: Long = 300L, scope: CoroutineScope, destinationFunction: (T) -> Unit): (T) -> Unit {
    var throttleJob: Job? = null
    return { param: T ->
        if (throttleJob == null || throttleJob?.isCompleted == true) {
            throttleJob = scope.launch {
                destinationFunction(param)
                delay(skipMs)
            }
        }
    }
}

/** Runs only the last call of a burst, waitMs after it. */
internal fun <T> debounce(waitMs: Long = 300L, coroutineScope: CoroutineScope, function: (T) -> Unit): (T) -> Unit {
    var debounceJob: Job? = null
    return { param: T ->
        debounceJob?.cancel()
        debounceJob = coroutineScope.launch {
            delay(waitMs)
            function(param)
        }
    }
}

/** Observes a static (SDK-wide) live data for the owner's lifetime; null values are skipped. */
internal fun <T> LiveData<T>.observeForStatic(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { value -> value?.let(observer) })
}
