package net.fendevik.core.common.constants

object Defaults {
    // Default values for different data types
    const val DEFAULT_BOOLEAN = false
    /**
     * MIN_VALUE marks an unset number, so it stays distinct from a real zero.
     */
    const val DEFAULT_INT = Int.MIN_VALUE
    const val DEFAULT_LONG = Long.MIN_VALUE
    const val DEFAULT_STRING = ""
}
