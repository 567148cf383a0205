/*
 * Shows a language picker and applies the chosen language to the app. The stateful overload
 * collects the account view state, sends each pick to the view model as an
 * `AccountEvent.ChangeLanguage` event, and waits for the state's `restartApp` flag. When the flag
 * turns true, it sets the app locales from `viewState.language` and navigates back. Below Android
 * 13 it also restarts the activity task so the new locale takes effect. The stateless overload
 * only draws the header and the list, and reports clicks through its two callbacks.
 */
package com.zenrara.account.presentation

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.account.presentation.data.AccountViewState
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.R
import com.zenrara.core.designSystem.R as DesignSystemR
import kotlinx.coroutines.launch

/**
 * Stateful entry point. `AccountViewState()` is shown until the view model's flow emits. The cast
 * requires `LocalContext` to be an `Activity`, otherwise it throws `ClassCastException`.
 */
@Composable
fun ChangeLanguageScreen(navigator: ProfileNavigator, viewModel: AccountViewModel) {
    val viewState by viewModel.accountViewState.collectAsState(AccountViewState())
    val coroutineScope = rememberCoroutineScope()
    val activity = LocalContext.current as Activity

    // Keyed on `restartApp`, so the effect runs again only when that flag changes value. A change
    // from true back to false does nothing.
    LaunchedEffect(viewState.restartApp) {
        if (viewState.restartApp) {
            coroutineScope.launch {
                // `viewState.language` is parsed as a comma-separated list of BCP 47 language
                // tags. It must therefore hold a tag string, not a display name.
                AppCompatDelegate.setApplicationLocales(
                    LocaleListCompat.forLanguageTags(viewState.language),
                )

                // Older Android versions need the activity restarted to pick up the new locale
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // The intent clears the current task and relaunches this activity's component
                    // fresh, so every screen is recreated with the new resources.
                    activity.startActivity(
                        Intent.makeRestartActivityTask(activity.intent?.component),
                    )
                }
            }
            // Called in the same effect pass right after the launch is scheduled. It does not wait
            // for the launched block to finish.
            navigator.navigateBack()
        }
    }

    // Picking a language only raises an event; the locale is applied later through `restartApp`.
    // Dismissing navigates back and changes nothing.
    ChangeLanguageScreen(
        viewState = viewState,
        onLanguageSelection = { viewModel.onEvent(AccountEvent.ChangeLanguage(it)) },
        onDismissSheet = { navigator.navigateBack() },
    )
}

/**
 * Stateless overload that holds no view model, so it can be rendered with any `AccountViewState`.
 */
@Composable
fun ChangeLanguageScreen(
    viewState: AccountViewState,
    onLanguageSelection: (String) -> Unit,
    onDismissSheet: () -> Unit,
) {
    // The two padding calls add up, giving 24dp on three sides and 40dp at the bottom, plus the
    // navigation bar inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp)
            .padding(bottom = 16.dp)
            .navigationBarsPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `weight(1f)` takes all the spare width, which pushes the close icon to the right
            // edge.
            Text(
                text = stringResource(R.string.lbl_choose_language),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onBackground,
                modifier = Modifier.weight(1f),
            )

            Icon(
                painter = painterResource(DesignSystemR.drawable.ic_x_close),
                contentDescription = "Close",
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.noRippleClickable { onDismissSheet() },
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Entries are drawn in declaration order. An entry is selected when its `toString()`
            // equals `viewState.language`, so if nothing matches, no row shows as selected.
            LanguageEntry.entries.forEach { language ->
                val isSelected = language.toString() == viewState.language

                // The click sends the same `toString()` value that the selection check compares
                // against.
                PikSelector(
                    modifier = Modifier.fillMaxWidth(),
                    selected = isSelected,
                    onClick = { onLanguageSelection(language.toString()) },
                    content = {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(language.icon),
                                contentDescription = language.toString()
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Text(
                                text = stringResource(language.label),
                                style = MaterialTheme.typography.labelLarge,
                                modifier = Modifier.weight(1f),
                            )

                            // Only the matching row gets the trailing check mark.
                            if (isSelected) {
                                Icon(
                                    painter = painterResource(DesignSystemR.drawable.ic_check),
                                    contentDescription = "Check",
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                            }
                        }
                    }
                )

            }
        }
    }
}
