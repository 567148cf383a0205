/*
 * Bookmark and like flags alongside bookmark, comment, like, share and view counts.
 */
package cloud.ixmerio.sdk.network.response

data class IxmeRioShortformActivity internal constructor(
    val bookmark: Boolean,
    val bookmarkCount: Int,
    val commentCount: Int,
    val like: Boolean,
    val likeCount: Int,
    val shareCount: Int,
    val viewCount: Int,
)
