/*
 * Adapts a lambda that builds a ViewModel into an AndroidX ViewModelProvider.Factory.
 */
package com.zenrara.core.ui.common

import androidx.lifecycle.ViewModelProvider
import com.pridarex.kmmcommons.viewmodel.ViewModel

inline fun <VM : ViewModel> viewModelFactory(crossinline f: () -> VM): ViewModelProvider.Factory = object :
    androidx.lifecycle.ViewModelProvider.Factory {
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored: the lambda's result is cast to whatever type was requested.
        return f() as T
    }
}
