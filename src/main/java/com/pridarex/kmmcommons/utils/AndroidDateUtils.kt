@file:JvmName("AndroidDateUtils")

package com.pridarex.kmmcommons.utils

import com.pridarex.kmmcommons.logging.debug

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * The pattern date strings arrive in: ISO local date and time, without zone.
 */
internal fun datePattern(): String = "yyyy-MM-dd'T'HH:mm:ss"

/**
 * Bad input text becomes null plus a debug log, and is never thrown.
 */
internal fun String.parse(): LocalDateTime? = runCatching{
    LocalDateTime.parse(
        this,
        DateTimeFormatter.ofPattern(
            datePattern()
        )
    )
}.getOrElse {
    debug(this,"Failed to parse dateString: $this")
    null
}
