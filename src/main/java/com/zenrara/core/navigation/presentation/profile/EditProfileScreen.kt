/*
 * Routes a gender chosen on another screen back into the profile editor, using the handler the
 * editor has registered with this wrapper.
 */
package com.zenrara.core.navigation.presentation.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.zenrara.core.navigation.common.components.navigationResult.HandleNavigationResult
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.presentation.ProfileViewModel

@Composable
fun EditProfileScreen(
    navController: NavController,
    profileNavigator: ProfileNavigator,
    model: ProfileViewModel = viewModel(),
) {
    // Holds the handler the profile screen registers for the gender picked on the selection screen
    val callback = remember { mutableStateOf<(String) -> Unit>({}) }
    // Each String result under this key is passed to whatever handler callback currently holds, or
    // to the no-op default if the editor has registered none.
    HandleNavigationResult<String>(navController, "selectedGender") {
        callback.value(it)
    }

    com.zenrara.profile.presentation.EditProfileScreen(
        navigator = profileNavigator,
        viewModel = model,
        onGenderSelected = { callback.value = it },
    )

}
