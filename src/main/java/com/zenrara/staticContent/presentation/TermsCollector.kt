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
internal class TermsCollector(private val model: StaticContentViewModel) :
    FlowCollector<ResponseResource<StaticContentDetails>> {

    /**
     * Works like PrivacyCollector but for the terms field. It copies the current state, so
     * isLoading and other loaded content are kept.
     */
    override suspend fun emit(resource: ResponseResource<StaticContentDetails>) {
        when (resource) {
            is ResponseResource.Error -> {
                // If the response is an error, update the model with an error
                // state containing the error message.
                model._staticContent.update {
                    // Clears earlier terms content and ends the loading started by getTerms.
                    // Only one of the two error fields is set, depending on whether the error is
                    // an AuthenticationException.
                    model._staticContent.value.copy(
                        terms = null,
                        isTermsPrivacyLoading = false,
                        authException = if (resource.error is AuthenticationException) {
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
                            // A null error message becomes an empty string.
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
                // If the response is a success, update the model with the
                // transformed UI data.
                model._staticContent.update {
                    // Also clears an error left by any earlier request, because the error fields
                    // are shared by all content types.
                    model._staticContent.value.copy(
                        terms = model.uiStaticContentMapper.mapToUI(resource.data).content,
                        isTermsPrivacyLoading = false,
                        authException = null,
                        error = null
                    )
                }
            }
        }
    }
}
