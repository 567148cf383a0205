package com.zenrara.staticcontent.presentation

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.staticcontent.domain.model.StaticContentDetails
import com.zenrara.staticcontent.presentation.data.StaticContentState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * A FlowCollector that collects a ResponseResource of type StaticContentDetails
 * and transforms it into a StaticContentState.
 *
 * @param model The StaticContentViewModel that this collector is associated with.
 */
internal class AboutUsCollector(
    private val model: StaticContentViewModel
) :
    FlowCollector<ResponseResource<StaticContentDetails>> {

    /**
     * Each emission replaces the entire state, so privacy, terms, isTermsPrivacyLoading and the VAT
     * navigation fields fall back to their defaults on both branches.
     */
    override suspend fun emit(resource: ResponseResource<StaticContentDetails>) {
        when (resource) {
            is ResponseResource.Error -> {
                // If the response is an error, update the model with an error
                // state containing the error message.
                model._staticContent.update {
                    // Exactly one of the two error fields is set, depending on whether the error
                    // is an AuthenticationException.
                    StaticContentState(
                        aboutUs = null,
                        authException = if (resource.error is AuthenticationException) {
                            // The message is passed through unchanged and may be null, while
                            // UiError below turns a null message into an empty string.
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
                        } else null,
                        isLoading = false
                    )
                }
            }

            is ResponseResource.Success -> {
                // If the response is a success, update the model with the
                // transformed UI data.
                model._staticContent.update {
                    // Clears any error left by an earlier failed request, including one from
                    // another content type.
                    StaticContentState(
                        aboutUs = model.uiStaticContentMapper.mapToUI(resource.data).content,
                        authException = null,
                        error = null,
                        isLoading = false
                    )
                }
            }
        }
    }
}
