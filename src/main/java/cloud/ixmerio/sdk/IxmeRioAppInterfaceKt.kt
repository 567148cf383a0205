package cloud.ixmerio.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Runs the first call, then ignores further calls until skipMs has passed.
private fun <T> throttleFirst(skipMs: Long = 300L, coroutineScope: CoroutineScope, destinationFunction: (T) -> Unit): (T) -> Unit {
    var throttleJob: Job? = null
    return { param: T ->
        if(throttleJob == null ||throttleJob?.isCompleted == true){
            // The job spans both the call and the delay, so the skip window starts when
            // destinationFunction finishes, not when the call arrives.
            throttleJob = coroutineScope.launch {
                destinationFunction(param)
                delay(skipMs)
            }
        }
    }
}
