/*
 * Holds the shortform SDK settings decoded by Gson from a server response. Each tunable value is
 * kept as a private nullable field under its JSON name and read through a public non-null getter
 * that falls back to a fixed default when the server omitted it. The detail and YouTube URLs have
 * no fallback and stay nullable. The nested margin object is flattened into four per-side getters.
 */
package cloud.ixmerio.sdk.network.response

import com.google.gson.annotations.SerializedName

/**
 * Callers should read the getters rather than the underscored fields, which are null for any key
 * missing from the JSON.
 */
data class IxmeRioShortformSDKConfig(
    val detailUrl: String?,
    val youtubeUrl: String?,
    @SerializedName("detailApiInitializeCount")
    private val _detailApiInitializeCount: Int?,
    @SerializedName("detailApiPaginationCount")
    private val _detailApiPaginationCount: Int?,
    @SerializedName("listApiInitializeCount")
    private val _listApiInitializeCount: Int?,
    @SerializedName("listApiPaginationCount")
    private val _listApiPaginationCount: Int?,

    @SerializedName("previewMargin")
    private val _previewMargin: IxmeRioShortformPreviewSizeConfig?,
    @SerializedName("previewMaxSize")
    private val _previewMaxSize: Int?,
    @SerializedName("previewRadius")
    private val _previewRadius: Int?,
    @SerializedName("previewPosition")
    private val _previewPosition: IxmeRioShortformPreviewPositionConfig?,
    @SerializedName("enabledSwipeOut")
    private val _enabledSwipeOut: Boolean?,
    @SerializedName("previewUseCloseButton")
    private val _previewUseCloseButton: Boolean?,
    @SerializedName("previewDetailCollectionListAll")
    private val _previewDetailCollectionListAll: Boolean?,

    @SerializedName("mutedWhenStart")
    private val _mutedWhenStart: Boolean?,
    @SerializedName("mixWithOthers")
    private val _mixWithOthers: Boolean?,

    @SerializedName("isCached")
    private val _isCached: Boolean?,
    @SerializedName("previewIsMuted")
    private val _previewIsMuted: Boolean?,
    ) {
    // Server-provided values, falling back to SDK defaults when absent
    val listApiInitializeCount: Int
        get() = _listApiInitializeCount ?: 10

    val listApiPaginationCount: Int
        get() = _listApiPaginationCount ?: 10

    val previewMaxSize: Int
        get() = _previewMaxSize ?: 180

    val previewRadius: Int
        get() = _previewRadius ?: 10

    val previewUseCloseButton: Boolean
        get() = _previewUseCloseButton ?: true

    val enabledSwipeOut: Boolean
        get() = _enabledSwipeOut ?: true

    /**
     * Start muting defaults off, while preview muting defaults on, so a config without either key
     * gives a silent preview and sound in detail.
     */
    val mutedWhenStart: Boolean
        get() = _mutedWhenStart ?: false

    val mixWithOthers: Boolean
        get() = _mixWithOthers ?: true

    /**
     * The detail screen's first load defaults to 3 items, while later pages and both list sizes
     * default to 10.
     */
    val detailApiInitializeCount: Int
        get() = _detailApiInitializeCount ?: 3

    val detailApiPaginationCount: Int
        get() = _detailApiPaginationCount ?: 10

    val previewPosition: IxmeRioShortformPreviewPositionConfig
        get() = _previewPosition ?: IxmeRioShortformPreviewPositionConfig.BOTTOM_RIGHT

    /**
     * Each side falls back on its own when the chain yields null, so a missing previewMargin gives
     * 16 on all four sides.
     */
    val previewMarginTop: Int
        get() = _previewMargin?.top ?: 16

    val previewMarginRight: Int
        get() = _previewMargin?.right ?: 16

    val previewMarginBottom: Int
        get() = _previewMargin?.bottom ?: 16

    val previewMarginLeft: Int
        get() = _previewMargin?.left ?: 16

    val previewDetailCollectionListAll: Boolean
        get() = _previewDetailCollectionListAll ?: false

    /**
     * Caching defaults on, so only an explicit false from the server turns it off.
     */
    val isCached: Boolean
        get() = _isCached ?: true

    val previewIsMuted: Boolean
        get() = _previewIsMuted ?: true
}
