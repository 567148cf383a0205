/*
 * Captures the container's current constraints as a RawConstraintSet. The first capture seeds both
 * the start and end states, and each later capture is queued on the channel for a consumer.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class StoreConstraintLayoutUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val cs = RawConstraintSet(scope.containerObject.clone())
        // If either state is still null, both are overwritten. trySend never suspends and its
        // result is dropped, so a set is lost when the channel cannot accept it.
        if (start.value != null && end.value != null) {
            channel.trySend(cs)
        } else {
            start.value = cs
            end.value = start.value
        }
    }
}
