package com.zenrara.pikapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenrara.core.utilities.GlobalExceptionHandler

class CrashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the crash exception
        GlobalExceptionHandler.getThrowableFromIntent(intent)

        // Touches outside the window do not finish this activity, so the crash screen stays open.
        setFinishOnTouchOutside(false)

        setContent {
            PikAppTheme {
            }
        }
    }
}
