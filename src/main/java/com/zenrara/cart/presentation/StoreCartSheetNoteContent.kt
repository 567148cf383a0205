/*
 * Shows the cart note editor inside a lazy list item, reading and writing the note through the
 * shared noteValue state.
 */
package com.zenrara.cart.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue

internal class StoreCartSheetNoteContent(
    private val noteValue: MutableState<TextFieldValue>,
    private val requestNoteFocus: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // requestFocus mirrors requestNoteFocus, which scrollToNoteFocus sets after its scroll.
        // The handler is remembered once and writes through the shared state, so a 130-character
        // paste stores only its first 120.
        AddNoteView(
            value = noteValue.value,
            maxLength = 120,
            requestFocus = requestNoteFocus.value,
            onValueChange = remember {
                { newValue: TextFieldValue ->
                    // Note text is capped at 120 characters.
                    noteValue.value = newValue.copy(
                        text = newValue.text.take(120),
                    )
                }
            },
        )
    }
}
