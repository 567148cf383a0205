/*
 * Holds one selectable delivery day with its preformatted date strings and the time slots offered
 * on that day.
 */
package com.zenrara.orders.presentation.customer.createOrder.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

data class UiScheduleDay(
    val day: LocalDate,
    val dayDateString: String,
    val dayString: String,
    val dateString: String,
    val availableTimes: List<UiScheduleTime>,
    val isSelected: Boolean,
) {
    /**
     * One time slot within the day, with its own selection flag.
     */
    data class UiScheduleTime(
        val time: LocalTime,
        val timeString: String,
        val timeSlotString: String,
        val isSelected: Boolean,
    )
}
