/*
 * Turns each result from the version-check flow into a new VersionCheckViewState on the owning
 * view model. It writes straight into the model's internal _versionCheckState. Every dialog it
 * builds wires both buttons to model.dismissError(), which clears the dialog fields again.
 */
package com.zenrara.versionchecker.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.versionchecker.domain.model.VersionCheckResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Keeps no state of its own. The view model creates one per check and passes it to collect, so
 * emissions are applied in order on that collecting coroutine.
 */
internal class VersionCheckCollector(private val model: VersionCheckViewModel) :
    FlowCollector<ResponseResource<VersionCheckResponse>> {
    /**
     * Runs once per emitted value. Both branches set the same seven fields, so each emission fully
     * replaces the navigation, popup and dialog state left by the previous one.
     */
    override suspend fun emit(value: ResponseResource<VersionCheckResponse>) {
        // Example: isUpdateFound=true with isForcedUpdate=true shows the popup with no cancel
        // button and no home navigation. isUpdateFound=false sends the user home whatever
        // isForcedUpdate says.
        when (value) {
            is ResponseResource.Error -> {
                // Exactly one of authException and error is set. AuthenticationException goes to
                // authException, anything else to error, with a null message shown as "".
                model._versionCheckState.update {
                    // A failed check still sends the user home, hides the popup and stops loading,
                    // so an error never leaves the user waiting at the update prompt.
                    it.copy(
                        showUpdatePopup = false,
                        navigateToHome = true,
                        showCancelButton = false,
                        authException = if (value.error is AuthenticationException) AuthenticationException(
                            message = value.error.message,
                            positiveAction = { model.dismissError() },
                            negativeAction = { model.dismissError() }
                        ) else null,
                        error = if (value.error !is AuthenticationException) UiError(
                            errorMessage = value.error.message ?: "",
                            positiveAction = { model.dismissError() },
                            negativeAction = { model.dismissError() }
                        ) else null,
                        isLoading = false,
                        navigateToStore = false,
                    )
                }
            }
            is ResponseResource.Success -> {
                // navigateToHome is the inverse of showUpdatePopup, so "no update" behaves like a
                // cancel.
                model._versionCheckState.update {
                    // The response's forced flag hides the cancel button.
                    it.copy(
                        showUpdatePopup = value.data.isUpdateFound,
                        navigateToHome = !value.data.isUpdateFound,
                        error = null,
                        authException = null,
                        isLoading = false,
                        navigateToStore = false,
                        showCancelButton = !value.data.isForcedUpdate,
                    )
                }
            }
        }

    }
}
