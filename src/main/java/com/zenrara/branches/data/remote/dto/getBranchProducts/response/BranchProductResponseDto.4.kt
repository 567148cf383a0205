package com.zenrara.branches.data.remote.dto.getBranchProducts.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Branch product response. The nested ProductBranchResponseDto describes a branch
// that offers the product; every field is optional.
@Serializable
data class BranchProductResponseDto(
    @SerialName("arabicName") val arabicName: String? = null,
    @SerialName("englishName") val englishName: String? = null,
) {
    /**
     * Missing keys decode to null rather than failing, so a null isOpen, isExpress or
     * acceptsBuyNowPayLater means the payload omitted it, which callers must not treat as false.
     */
    @Serializable
    data class ProductBranchResponseDto(
        @SerialName("id") val id: Long? = null,
        @SerialName("name") val name: String? = null,
        @SerialName("arabicName") val arabicName: String? = null,
        @SerialName("englishName") val englishName: String? = null,
        @SerialName("isOpen") val isOpen: Boolean? = null,
        @SerialName("isExpress") val isExpress: Boolean? = null,
        @SerialName("acceptsBuyNowPayLater") val acceptsBuyNowPayLater: Boolean? = null,
    )
}
