/*
 * Android ViewModel base that exposes the lifecycle-bound coroutine scope as viewModelScope, which
 * is cancelled when the ViewModel is cleared.
 */
package com.pridarex.kmmcommons.viewmodel

import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import kotlinx.coroutines.CoroutineScope

abstract class ViewModel : androidx.lifecycle.ViewModel() {
    val viewModelScope: CoroutineScope = lifecycleViewModelScope

    override fun onCleared() {}
}
