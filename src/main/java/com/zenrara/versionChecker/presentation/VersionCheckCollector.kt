package com.zenrara.versionchecker.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.versionchecker.domain.model.VersionCheckResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Writes results straight into the view model's internal state flow.
 */
internal class VersionCheckCollector(private val model: VersionCheckViewModel) :
    FlowCollector<ResponseResource<VersionCheckResponse>> {
    override suspend fun emit(value: ResponseResource<VersionCheckResponse>) {
        when (value) {
            is ResponseResource.Error -> {
                // Exactly one of authError and uiError is set. AuthenticationException goes to
                // authError, anything else to uiError, with a null message shown as "".
                model._versionCheckState.update {
                    it.copy(
                        showValidationError = false,
                        isForcedUpdate = model._versionCheckState.value.isForcedUpdate,
                        isUpdateFound = false,
                        isCancelClicked = true,
                        isCheckRequested = false,
                        authError = if (value.error is AuthenticationException) AuthenticationException(
                            msg = value.error.message,
                            onPositive = { model.dismissError() },
                            onNegative = { model.dismissError() }
                        ) else null,
                        uiError = if (value.error !is AuthenticationException) UiError(
                            message = value.error.message ?: "",
                            onPositive = { model.dismissError() },
                            onNegative = { model.dismissError() }
                        ) else null,
                        showProgress = false,
                        isUpdateClicked = false,
                    )
                }
            }
            is ResponseResource.Success -> {
                // isCancelClicked is the inverse of isUpdateFound, so "no update" behaves like a
                // cancel.
                model._versionCheckState.update {
                    // isForcedUpdate keeps its current value rather than the response's. The
                    // response's forced flag only sets isCheckRequested, which becomes false for a
                    // forced update.
                    it.copy(
                        isForcedUpdate = model._versionCheckState.value.isForcedUpdate,
                        isUpdateFound = value.data.isUpdateFound,
                        isCancelClicked = !value.data.isUpdateFound,
                        uiError = null,
                        authError = null,
                        showProgress = false,
                        showValidationError = false,
                        isUpdateClicked = false,
                        isCheckRequested = !value.data.isForcedUpdate,
                    )
                }
            }
        }

    }
}
