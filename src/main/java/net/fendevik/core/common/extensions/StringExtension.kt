/*
 * Uppercases only a lowercase first character, titlecased in the default locale.
 */
package net.fendevik.core.common.extensions

import java.util.Locale

fun String.capitalize(): String {
    return replaceFirstChar {
        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
    }
}
