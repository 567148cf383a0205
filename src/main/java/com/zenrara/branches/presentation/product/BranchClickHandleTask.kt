/*
 * TimerTask that sends OnBranchClickHandled to handleEvent when its timer fires, on the timer's
 * background thread.
 */
package com.zenrara.branches.presentation.product

import com.zenrara.branches.presentation.data.ProductEvents
import java.util.TimerTask

class BranchClickHandleTask(private val handleEvent: (ProductEvents) -> Unit) : TimerTask() {
    override fun run() {
        handleEvent(ProductEvents.OnBranchClickHandled)
    }
}
