/*
 * Writes the subcategory load for the current category into the view model's state. On success it
 * also starts the products load for the chosen subcategory.
 */
package com.zenrara.industries.presentation.category

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.industries.domain.model.SubIndustriesDetailsItem
import com.zenrara.industries.presentation.data.UiSubCategoriesMapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SubCategoriesFlowCollector(
    private val viewModel: CategoryViewModel,
) : FlowCollector<ResponseResource<List<SubIndustriesDetailsItem>>> {
    override suspend fun emit(value: ResponseResource<List<SubIndustriesDetailsItem>>) {
        when (value) {
            is ResponseResource.Error -> {
                // isLoading is cleared here because no products load follows an error.
                viewModel._uiState.update {
                    it.copy(
                        isLoading = false,
                        error = value.error.message,
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel._uiState.update {
                    // A new mapper turns the domain list into UI items. The first item becomes the
                    // selection, or the selection is null when the list is empty.
                    val categories = UiSubCategoriesMapper().mapToUI(value.data)
                    // The selection is set directly rather than through updateSelectedSubCategory,
                    // so its equality check is skipped and products reload even when the same item
                    // was already selected.
                    it.copy(
                        subCategories = categories,
                        selectedSubCategory = categories.firstOrNull(),
                    )
                }
                // Products load on every successful emission; isLoading is cleared
                // by the products result, not here.
                viewModel.getProducts()
            }
        }
    }
}
