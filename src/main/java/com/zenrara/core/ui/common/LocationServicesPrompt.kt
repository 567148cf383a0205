package com.zenrara.core.ui.common

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.google.android.gms.common.api.ResolvableApiException
import com.zenrara.core.designSystem.components.PikAlertDialog
import com.zenrara.core.ui.R

/**
 * Asks the user to turn location services on. Turn on opens the system settings prompt that the
 * exception resolves to; onLocationServicesEnabled runs when the user accepts it, and
 * onLocationServicesDisabled when the user declines it or cancels this dialog.
 */
@Composable
fun ShowLocationServicesPrompt(
    exception: ResolvableApiException,
    onLocationServicesEnabled: () -> Unit,
    onLocationServicesDisabled: () -> Unit,
) {
    val showDialog = remember(exception) { mutableStateOf(true) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onLocationServicesEnabled()
        } else {
            onLocationServicesDisabled()
        }
    }
    if (showDialog.value) {
        PikAlertDialog(
            title = stringResource(R.string.location_services),
            message = stringResource(R.string.location_services_disabled),
            positiveActionText = stringResource(R.string.turn_on),
            negativeActionText = stringResource(R.string.cancel),
            positiveAction = {
                showDialog.value = false
                launcher.launch(IntentSenderRequest.Builder(exception.resolution).build())
            },
            negativeAction = {
                showDialog.value = false
                onLocationServicesDisabled()
            },
        )
    }
}
