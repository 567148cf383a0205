/*
 * Formats prices as text with a currency marker chosen from session settings, and parses such text
 * back to a number. formatPrice reads the language and the new-symbol flag, formats to at most two
 * decimals, then rewrites Arabic-Indic digits and separators to ASCII. fromFormattedPrice strips
 * markers and separators before parsing.
 */
package com.zenrara.core.utilities

import com.zenrara.core.session.data.local.source.SessionLocalImpl

class CurrencyHelper {
    companion object {
        /**
         * Created on first use and shared by every call through the companion.
         */
        private val session by lazy { SessionLocalImpl() }

        fun formatPrice(amount: Double): String {
            return if (session.appLanguage == "en") {
                if (session.useNewCurrencySymbol) {
                    val currency = "\uE900 "
                    currency + DecimalFormat().format(amount, 2)
                } else {
                    val currency = " SR"
                    DecimalFormat().format(amount, 2) + currency
                }
            } else {
                if (session.useNewCurrencySymbol) {
                    val currency = "\uE900 "
                    currency + DecimalFormat().format(amount, 2)
                } else {
                    val currency = " ر.س"
                    DecimalFormat().format(amount, 2) + currency
                }
            }
                // Normalize Arabic-Indic digits and separators to ASCII
                .replace("٠", "0")
                .replace("١", "1")
                .replace("٢", "2")
                .replace("٣", "3")
                .replace("٤", "4")
                .replace("٥", "5")
                .replace("٦", "6")
                .replace("٧", "7")
                .replace("٨", "8")
                .replace("٩", "9")
                .replace(",", ".")
                .replace("،", ".")
                .replace("٫", ".")
        }

        fun fromFormattedPrice(formattedPrice: String): Double {
            // Text that still fails to parse, including empty input, yields 0.0.
            return runCatching { formattedPrice.trim().replace("SR", "").replace("ر.س", "").replace("\uE900", "").replace(",", "").replace("،", "").replace("٫", "").toDouble() }.getOrDefault(0.0)
        }
    }
}
