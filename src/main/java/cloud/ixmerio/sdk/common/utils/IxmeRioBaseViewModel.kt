package cloud.ixmerio.sdk.common.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the SDK's view models: they live as long as the lifecycle they are given, and their
 * coroutines run in its scope (cancelled when it is destroyed).
 */
abstract class IxmeRioBaseViewModel(lifecycle: Lifecycle) {
    val viewModelScope: CoroutineScope = lifecycle.coroutineScope
}
