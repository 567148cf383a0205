/*
 * Serializable contact-us payload in which every field is nullable and defaults to null when
 * absent.
 */
package com.zenrara.contactsus.data.remote.dto.getContactUs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetContactUsDto(
    val address : String? = null,
    val copyRight : String? = null,
    @SerialName("mobileNumber")
    val phoneNumber : String? = null,
    val email : String? = null,
)
