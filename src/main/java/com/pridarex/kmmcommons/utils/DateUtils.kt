/*
 * Parses strings in the shared ISO local date-time form, then reformats them or compares them with
 * the current local time; unparseable input yields null or false.
 */
package com.pridarex.kmmcommons.utils

import java.util.Locale

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class DateUtils {
    /**
     * start format using system pattern then
     * end format using specific pattern
     */
    fun format(dateString: String, pattern: String, locale: String = "en_US"): String? {
        return dateString.parse()
            ?.let { dateTime ->
                pattern.let {
                    // Locale tags use underscores, so en_US becomes en-US; a value at 14:05
                    // formatted with hhmma gives 02:05 PM.
                    DateTimeFormatter.ofPattern(it, Locale.forLanguageTag(locale.replace('_', '-')))
                        .format(dateTime)
                }
            }
    }

    fun isBeforeToday(dateString: String): Boolean {
        // Compares against the current moment, not midnight, so an earlier time on the current day
        // already counts as before today.
        return dateString.parse()?.isBefore(LocalDateTime.now()) ?: false
    }

    fun isAfterToday(dateString: String): Boolean {
        return dateString.parse()?.isAfter(LocalDateTime.now()) ?: false
    }
}
