/*
 * Wraps reads and writes of Boolean Compose state flags in small private helpers, and hides a
 * Material 3 bottom sheet from a coroutine, clearing its flag through writeFlagD once hiding ends.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The four read/write pairs behave identically, each reading or assigning the flag's value.
 */
private fun readFlagA(flag: MutableState<Boolean>) = flag.value

private fun writeFlagA(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun readFlagB(flag: MutableState<Boolean>) = flag.value

private fun writeFlagB(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun readFlagC(flag: MutableState<Boolean>) = flag.value

private fun writeFlagC(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun readFlagD(flag: MutableState<Boolean>) = flag.value

private fun writeFlagD(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

// Hides the sheet and clears its flag once the sheet is no longer visible.
private fun launchHideSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    visibleFlag: MutableState<Boolean>
) {
    scope.launch { sheetState.hide() }
        .invokeOnCompletion {
            // The completion handler also runs on cancellation, so the flag stays true if the
            // sheet remains visible.
            if (!sheetState.isVisible) {
                writeFlagD(visibleFlag, false)
            }
        }
}
