package com.zenrara.core.utilities

import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * Runs [action] once, [delayMillis] from now, on a Timer thread of its own (not the main thread),
 * which ends after it.
 */
fun runOnceAfter(delayMillis: Long, action: () -> Unit) {
    val timer = Timer()
    timer.schedule(timerTask {
        try {
            action()
        } finally {
            timer.cancel()
        }
    }, delayMillis)
}
