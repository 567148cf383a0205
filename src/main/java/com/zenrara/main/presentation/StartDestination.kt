/*
 * Runs the start screen: on entry it asks the account and version-check view models to load,
 * initialise and check the version, then collects their state flows and reacts to them. Changes to
 * the account's showUserLayout flag trigger a profile request, and a loaded profile is pushed to
 * the Braze user. Version-check flags choose between going home, closing the task, opening the
 * store listing, or showing an update bottom sheet whose visibility is held in local state.
 */
package com.zenrara.main.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import com.braze.enums.Month
import com.braze.Braze
import com.zenrara.account.presentation.AccountViewModel
import com.zenrara.account.presentation.data.AccountEvent
import com.zenrara.account.presentation.data.AccountViewState
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.main.MainNavigator
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.ProfileViewModel
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.profile.presentation.data.UserProfileState
import com.zenrara.versionchecker.presentation.UpdatePopup
import com.zenrara.versionchecker.presentation.VersionCheckViewModel
import com.zenrara.versionchecker.presentation.data.VersionCheckEvents
import com.zenrara.versionchecker.presentation.data.VersionCheckViewState
import kotlinx.coroutines.launch

@Composable
internal fun StartScreen(
    navigator: MainNavigator,
    accountViewModel: AccountViewModel,
    profileViewModel: ProfileViewModel,
    versionCheckViewModel: VersionCheckViewModel,
) {
    // The cast throws if the composition's context is not an Activity, which is needed here for
    // startActivity, finishAndRemoveTask and the Braze instance.
    val activity = LocalContext.current as Activity
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so these three events are sent once, in this order, each time the screen
    // enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        accountViewModel.onEvent(AccountEvent.LoadData)
        accountViewModel.onEvent(AccountEvent.InitApp)
        versionCheckViewModel.onEvent(VersionCheckEvents.CheckVersion)
    }
    val bottomSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Follows versionCheckViewState.showUpdatePopup, but dismissing or closing the sheet can clear
    // it without touching the view model state.
    var showUpdatePopup: Boolean by remember { mutableStateOf(false) }

    val accountViewState by accountViewModel.accountViewState.collectAsState(
        AccountViewState(),
    )
    val userProfileState by profileViewModel.userProfileState.collectAsState(UserProfileState())
    val versionCheckViewState by versionCheckViewModel.versionCheckState.collectAsState(
        VersionCheckViewState(),
    )

    // Runs on first composition and again each time showUserLayout changes value, requesting the
    // profile each time.
    LaunchedEffect(key1 = accountViewState.accountItem.showUserLayout) {
        profileViewModel.onEvent(ProfileEvent.GetProfile)
    }

    // Sync the loaded profile to the Braze user
    userProfileState.data?.let {
        // This block sits in the composable body rather than an effect, so it repeats these Braze
        // calls on every recomposition while data is non-null.
        Braze.getInstance(activity).changeUser(it.userId)
        // Splitting on single spaces turns "Ana Maria Lopez" into first name "Ana" and last name
        // "Lopez". A one-word name such as "Ana" becomes both first and last name.
        Braze.getInstance(activity).currentUser?.setFirstName(
            it.fullName.split(" ").firstOrNull() ?: it.fullName,
        )
        Braze.getInstance(activity).currentUser?.setLastName(
            it.fullName.split(" ").lastOrNull() ?: it.fullName,
        )
        // When getMonth returns null, the birth date is skipped but the name and gender are still
        // set.
        val month = Month.getMonth(it.dateOfBirthMonth)
        month?.let { month ->
            Braze.getInstance(activity).currentUser?.setDateOfBirth(
                it.dateOfBirthYear,
                month,
                it.dateOfBirthDay,
            )
        }
        // Every value other than Gender.MALE is sent to Braze as FEMALE.
        Braze.getInstance(activity).currentUser?.setGender(
            if (it.gender == Gender.MALE) {
                com.braze.enums.Gender.MALE
            } else {
                com.braze.enums.Gender.FEMALE
            },
        )
    }

    if (showUpdatePopup) {
        PikModalBottomSheet(
            modalBottomSheetState = bottomSheet,
            onDismissRequest = { showUpdatePopup = false },
            sheetContent = {
                UpdatePopup(
                    onClickUpdate = {
                        versionCheckViewModel.onEvent(VersionCheckEvents.OnUpdateClicked)
                    },
                    onClickClose = {
                        versionCheckViewModel.onEvent(VersionCheckEvents.OnCancelClicked)
                        scope.launch { bottomSheet.hide() }.invokeOnCompletion {
                            // The flag is cleared only after the hide coroutine finishes and the
                            // sheet is no longer visible, so the sheet animates out before it
                            // leaves composition.
                            if (!bottomSheet.isVisible) {
                                showUpdatePopup = false
                            }
                        }
                    },
                    showCancelButton = versionCheckViewState.showCancelButton,
                )
            },
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Branch order sets priority: home, then exit, then store, then popup. These checks run
        // in an effect, so they run again only when one of the flags changes.
        LaunchedEffect(
            versionCheckViewState.navigateToHome,
            versionCheckViewState.exitApp,
            versionCheckViewState.navigateToStore,
            versionCheckViewState.showUpdatePopup,
        ) { when {
            versionCheckViewState.navigateToHome -> { navigator.navigateToHome() }
            // Closes the activity and also removes its task from the recents list.
            versionCheckViewState.exitApp -> activity.finishAndRemoveTask()
            versionCheckViewState.navigateToStore -> {
                // Fall back to the web store page when no market app is installed
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            "market://details?id=${activity.packageName}".toUri(),
                        ),
                    )
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            "https://play.google.com/store/apps/details?id=${activity.packageName}".toUri(),
                        ),
                    )
                }
            }
            // The effect runs again only when a key changes, so once the sheet is dismissed it
            // reappears only after one of these flags changes.
            versionCheckViewState.showUpdatePopup -> showUpdatePopup = true
        } }
    }
}
