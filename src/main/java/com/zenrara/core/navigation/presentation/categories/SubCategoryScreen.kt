package com.zenrara.core.navigation.presentation.categories

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.presentation.IndustriesViewModel

@Composable
@DeepLinkingNavGraph
fun SubCategoryScreen(
    navigator: CategoriesNavigator,
    viewModel: IndustriesViewModel = viewModel(),
    categoryId: Long?,
    categoryName: String?,
) {
    // Unlike ProductsScreen, categoryName stays nullable and is passed through unchanged. The qualified
    // name avoids calling itself.
    com.zenrara.industries.presentation.SubCategoryScreen(
        navigator = navigator,
        viewModel = viewModel,
        industryId = categoryId,
        industryName = categoryName
    )
}
