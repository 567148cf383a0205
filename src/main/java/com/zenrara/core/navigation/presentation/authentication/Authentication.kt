/*
 * Forwards the login and logout entry points to the auth module's composables, each given a view
 * model that defaults to viewModel().
 */
package com.zenrara.core.navigation.presentation.authentication

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.auth.AuthenticationNavigator
import com.zenrara.auth.presentation.AuthenticationViewModel

/**
 * The third argument to Login is always null here, and flag is passed on unchanged.
 */
@Composable
fun LoginScreen(
    authenticationNavigator:AuthenticationNavigator,
    model: AuthenticationViewModel = viewModel(),
    flag: Boolean = false
) = com.zenrara.auth.presentation.Login(authenticationNavigator,model, null, flag)

/**
 * Logout receives just the navigator and the model.
 */
@Composable
fun Logout (
    authenticationNavigator: AuthenticationNavigator,
    model: AuthenticationViewModel = viewModel()
) = com.zenrara.auth.presentation.Logout(authenticationNavigator,model)
