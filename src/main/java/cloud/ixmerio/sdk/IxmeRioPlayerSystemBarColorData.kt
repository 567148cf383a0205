package cloud.ixmerio.sdk

data class IxmeRioPlayerSystemBarColorData(
    @JvmField var statusBarColor: Int = DEFAULT_COLOR,
    @JvmField var navigationBarColor: Int = DEFAULT_COLOR
) {
    // Fields are exposed directly; explicit setters are kept for Java callers.
    fun setStatusBarColor(colorInt: Int) {
        statusBarColor = colorInt
    }

    fun setNavigationBarColor(colorInt: Int) {
        navigationBarColor = colorInt
    }

    companion object {
        /**
         * A const value is inlined into compiled callers, so changing it requires recompiling
         * them.
         */
        const val DEFAULT_COLOR = -1
    }
}
