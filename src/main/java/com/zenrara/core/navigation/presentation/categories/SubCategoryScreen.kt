package com.zenrara.core.navigation.presentation.categories

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.navigation.navigationGraphs.DeepLinkingNavGraph
import com.zenrara.industries.CategoriesNavigator
import com.zenrara.industries.presentation.IndustriesViewModel

@Composable
@DeepLinkingNavGraph
fun SubCategoryScreen(
    categoriesNavigator: CategoriesNavigator,
    model: IndustriesViewModel = viewModel(),
    id: Long?,
    title: String?,
) {
    // Unlike ProductsScreen, title stays nullable and is passed through unchanged. The qualified
    // name avoids calling itself.
    com.zenrara.industries.presentation.SubCategoryScreen(
        navigator = categoriesNavigator,
        model = model,
        id = id,
        title = title
    )
}
