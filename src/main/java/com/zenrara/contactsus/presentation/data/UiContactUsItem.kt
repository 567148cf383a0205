/*
 * Value model carrying four non-null contact strings for the presentation layer.
 */
package com.zenrara.contactsus.presentation.data

data class UiContactUsItem(
    val address: String,
    val email: String,
    val copyRight: String,
    val phoneNumber: String
)
