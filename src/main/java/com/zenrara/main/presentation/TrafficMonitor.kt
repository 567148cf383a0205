/*
 * Renders a panel with rounded top corners that lets the user switch HTTP traffic monitoring on or
 * off. On each composition it reads the current flag from a SessionLocalImpl instance, and that
 * flag decides which prompt and button appear. Pressing the button changes the setting through the
 * same object, then schedules restartApp after a short delay. restartApp relaunches the launch
 * activity in a fresh task and ends the process. The header's close action only calls the dismiss
 * callback passed in.
 */
package com.zenrara.main.presentation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.ui.common.components.sheet.SheetHeader

@Suppress("LongMethod")
@Composable
fun TrafficMonitor(onDismissTrafficMonitorSheet: () -> Unit) {
    val context = LocalContext.current
    // A new SessionLocalImpl is created on every composition, and its enableHttpInterceptor value
    // read below picks one of the two branches.
    val sessionLocal = SessionLocalImpl()
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .padding(MaterialTheme.spacing.contentSpacing)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        SheetHeader(
            onClose = { onDismissTrafficMonitorSheet() },
            sheetTitle = "Traffic Monitor",
            textStyle = MaterialTheme.typography.titleMedium,
            showClose = true
        )
        if (sessionLocal.enableHttpInterceptor) {
            Text(
                modifier = Modifier.padding(HORIZONTAL_PADDING.dp, VERTICAL_PADDING.dp),
                text = "Do you want to disable traffic monitoring?",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge
            )
            // The click lambda is remembered, keyed on sessionLocal and context, so it is rebuilt
            // only when either instance changes.
            PikMainButton(
                modifier = Modifier.padding(HORIZONTAL_PADDING.dp, VERTICAL_PADDING.dp),
                text = "Disable & restart app",
                onClick = remember(sessionLocal, context) {
                    {
                        sessionLocal.disableHttpInterceptor()
                        // Handler() binds to the looper of the thread handling the click, so
                        // restartApp runs there RESTART_DELAY (500 ms) after the setting is
                        // written.
                        Handler().postDelayed({ restartApp(context) }, RESTART_DELAY)
                    }
                }
            )
        } else {
            Text(
                modifier = Modifier.padding(HORIZONTAL_PADDING.dp, VERTICAL_PADDING.dp),
                text = "This will allow you to see real-time HTTP requests sent from PIK app. " +
                        "You will find them in the system Notifications Bar at the top.",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                modifier = Modifier.padding(HORIZONTAL_PADDING.dp, VERTICAL_PADDING.dp),
                text = "Do you want to enable traffic monitoring?",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge
            )
            PikMainButton(
                modifier = Modifier.padding(HORIZONTAL_PADDING.dp, VERTICAL_PADDING.dp),
                text = "Enable & restart app",
                onClick = remember(sessionLocal, context) {
                    {
                        sessionLocal.enableHttpInterceptor()
                        // This is the same delayed restart as the disable branch, run after the
                        // setting is turned on.
                        Handler().postDelayed({ restartApp(context) }, RESTART_DELAY)
                    }
                }
            )
        }
    }
}

private fun restartApp(context: Context) {
    val pm: PackageManager = context.packageManager
    // getLaunchIntentForPackage returns null when the package has no launcher activity, and the !!
    // then throws NullPointerException instead of restarting.
    val intent: Intent = pm.getLaunchIntentForPackage(context.packageName)!!
    // makeRestartActivityTask targets the launch activity's component, with flags that start a new
    // task and clear any existing one.
    val mainIntent: Intent = Intent.makeRestartActivityTask(intent.component)
    mainIntent.setPackage(context.packageName)
    context.startActivity(mainIntent)
    // The process exits with status 0 right after startActivity, so the activity requested above
    // comes up in a new process.
    Runtime.getRuntime().exit(0)
}

/**
 * These are used as dp on every text and button: 16 dp left and right, and no added top or bottom
 * padding.
 */
private const val HORIZONTAL_PADDING = 16
private const val VERTICAL_PADDING = 0

/**
 * This is the delay in milliseconds between changing the setting and restarting.
 */
private const val RESTART_DELAY: Long = 500
