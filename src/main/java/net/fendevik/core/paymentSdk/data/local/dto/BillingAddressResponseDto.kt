/*
 * A serializable billing address whose fields all default to null when absent; two fields map to
 * snake_case JSON keys.
 */
package net.fendevik.core.paymentSdk.data.local.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BillingAddressResponseDto(
    val city: String? = null,
    val country: String? = null,
    @SerialName("state_province")
    val stateProvince: String? = null,
    val street: String? = null,
    @SerialName("zip_postal_code")
    val zipPostalCode: String? = null,
)
