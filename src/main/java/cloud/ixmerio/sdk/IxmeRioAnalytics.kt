package cloud.ixmerio.sdk

/** Analytics values the landing URL carries. */
class IxmeRioAnalytics {
    /** Where a player was opened from (the `_from` parameter, lowercased). */
    enum class From {
        SDK_DIRECT
    }
}
