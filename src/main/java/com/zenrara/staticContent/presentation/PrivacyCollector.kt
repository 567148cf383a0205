package com.zenrara.staticcontent.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * A FlowCollector that collects a ResponseResource of type StaticContentDetails
 * and transforms it into a StaticContentState.
 *
 * @param model The StaticContentViewModel that this collector is associated with.
 */
internal class PrivacyCollector(private val model: StaticContentViewModel) :
    FlowCollector<ResponseResource<StaticContentDetails>> {

    /**
     * Unlike AboutUsCollector, this copies the current state, so isLoading and any About Us or
     * terms content are kept.
     */
    override suspend fun emit(resource: ResponseResource<StaticContentDetails>) {

        when (resource) {
            is ResponseResource.Error -> {
                // If the response is an error, update the model with an error
                // state containing the error message.
                model._staticContent.update {
                    // isTermsPrivacyLoading returns to false on failure too, so the loading started
                    // by getPrivacy ends after any result. Previously loaded privacy content is
                    // cleared.
                    model._staticContent.value.copy(
                        privacy = null,
                        isTermsPrivacyLoading = false,
                        authException = if (resource.error is AuthenticationException) {
                            // Both callbacks only clear the error. Neither one retries the
                            // request.
                            AuthenticationException(
                                message = resource.error.message,
                                positiveAction = {
                                    model.dismissError()
                                },
                                negativeAction = {
                                    model.dismissError()
                                }
                            )
                        } else null,
                        error = if (resource.error !is AuthenticationException) {
                            UiError(
                                errorMessage = resource.error.message ?: "",
                                positiveAction = { model.dismissError() },
                                negativeAction = { model.dismissError() }
                            )
                        } else null
                    )
                }
            }

            is ResponseResource.Success -> {
                // Also clears an error left by an earlier request, including one from another
                // content type, because the error fields are shared.
                model._staticContent.update {
                    model._staticContent.value.copy(
                        privacy = model.uiStaticContentMapper.mapToUI(resource.data).content,
                        isTermsPrivacyLoading = false,
                        authException = null,
                        error = null
                    )
                }
            }
        }
    }
}
