/*
 * Writes each emission of the products load started by getProducts into the view model's state,
 * and both outcomes clear isLoading and isListLoading.
 */
package com.zenrara.industries.presentation.category

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.domain.model.NearestProductDetailsItem
import com.zenrara.industries.presentation.data.UiNearestProductMapper
import com.zenrara.location.common.LocationPermissionNotGrantedException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProductsFlowCollector(
    private val viewModel: CategoryViewModel,
) : FlowCollector<ResponseResource<List<NearestProductDetailsItem>>> {
    override suspend fun emit(value: ResponseResource<List<NearestProductDetailsItem>>) {
        when (value) {
            is ResponseResource.Error ->
                viewModel._uiState.update {
                    // On error, products keep the empty list set by getProducts, and isEmpty stays
                    // false.
                    it.copy(
                        error = value.error.message,
                        isLoading = false,
                        isListLoading = false,
                        isLocationPermissionGranted = value.error !is LocationPermissionNotGrantedException,
                    )
                }
            is ResponseResource.Success ->
                viewModel._uiState.update {
                    it.copy(
                        products = value.data.map { data -> UiNearestProductMapper().mapToUI(data) },
                        isLoading = false,
                        isListLoading = false,
                        error = null,
                        isEmpty = value.data.isEmpty(),
                    )
                }
        }
    }
}
