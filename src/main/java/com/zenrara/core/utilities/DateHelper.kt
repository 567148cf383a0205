package com.zenrara.core.utilities

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reformats date and time text from one pattern to another, with month and day names in the given
 * app language. Text that does not parse is returned unchanged.
 */
class DateHelper(language: String) {
    private val locale = Locale(language)

    // kotlinx LocalDateTime.toString() drops zero seconds, so the server patterns stop at minutes;
    // parsing ignores whatever follows them.
    val SERVER_DATE_FORMAT = "yyyy-MM-dd"
    val SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm"
    val SERVER_SCHEDULED_ORDER_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm"
    val SERVER_COUPON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm"

    fun getFormattedDateTime(dateString: String, dateFormat: String, desiredFormat: String): String =
        reformat(dateString, dateFormat, desiredFormat)

    fun getFormattedDate(date: String, fromFormat: String, toFormat: String): String =
        reformat(date, fromFormat, toFormat)

    fun getFormattedTime(time: String, fromFormat: String, toFormat: String): String =
        reformat(time, fromFormat, toFormat)

    private fun reformat(text: String, from: String, to: String): String = runCatching {
        SimpleDateFormat(to, locale).format(SimpleDateFormat(from, Locale.ENGLISH).parse(text)!!)
    }.getOrDefault(text)
}
