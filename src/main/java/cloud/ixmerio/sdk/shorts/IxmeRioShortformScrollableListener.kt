package cloud.ixmerio.sdk.shorts

/** A list view scrolls back to its first short. */
interface IxmeRioShortformScrollableListener {
    fun scrollToTop() = scrollToTop(false)
    fun scrollToTop(isSmooth: Boolean)
}
