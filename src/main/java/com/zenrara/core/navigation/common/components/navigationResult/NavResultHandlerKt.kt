/*
 * Passes a result that another screen stored in the current back stack entry's saved state to a
 * composable callback, then sets it back to null. The value is cast to T without a check, so the
 * sender must store that type.
 */
@file:JvmName("NavResultHandlerKt")

package com.zenrara.core.navigation.common.components.navigationResult

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController

@Composable
fun <T> HandleNavigationResult(
    navController: NavController,
    key: String,
    onResult: (T) -> Unit
) {

    val backStackEntry = navController.currentBackStackEntry

    val liveData = backStackEntry?.savedStateHandle?.getLiveData<T>(key)
    val result = liveData?.observeAsState()?.value

    // The effect restarts whenever the value changes; after the key is cleared the value becomes
    // null, and the let skips it.
    LaunchedEffect(result) {
        result?.let {
            onResult(it)
            // Clear the consumed result so it is delivered only once
            backStackEntry?.savedStateHandle?.set(key, null)
        }
    }
}
