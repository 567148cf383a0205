/*
 * Shows the screen that MyApp's GlobalExceptionHandler is set up to open: a looping Lottie
 * animation with an error message, plus two ways back into the app. The report button flips a
 * remembered flag that shows a spinner and starts a two-second wait, followed by a toast and a
 * restart. The underlined text restarts at once. Both paths end in restartApp on the hosting
 * activity.
 */
package com.zenrara.pikapp

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.PreviewDynamicColors
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zenrara.core.designSystem.theme.PikTheme
import com.zenrara.core.ui.common.restartApp
import com.zenrara.core.utilities.GlobalExceptionHandler
import kotlinx.coroutines.delay

class CrashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the crash exception
        GlobalExceptionHandler.getThrowableFromIntent(intent)

        // Touches outside the window do not finish this activity, so a tap beside the window
        // cannot dismiss the screen.
        setFinishOnTouchOutside(false)

        setContent {
            PikTheme {
                CrashScreen()
            }
        }
    }
}

@Composable
private fun CrashScreen() {
    // The cast holds because the screen is set as CrashActivity's content; restartApp and the
    // toast both use this activity.
    val context = LocalContext.current as Activity

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Kept with remember, not rememberSaveable, so a configuration change resets it to false
        // and drops any pending restart.
        var isReported by remember { mutableStateOf(false) }

        // Loads asynchronously; until it is ready the composition is null and nothing is drawn,
        // then the progress loops forever.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.anim_crash))
        val progress = animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)

        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Progress goes in as a lambda so the animated value is read while drawing, not by
            // recomposing the Column on every frame.
            LottieAnimation(composition = composition, progress = { progress.progress })
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.lbl_unexpected_error_message),
                style = MaterialTheme.typography.titleMedium,
            )
        }

        Column(
            modifier =
                Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AnimatedVisibility(
                visible = isReported,
            ) {
                CircularProgressIndicator()
            }
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = { isReported = !isReported },
                modifier = Modifier.wrapContentSize(),
            ) {
                // The effect's constant key means it starts once each time this branch enters
                // composition, not on every recomposition while the flag stays true.
                if (isReported) {
                    // Confirms the report after a short pause, then restarts the app
                    LaunchedEffect(true) {
                        // With a single tap, the toast and restart follow two seconds after the
                        // spinner appears.
                        delay(2000)
                        Toast.makeText(
                            context,
                            context.getString(R.string.lbl_reported_success_message),
                            Toast.LENGTH_SHORT,
                        ).show()
                        context.restartApp()
                    }
                }
                Text(text = stringResource(R.string.lbl_report_and_continue_btn))
            }
            Spacer(Modifier.height(8.dp))
            // Restarts immediately, skipping the spinner, the delay and the toast.
            Text(
                text = stringResource(R.string.lbl_restart_app),
                modifier = Modifier.clickable { context.restartApp() },
                style =
                    MaterialTheme.typography.bodyMedium.copy(
                        textDecoration = TextDecoration.Underline,
                    ),
            )
        }
    }
}

/**
 * Renders the screen across several screen sizes, in light and dark mode and with dynamic colors.
 */
@PreviewScreenSizes()
@PreviewLightDark
@PreviewDynamicColors
@Composable
fun CrashScreenPreview() {
    PikTheme {
        CrashScreen()
    }
}
