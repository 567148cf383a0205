/*
 * Turns an image name into a sized image URL. getImageUrl returns recognised full URLs and names
 * already under the session's images base URL as they are; otherwise it inserts a size suffix,
 * taken from remote config or the enum default, before the name's first dot and prepends the base
 * URL.
 */
package com.zenrara.core.utilities

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.remoteConfig.RemoteConfigRepositoryImpl

class ImageHelper {
    private val session by lazy { SessionLocalImpl() }
    private val remoteConfigRepository = RemoteConfigRepositoryImpl()

    /**
     * Each entry's lowercase name is its remote config key under image_sizes; dimensions is the
     * fallback.
     */
    enum class ImageSize(val dimensions: String) {
        HOME_SECTION_1_IMAGE("MxM"),
        HOME_SECTION_2_IMAGES("MxM"),
        HOME_SECTION_4_IMAGES("MxM"),
        HOME_CAROUSEL("MxM"),
        STORE("MxM"),
        INDUSTRY("MxM"),
        PRODUCT_SMALL("SxS"),
        PRODUCT_MEDIUM("MxM"),
        PRODUCT_LARGE("LxL"),
        PRODUCT_FULL("LxL"),
    }

    fun getImageUrl(
        imageName: String?,
        imageSize: ImageSize = ImageSize.PRODUCT_LARGE,
    ): String {
        if (isValidUrl(str = imageName)) return imageName ?: ""

        val size = remoteConfigRepository.getStringFromJson(
            key = imageSize.name.lowercase(),
            subKey = "image_sizes",
        ).ifEmpty { imageSize.dimensions }

        val fullImageBaseUrl = session.imagesBaseUrl
        if (imageName?.startsWith(fullImageBaseUrl, true) == true)
            return imageName

        return try {
            // A name without a dot makes the insert throw, so the bare name is returned;
            // "shoe.jpg" with SxS gives "shoe-SxS.jpg".
            val path = imageName?.insert(imageName.indexOf("."), "-$size") ?: return ""
            "$fullImageBaseUrl$path"
        } catch (e: Throwable) {
            imageName ?: ""
        }
    }

    private fun isValidUrl(str: String?): Boolean {
        val regex = "^((https?://)([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}(:\\d+)?(/[\\w\\-.~/?%&=]*)?|([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}(:\\d+)?/[\\w\\-.~/?%&=]*)$".toRegex()
        return str?.matches(regex) ?: false
    }
}

fun String.insert(insertAt: Int, string: String): String {
    return substring(0, insertAt) + string + substring(insertAt, length)
}
