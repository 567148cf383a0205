/*
 * Mirrors the JSON of one CMS banner: image, video and text in each language, a numeric media
 * type, a numeric destination code, and a nested DestinationValue holding the arguments for that
 * destination. SerialName maps the PascalCase JSON keys to Kotlin properties, and every field is
 * nullable with a null default, so a banner missing any key still decodes.
 */
package com.zenrara.home.data.remote.dto.cmsSections.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BannerItemResponseDto(

    @SerialName("ArabicImage")
    val arabicImage: String? = null,

    @SerialName("EnglishImage")
    val englishImage: String? = null,

    @SerialName("ArabicVideo")
    val arabicVideo: String? = null,

    @SerialName("EnglishVideo")
    val englishVideo: String? = null,

    @SerialName("MediaType")
    val mediaType: Int? = null,

    @SerialName("ArabicText")
    val arabicText: String? = null,

    @SerialName("EnglishText")
    val englishText: String? = null,

    @SerialName("Destination")
    val destination: Int? = null,

    @SerialName("DestinationValue")
    val destinationValue: DestinationValue? = null
) {

    /**
     * Ids here arrive as Strings, whereas HomeNavigator takes Long ids.
     */
    @Serializable
    data class DestinationValue(

        @SerialName("BranchId")
        val branchId: String? = null,

        @SerialName("IndustryId")
        val industryId: String? = null,

        @SerialName("ProductId")
        val productId: String? = null,

        @SerialName("StoreId")
        val storeId: String? = null,

        @SerialName("SubIndustryId")
        val subIndustryId: String? = null,

        @SerialName("Branches")
        val branches: List<BranchItemResponseDto>? = null,

        /** The page a web-view, browser or in-app (app link) destination opens. */
        @SerialName("Url")
        val url: String? = null
    )
}
