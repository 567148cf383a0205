/*
 * Formats durations as clock strings. convertSecondsToTime gives M:SS or H:MM:SS, and
 * encodeConvertTime gives H:MM:SS.mmm from milliseconds. Both are capped at 99 hours.
 */
package cloud.ixmerio.sdk.common.utils

internal class IxmeRioTimeUtil {
    companion object {
        private fun unitFormat(i: Int): String {
            // Pads 0–9 to two digits, e.g. 7 -> "07", while 12 stays "12".
            return if (i in 0 until 10) "0$i" else "" + i
        }

        fun convertSecondsToTime(seconds: Long): String {
            if (seconds <= 0) {
                return "0:00"
            }

            val time: String
            val h: Int
            val m: Int
            val sec: Int
            val minute: Int = seconds.toInt() / 60

            if (minute < 60) {
                // E.g. 75 -> minute 1, sec 15 -> "1:15".
                sec = seconds.toInt() % 60
                time = "$minute:${unitFormat(sec)}"
            } else {
                h = minute / 60

                //keep it simple by not handling hours greater than 99
                if (h > 99) {
                    return "99:59:59"
                }
                m = minute % 60
                // E.g. 3725 -> h 1, m 2, sec 3725 - 3600 - 120 = 5 -> "1:02:05".
                sec = (seconds - h * 3600 - m * 60).toInt()
                time = "$h:${unitFormat(m)}:${unitFormat(sec)}"
            }

            return time
        }

        fun encodeConvertTime(millisecond: Long): String {
            val seconds = millisecond / 1000
            // Anything under one second, milliseconds included, returns all zeros.
            if (seconds <= 0) {
                return "00:00:00.000"
            }

            val time: String
            val h: Int
            val m: Int
            val sec: Int
            val millSec: Long = millisecond % 1000
            val minute: Int = seconds.toInt() / 60

            if (minute < 60) {
                sec = seconds.toInt() % 60
                // Below an hour the hour field is a literal 0, e.g. 75500 ms -> "0:01:15" plus
                // ".500".
                time = "0:${unitFormat(minute)}:${unitFormat(sec)}"
            } else {
                h = minute / 60

                //keep it simple by not handling hours greater than 99
                if (h > 99) {
                    return "99:59:59.000"
                }
                m = minute % 60
                sec = (seconds - h * 3600 - m * 60).toInt()
                time = "$h:${unitFormat(m)}:${unitFormat(sec)}"
            }

            // %03d pads the remainder to three digits, e.g. 5 -> "005".
            return "${time}.${String.format("%03d", millSec)}"
        }
    }
}
