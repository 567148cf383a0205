/*
 * Exposes the contact-us module's screen to navigation. It forwards the navigator and a view model
 * that defaults to the instance viewModel() provides.
 */
package com.zenrara.core.navigation.presentation.staticContent

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.contactsus.ContactUsNavigator
import com.zenrara.contactsus.presentation.ContactUsViewModel

@Composable
fun ContactUsScreen(
    contactUsNavigator: ContactUsNavigator,
    model: ContactUsViewModel = viewModel()
) {
    com.zenrara.contactsus.presentation.ContactUsScreen(contactUsNavigator, model)
}
