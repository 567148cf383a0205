/*
 * Renders the note input as one lazy list item, reading and writing its text through shared
 * mutable state and passing the focus-request flag in as the enabled value.
 */
package com.zenrara.branches.presentation.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue

@Composable
internal fun LazyItemScope.NoteItem(
    noteValue: MutableState<TextFieldValue>,
    requestNoteFocus: MutableState<Boolean>,
) {
    AddNoteView(
        noteValue = noteValue.value,
        maxLength = 120,
        enabled = requestNoteFocus.value,
        onValueChange = remember {
            { textFieldValue: TextFieldValue ->
                noteValue.value = textFieldValue.copy(text = textFieldValue.text.take(120))
            }
        },
    )
}
