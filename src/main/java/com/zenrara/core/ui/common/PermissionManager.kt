/*
 * Compose helpers that ask for Android runtime permissions through Accompanist permission state
 * and report the outcome through optional callbacks, each invoked only if non-null. The location
 * and storage entry points pass resource strings and one permission to a shared checker, which
 * shows an explanatory dialog until the permission is granted or the user cancels. Notification
 * permission skips the dialog and goes straight to the system prompt. A list-based variant shows
 * inline text and a button instead of a dialog.
 */
package com.zenrara.core.ui.common

import android.Manifest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState
import com.zenrara.core.designSystem.components.PikAlertDialog
import com.zenrara.core.ui.R

@Composable
fun GrantLocationPermission(onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
    // Everything, including when the callbacks fire, is decided by CheckPermission.
    CheckPermission(
        title = stringResource(R.string.location_permission_title),
        message = stringResource(R.string.location_permission_message),
        permission = Manifest.permission.ACCESS_FINE_LOCATION,
        onGranted = onGranted,
        onDenied = onDenied,
    )
}


@Composable
fun GrantStoragePermission(onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
    CheckPermission(
        title = stringResource(R.string.storage_permission_title),
        message = stringResource(R.string.storage_permission_message),
        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
        onGranted = onGranted,
        onDenied = onDenied,
    )
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun GrantNotificationsPermission(onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
    // The result callback fires after the system prompt closes, and the new status also recomposes
    // the when below.
    val permissionState = rememberPermissionState(
        permission = Manifest.permission.POST_NOTIFICATIONS,
        onPermissionResult = { isGranted ->
            if (isGranted) {
                onGranted?.invoke()
            } else {
                onDenied?.invoke()
            }
        }
    )

    // Unlike CheckPermission there is no choiceMade guard here; onGranted runs from an effect
    // each time the Granted branch enters composition.
    when(permissionState.status) {
        PermissionStatus.Granted -> {
            // Keyed on Unit, so the effect runs once per entry of this branch, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                onGranted?.invoke()
            }
        }

        is PermissionStatus.Denied -> {
            // Ask the system directly, without an explanatory dialog
            LaunchedEffect(Unit) {
                // The user's answer arrives in onPermissionResult above.
                permissionState.launchPermissionRequest()
            }
        }
    }

}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun CheckPermission(
    title: String,
    message: String,
    permission: String,
    onGranted: (() -> Unit)?,
    onDenied: (() -> Unit)?,
) {
    // Once the permission is granted or the dialog is cancelled, nothing more is shown
    val choiceMade = remember { mutableStateOf(false) }

    // When choiceMade is true, this whole block leaves composition, so the permission state is
    // dropped and no dialog is drawn.
    if(!choiceMade.value) {
        val permissionState = rememberPermissionState(
            permission = permission,
            onPermissionResult = { isGranted ->
                if (isGranted) {
                    onGranted?.invoke()
                    // Only a grant sets choiceMade. A denial leaves it false, so the dialog stays
                    // up and Allow can be pressed again.
                    choiceMade.value = true
                } else {
                    onDenied?.invoke()
                }
            }
        )
        when(permissionState.status) {
            PermissionStatus.Granted -> {
                // This runs during composition. Writing choiceMade then triggers a recomposition
                // that skips this block.
                onGranted?.invoke()
                choiceMade.value = true
            }

            is PermissionStatus.Denied -> {
                val hasDeniedBefore = (permissionState.status as PermissionStatus.Denied).shouldShowRationale
                // The dialog shows while the status is Denied. Allow opens the system prompt,
                // whose result is handled above. Cancel reports a denial and sets choiceMade so
                // nothing further is shown.
                PikAlertDialog(
                    title = title,
                    message = message,
                    positiveActionText = "Allow",
                    negativeActionText = "Cancel",
                    positiveAction = {
                        permissionState.launchPermissionRequest()
                    },
                    negativeAction = {
                        onDenied?.invoke()
                        choiceMade.value = true
                    }

                )
            }
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun CheckPermissions(
    title: String,
    message: String,
    permission: List<String>,
    onGranted: (() -> Unit)?,
    onDenied: (() -> Unit)?
) {
    val permissionState = rememberMultiplePermissionsState(
        permissions = permission
    )

    // This is true only when every permission in the list is granted.
    if(permissionState.allPermissionsGranted) {
        // Called directly in composition, so it runs on each recomposition while all the
        // permissions are granted.
        onGranted?.invoke()
    } else {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // shouldShowRationale decides which message is shown.
            val textToShow = if(permissionState.shouldShowRationale) {
                "The camera is important for this app. Please grant the permission."
            } else {
                "Camera permission required for this feature to be available. Please grant the permission"
            }
            Text(textToShow)
            Button({
                // Requests every listed permission at once. The state updates and recomposes this
                // function with the new statuses.
                permissionState.launchMultiplePermissionRequest()
            }) {
                Text("Request permission")
            }

        }
    }
}
