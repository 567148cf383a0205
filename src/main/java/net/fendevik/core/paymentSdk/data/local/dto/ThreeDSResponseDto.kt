/*
 * Nested "3DS" object of a Samsung Pay response; each absent key decodes as null.
 */
package net.fendevik.core.paymentSdk.data.local.dto

import kotlinx.serialization.Serializable

@Serializable
class ThreeDSResponseDto(
    val data: String? = null,
    val type: String? = null,
    val version: String? = null
)
