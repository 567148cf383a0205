package com.zenrara.core.ui.common

import android.app.Activity
import android.content.Intent

/**
 * Starts the launcher activity in a fresh task and ends this process, so the app comes back in a
 * new process.
 */
fun Activity.restartApp() {
    val intent: Intent = packageManager.getLaunchIntentForPackage(packageName)!!
    val mainIntent: Intent = Intent.makeRestartActivityTask(intent.component)
    mainIntent.setPackage(packageName)
    startActivity(mainIntent)
    Runtime.getRuntime().exit(0)
}
