/*
 * Builds a discount badge: a percentage with trailing zeros removed, 15.0 giving "15%", or a
 * localized fallback word.
 */
package com.zenrara.core.utilities

fun discountFormatter(isPercentageDiscount: Boolean, discount: Double?, isEnglish: Boolean): String {
    return if (isPercentageDiscount && discount != null) {
        discount.toString().replace("""\.?0*$""".toRegex(), "") + "%"
    } else {
        if (isEnglish) "Sale" else "خصم"
    }
}
