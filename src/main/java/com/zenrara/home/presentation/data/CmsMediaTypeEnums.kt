/*
 * Integer media-type codes; getMediaType returns IMAGE for any code not listed.
 */
package com.zenrara.home.presentation.data

enum class CmsMediaTypeEnums(val value: Int) {
    IMAGE(1),
    GIF(2),
    VIDEO(3)
}
