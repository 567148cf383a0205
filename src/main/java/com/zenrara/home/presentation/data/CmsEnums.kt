/*
 * Turns raw integer codes into CMS enums by a linear search over each enum's entries, comparing
 * value.
 */
package com.zenrara.home.presentation.data

fun getSectionType(search: Int): CmsSectionTypeEnums {
    // Unlike the other two lookups, an unknown section code throws instead of falling back to a
    // default.
    return CmsSectionTypeEnums.entries.firstOrNull { it.value == search } ?: throw IllegalArgumentException("No section type found for input $search")
}

fun getDestination(search: Int): CmsDestinationEnums {
    // An unknown code, such as 42, yields NO_DESTINATION.
    return CmsDestinationEnums.entries.firstOrNull { it.value == search } ?: CmsDestinationEnums.NO_DESTINATION
}

fun getMediaType(search: Int): CmsMediaTypeEnums {
    // Any unlisted code falls back to IMAGE.
    return CmsMediaTypeEnums.entries.firstOrNull { it.value == search } ?: CmsMediaTypeEnums.IMAGE
}
