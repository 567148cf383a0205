package cloud.ixmerio.sdk.shorts

/** A list view lets the finger scroll it, or not. */
interface IxmeRioShortformScrollEnabledListener {
    fun setScrollEnabled(isEnabled: Boolean)
}
