/*
 * Wraps java.util.Timer to run an action repeatedly at a fixed rate after an initial delay, both
 * in milliseconds; the wrapper can be stopped and started again.
 */
package com.zenrara.orders.domain.model.customer

import java.util.TimerTask

class Timer(
    val name: String? = null,
    val interval: Long,
    val delay: Long,
    private val action: () -> Unit
) {
    private var timer: java.util.Timer? = null


    fun start() {
        // While a timer exists, this does nothing, so repeated calls never schedule a second task.
        if (!isRunning()) {
            // Passing false makes the thread non-daemon, so it keeps the JVM running until cancel
            // is called.
            timer = java.util.Timer(name, false).apply {
                scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        action()
                    }
                }, delay, interval)
            }
        }
    }


    fun cancel() {
        timer?.cancel()
        // Clearing the field lets start create a fresh timer, because a cancelled java.util.Timer
        // cannot schedule again.
        timer = null
    }


    fun isRunning() = timer != null

}
