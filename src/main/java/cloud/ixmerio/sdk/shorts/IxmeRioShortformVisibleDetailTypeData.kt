package cloud.ixmerio.sdk.shorts

/** Which parts of the detail screen show. */
data class IxmeRioShortformVisibleDetailTypeData @JvmOverloads constructor(
    var isVisibleCloseButton: Boolean = true,
    var isVisibleBookmark: Boolean = true,
    var isVisibleShare: Boolean = true,
    var isVisibleComment: Boolean = true,
)
