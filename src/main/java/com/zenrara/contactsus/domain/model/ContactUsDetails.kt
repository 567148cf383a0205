/*
 * Contact details for display, held as four non-null strings.
 */
package com.zenrara.contactsus.domain.model

data class ContactUsDetails(
    val address: String,
    val phoneNumber: String,
    val email: String,
    val copyRight: String

)
