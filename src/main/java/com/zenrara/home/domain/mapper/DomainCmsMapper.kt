/*
 * Converts one CMS section DTO into a domain SectionsResponseItem. Missing numbers become
 * Int.MIN_VALUE, missing text becomes "-" and missing flags become false. The raw JSON string in
 * content is decoded as banners, branches or products, chosen by the numeric sectionsType; lists
 * that don't apply to that type are empty. Decode failures are logged and yield empty lists,
 * except for digital cards, where the banner mapper still receives null. Branch and product
 * mappers are built once per mapper instance, while the banner mapper is rebuilt on each call
 * because it needs that call's section type.
 */
package com.zenrara.home.domain.mapper

import com.zenrara.home.data.remote.dto.cmsSections.response.BannerItemResponseDto
import com.zenrara.home.data.remote.dto.cmsSections.response.BranchItemResponseDto
import com.zenrara.home.data.remote.dto.cmsSections.response.ProductItemResponseDto
import com.zenrara.home.data.remote.dto.cmsSections.response.SectionItemResponseItemDto
import com.zenrara.home.domain.model.SectionsResponseItem
import com.zenrara.home.presentation.data.CmsSectionTypeEnums
import com.pridarex.kmmcommons.logging.error
import com.pridarex.kmmcommons.utils.ApiMapper
import com.pridarex.kmmcommons.utils.json
import kotlinx.serialization.decodeFromString

// Decodes the JSON content, logging and returning null when it cannot be parsed
private inline fun <reified T> String.decodeOrNull(): T? =
    try {
        // The shared json instance is used, so its configuration decides how unknown keys and
        // lenient input are treated; catching Exception turns malformed JSON or a shape mismatch
        // into null for this section only.
        json.decodeFromString<T>(this)
    } catch (e: Exception) {
        this.error("Failed to serialize object", e)
        null
    }

internal class DomainCmsMapper :
    ApiMapper<SectionItemResponseItemDto, SectionsResponseItem> {

    //Lazy
    private val branchMapper by lazy { BranchMapper() }
    private val productMapper by lazy { ProductMapper() }
    override fun mapToDomain(apiDTO: SectionItemResponseItemDto): SectionsResponseItem {
        // BannerMapper takes this DTO's sectionsType, so it can't be shared across calls like the
        // fields above; being lazy, it is only built when a banner case runs.
        val bannerMapper by lazy { BannerMapper(apiDTO.sectionsType) }
        return SectionsResponseItem(
            id = apiDTO.id ?: Int.MIN_VALUE,
            sectionsType = apiDTO.sectionsType ?: Int.MIN_VALUE,
            name = apiDTO.name ?: "-",
            description = apiDTO.description ?: "-",
            showingSectionTitle = apiDTO.showingSectionTitle ?: false,
            showingSectionDescription = apiDTO.showingSectionDescription ?: false,
            banners = when (apiDTO.sectionsType) {
                // Digital cards hold a single banner object, not an array, so the result is always
                // a one-element list; null or undecodable content passes null to the banner
                // mapper.
                CmsSectionTypeEnums.DIGITAL_CARDS.value -> {
                    listOf(
                        bannerMapper.mapToDomain(
                            apiDTO.content?.let {
                                it.decodeOrNull<BannerItemResponseDto>()
                            }
                        )
                    )
                }

                // These image layouts hold a JSON array of banners; null content or a decode
                // failure yields an empty list.
                CmsSectionTypeEnums.SLIDER.value,
                CmsSectionTypeEnums.ONE_IMAGE.value,
                CmsSectionTypeEnums.TWO_IMAGES.value,
                CmsSectionTypeEnums.THREE_IMAGES.value,
                CmsSectionTypeEnums.FOUR_IMAGES.value -> {
                    apiDTO.content?.let {
                        it.decodeOrNull<List<BannerItemResponseDto>>()
                    }?.map { bannerMapper.mapToDomain(it) } ?: emptyList()
                }

                else -> emptyList()
            },
            branches = when (apiDTO.sectionsType) {
                // Store listing types decode content as a branch array.
                CmsSectionTypeEnums.PROMOTED_STORES.value,
                CmsSectionTypeEnums.NEARBY_LIST.value,
                CmsSectionTypeEnums.TRENDING_STORES.value -> {
                    apiDTO.content?.let {
                        it.decodeOrNull<List<BranchItemResponseDto>>()
                    }?.map { branchMapper.mapToDomain(it) } ?: emptyList()
                }

                else -> emptyList()
            },
            products = when (apiDTO.sectionsType) {
                // PROMOTED_STORE (singular) goes to products, not branches, so its content must be
                // a product array.
                CmsSectionTypeEnums.PROMOTED_STORE.value,
                CmsSectionTypeEnums.PROMOTED_PRODUCTS.value,
                CmsSectionTypeEnums.TRENDING_PRODUCTS.value -> {
                    apiDTO.content?.let {
                        it.decodeOrNull<List<ProductItemResponseDto>>()
                    }?.map { productMapper.mapToDomain(it) } ?: emptyList()
                }

                else -> emptyList()
            }
        )
    }
}
