/*
 * Carries a decoded store id, name and logo URL; any absent key decodes as null.
 */
package com.zenrara.profile.data.remote.dto.getMerchantStoreLogo

import kotlinx.serialization.Serializable

@Serializable
data class GetMerchantStoreLogoResponseDto(
    val id: Long? = null,
    val name: String? = null,
    val logoUrl: String? = null,
)
