/*
 * A singleton keeps the context and target activity that init was given. From then on, every
 * uncaught throwable on any thread ends in uncaughtException. The activity it starts reads the
 * throwable back with getThrowableFromIntent.
 */
package com.zenrara.core.utilities

import android.content.Context
import android.content.Intent
import android.os.Process
import kotlin.system.exitProcess

/**
 * Replaces the default uncaught-exception handler: a crash opens the given activity in a new task,
 * carrying the throwable, and ends the crashed process.
 */
object GlobalExceptionHandler : Thread.UncaughtExceptionHandler {
    /**
     * The extra key shared by the put in uncaughtException and the read in getThrowableFromIntent.
     */
    private const val CRASH_DATA = "crash_data"
    private lateinit var applicationContext: Context
    private lateinit var activityToBeLaunched: Class<*>

    fun init(applicationContext: Context, activityToBeLaunched: Class<*>) {
        this.applicationContext = applicationContext
        this.activityToBeLaunched = activityToBeLaunched
        // The handler is installed last, so both fields are set before any crash can reach it.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // The throwable travels as a Serializable extra. NEW_TASK allows starting from an
        // application context, and CLEAR_TASK drops the crashed task's activities.
        applicationContext.startActivity(
            Intent(applicationContext, activityToBeLaunched)
                .putExtra(CRASH_DATA, throwable)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        Process.killProcess(Process.myPid())
        exitProcess(10)
    }

    /**
     * Returns null when the extra is absent or is not a Throwable.
     */
    fun getThrowableFromIntent(intent: Intent): Throwable? =
        intent.getSerializableExtra(CRASH_DATA) as? Throwable
}
