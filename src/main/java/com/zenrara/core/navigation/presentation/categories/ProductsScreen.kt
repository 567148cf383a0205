/*
 * Forwards the navigator, view model, sub-industry id and name unchanged to the industries
 * module's products screen.
 */
package com.zenrara.core.navigation.presentation.categories

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.presentation.IndustriesViewModel

/**
 * `model` has a default but comes before the required `subIndustryId`, so a caller who omits
 * `model` must pass `subIndustryId` by name.
 */
@Composable
@DeepLinkingNavGraph
fun ProductsScreen(
    categoriesNavigator: CategoriesNavigator,
    model: IndustriesViewModel = viewModel(),
    subIndustryId: Long?,
    subIndustryName: String? = "",
) {
    // subIndustryName defaults to an empty name when it is omitted. The qualified
    // name avoids self-recursion.
    com.zenrara.industries.presentation.ProductsScreen(
        navigator = categoriesNavigator,
        viewModel = model,
        subIndustryId = subIndustryId,
        subIndustryName = subIndustryName
    )

}
