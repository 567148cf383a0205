/*
 * Named pattern strings for DateUtils.format; for example, hhmma renders 14:05 as 02:05 PM.
 */
package com.pridarex.kmmcommons.utils

object CommonDateTimePatterns {

    const val MMMMdd: String =  "MMMM dd"
    const val EEEddMMyyyy: String = "EEE dd-M-yyyy"
    const val EEEE: String = "EEEE"
    const val hhmma: String = "hh:mm a"
    const val yyyyMMdd: String = "yyyy-MM-dd"

}
