package com.zenrara.staticcontent.presentation

import com.zenrara.core.utilities.network.ResponseResource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * A FlowCollector that collects a ResponseResource of type String
 * and transforms it into a StaticContentState.
 *
 * @param model The StaticContentViewModel that this collector is associated with.
 */
internal class VatCertificateCollector(
    private val model:

    StaticContentViewModel
) : FlowCollector<ResponseResource<String>> {

    override suspend fun emit(resource: ResponseResource<String>) {
        // An error sets no error field and leaves the state untouched.
        when (resource) {
            is ResponseResource.Success -> {
                // If the response is a success, update the model to trigger
                // navigation to the VAT certificate screen
                model._staticContent.update {
                    // navigateToVatCertificateHandled resets only the flag, so this URL stays in
                    // the state afterwards.
                    model._staticContent.value.copy(
                        navigateToVatCertificate = true,
                        vatCertificateUrl = resource.data
                    )
                }
            }

            is ResponseResource.Error -> {}
        }
    }
}
