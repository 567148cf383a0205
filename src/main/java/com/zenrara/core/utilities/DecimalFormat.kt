/*
 * Formats a Double in the default locale with no grouping and at most digits decimals, so 3.0
 * gives "3".
 */
package com.zenrara.core.utilities

class DecimalFormat {
    fun format(value: Double, digits: Int = 2): String {
        val formatter = java.text.DecimalFormat()
        formatter.isGroupingUsed = false
        formatter.maximumFractionDigits = digits
        formatter.isDecimalSeparatorAlwaysShown = false
        return formatter.format(value)
    }
}
