/*
 * Destination that passes its navigator, title and branch list unchanged to the home module's
 * BranchesScreen; an omitted desList becomes an empty list, but an explicit null is passed
 * through.
 */
package com.zenrara.core.navigation.presentation.home

import androidx.compose.runtime.Composable
import com.zenrara.home.HomeNavigator
import com.zenrara.home.presentation.data.UiBranchItem
import com.ramcosta.composedestinations.annotation.Destination
import java.util.ArrayList

@Composable
@Destination()
fun BranchesScreen(
    homeNavigator: HomeNavigator,
    screenTitle: String,
    desList: ArrayList<UiBranchItem>? = arrayListOf()
) {
    com.zenrara.home.presentation.BranchesScreen(
        navigator = homeNavigator,
        title = screenTitle,
        branches = desList
    )
}
