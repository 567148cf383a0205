package cloud.ixmerio.sdk.shorts

/** The next ids the app hands to the feed of a list of ids, and whether more follow. */
data class IxmeRioShortformIdsMoreData @JvmOverloads constructor(
    val ids: List<IxmeRioShortformIdData>?,
    val hasMore: Boolean? = null,
)
