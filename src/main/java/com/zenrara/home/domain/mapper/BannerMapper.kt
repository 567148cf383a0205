/*
 * Maps one CMS banner item from the API into a BannerItem, picking an image size from the section
 * type the mapper was built with and filling each missing field with a fixed placeholder. Text and
 * media fields pass their English and Arabic values to LanguageHelper.getLocalizedValue. GIF media
 * go through FileHelper, other images through ImageHelper with the chosen size, and destination
 * branches go through a BranchMapper.
 */
package com.zenrara.home.domain.mapper

import com.zenrara.core.utilities.FileHelper
import com.zenrara.core.utilities.ImageHelper
import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.home.data.remote.dto.cmsSections.response.BannerItemResponseDto
import com.zenrara.home.domain.model.BannerItem
import com.zenrara.home.domain.model.SlidingBannerIcon
import com.zenrara.home.presentation.data.CmsMediaTypeEnums
import com.zenrara.home.presentation.data.CmsSectionTypeEnums
import com.pridarex.kmmcommons.utils.ApiMapper

/**
 * sectionType may be null or unknown; either case falls to the else branch and the carousel size.
 */
class BannerMapper(private val sectionType: Int?) : ApiMapper<BannerItemResponseDto?, BannerItem> {
    /**
     * Created once per BannerMapper and reused for every branch of every item it maps.
     */
    private val branchMapper = BranchMapper()

    override fun mapToDomain(apiDTO: BannerItemResponseDto?): BannerItem {
        // A null DTO or missing image gives "-" for both languages, so the helper never receives
        // null here.
        val image = LanguageHelper.getLocalizedValue(
            apiDTO?.englishImage ?: "-",
            apiDTO?.arabicImage ?: "-"
        )

        val size = when (sectionType) {
            CmsSectionTypeEnums.SLIDER.value -> ImageHelper.ImageSize.HOME_CAROUSEL
            CmsSectionTypeEnums.ONE_IMAGE.value -> ImageHelper.ImageSize.HOME_SECTION_1_IMAGE
            CmsSectionTypeEnums.TWO_IMAGES.value -> ImageHelper.ImageSize.HOME_SECTION_2_IMAGES
            CmsSectionTypeEnums.THREE_IMAGES.value -> ImageHelper.ImageSize.HOME_SECTION_2_IMAGES
            CmsSectionTypeEnums.FOUR_IMAGES.value -> ImageHelper.ImageSize.HOME_SECTION_4_IMAGES
            CmsSectionTypeEnums.DIGITAL_CARDS.value -> ImageHelper.ImageSize.HOME_SECTION_1_IMAGE
            else -> ImageHelper.ImageSize.HOME_CAROUSEL
        }

        // Missing numbers become Int.MIN_VALUE, or Long.MIN_VALUE as a string for ids, and missing
        // text becomes "-", so callers detect absence by these values rather than by null.
        // branchId takes its own value, else the first branch's id, else the sentinel; for
        // example, no branchId with branches 7 and 9 gives "7".
        return BannerItem(
            imageUrl = if (apiDTO?.mediaType == CmsMediaTypeEnums.GIF.value) {
                // The GIF check compares mediaType directly, so a null DTO or null mediaType takes
                // the ImageHelper branch.
                FileHelper().getFileUrl(image)
            } else {
                ImageHelper().getImageUrl(
                    image,
                    size
                )
            },
            videoUrl = FileHelper().getFileUrl(
                LanguageHelper.getLocalizedValue(
                    apiDTO?.englishVideo ?: "-",
                    apiDTO?.arabicVideo ?: "-"
                )
            ),
            mediaType = apiDTO?.mediaType ?: Int.MIN_VALUE,
            icon = SlidingBannerIcon.LABEL_ICON,
            text = LanguageHelper.getLocalizedValue(
                apiDTO?.englishText ?: "-",
                apiDTO?.arabicText ?: "-"
            ),
            destination = apiDTO?.destination ?: Int.MIN_VALUE,
            destinationValue = BannerItem.DestinationValue(
                branchId = apiDTO?.destinationValue?.branchId
                    ?: apiDTO?.destinationValue?.branches?.firstOrNull()?.id?.toString()
                    ?: Long.MIN_VALUE.toString(),
                industryId = apiDTO?.destinationValue?.industryId
                    ?: Long.MIN_VALUE.toString(),
                productId = apiDTO?.destinationValue?.productId ?: Long.MIN_VALUE.toString(),
                storeId = apiDTO?.destinationValue?.storeId ?: Long.MIN_VALUE.toString(),
                subIndustryId = apiDTO?.destinationValue?.subIndustryId
                    ?: Long.MIN_VALUE.toString(),
                branches = apiDTO?.destinationValue?.branches?.map { branchMapper.mapToDomain(it) }
                    ?: emptyList(),
                url = apiDTO?.destinationValue?.url.orEmpty()
            )
        )
    }
}
