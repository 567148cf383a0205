/*
 * Deserializes a VAT certificate response; certificate stays null when the JSON omits that field.
 */
package com.zenrara.staticcontent.data.remote.dto.getVatCertificate

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetVatCertificateDto(
    @SerialName("certificate") val certificate: String? = null,
)
