package cloud.ixmerio.sdk.shorts

/** The detail screen's status and navigation bar colours (-1 leaves a bar as it is). */
data class IxmeRioShortformSystemBarColorData @JvmOverloads constructor(
    var statusBarColor: Int = -1,
    var navigationBarColor: Int = -1,
)
