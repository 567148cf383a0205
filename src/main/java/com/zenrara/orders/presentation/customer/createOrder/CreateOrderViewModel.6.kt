package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.update
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

// This file shows part 6 of 12 of the CreateOrderViewModel class. This part holds the
// handlers that update the order's notes, schedule day, schedule time and gift choice
// in the state flow, and then re-check the data and log the change.
// Members used here but declared in other parts of the class:
//   private val _createOrderState: MutableStateFlow<CreateOrderState>
//   fun isDataValid()
class CreateOrderViewModel : ViewModel() {

    /**
     * Pending picker choices. setDate and setTime fill these, and only confirmDateTime copies them
     * into the confirmed fields below.
     */
    private var orderScheduleDay: UiScheduleDay? = null
    private var orderScheduleTime: UiScheduleDay.UiScheduleTime? = null
    /**
     * Confirmed schedule. It is null whenever "now" or gift is chosen.
     */
    private var _selectedOrderScheduleDay: LocalDate? = null
    private var _selectedOrderScheduleTime: LocalTime? = null
    /**
     * A notes value of "-" counts as no notes, the same as a blank one.
     */
    private fun setNotes(notes: String) {
        _createOrderState.update {
            _createOrderState.value.copy(
                enableOrderNotes = notes.isNotBlank() && notes != "-",
                notes = notes
            )
        }
    }

    /**
     * Clears both the confirmed and the shown schedule, and re-enables tips that setGift turned
     * off.
     */
    private fun setNow() {
        _selectedOrderScheduleDay = null
        _selectedOrderScheduleTime = null
        _createOrderState.update {
            _createOrderState.value.copy(
                isScheduleOrderChecked = false,
                isNowChecked = true,
                scheduleDays = it.scheduleDays?.map { it.copy(isSelected = false) },
                scheduleTimes = null,
                selectedDateTimeString = null,
                isGiftChecked = false,
                tipAmountEnabled = true
            )
        }
        // This runs after the update so validation sees the new flags.
        isDataValid()
        Analytics.logEvent(
            "Order time changed (Scheduled)", mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )
    }

    /**
     * Only the pending day changes here. The time list is swapped for this day's availableTimes.
     */
    internal fun setDate(date: UiScheduleDay) {
        orderScheduleDay = date
        _createOrderState.update {
            _createOrderState.value.copy(
                scheduleDays = it.scheduleDays?.map { day ->
                    day.copy(
                        isSelected = day.day == date.day
                    )
                },
                scheduleTimes = date.availableTimes,
            )
        }
    }

    /**
     * Rows are matched by time value, so only one row is marked selected.
     */
    private fun setTime(time: UiScheduleDay.UiScheduleTime) {
        orderScheduleTime = time
        _createOrderState.update {
            _createOrderState.value.copy(
                scheduleTimes = it.scheduleTimes?.map { day ->
                    day.copy(
                        isSelected = day.time == time.time
                    )
                },
            )
        }
    }

    /**
     * Commits the pending day and time. If nothing is pending, the confirmed fields become null.
     */
    private fun confirmDateTime() {
        _selectedOrderScheduleDay = orderScheduleDay?.day
        _selectedOrderScheduleTime = orderScheduleTime?.time
        _createOrderState.update {
            // The day part of selectedDateTimeString comes from the row that setDate flagged in
            // the previous state. The result reads "<dayDateString> - <timeString>".
            _createOrderState.value.copy(
                isScheduleOrderChecked = true,
                isNowChecked = false,
                isGiftChecked = false,
                tipAmountEnabled = true,
                scheduleDays = it.scheduleDays?.map { day ->
                    day.copy(
                        isSelected = day.day == orderScheduleDay?.day
                    )
                },
                scheduleTimes = it.scheduleTimes?.map { time ->
                    time.copy(
                        isSelected = time.time == orderScheduleTime?.time
                    )
                },
                selectedDateTimeString = "${it.scheduleDays?.firstOrNull { day ->
                    day.isSelected
                }?.dayDateString} - ${orderScheduleTime?.timeString}"
            )
        }
        isDataValid()
        Analytics.logEvent(
            "Order time changed (Scheduled)", mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )
    }

    /**
     * Gift excludes both "now" and a schedule, and turns off tips.
     */
    private fun setGift() {
        _selectedOrderScheduleDay = null
        _selectedOrderScheduleTime = null
        _createOrderState.update {
            _createOrderState.value.copy(
                isScheduleOrderChecked = false,
                isNowChecked = false,
                isGiftChecked = true,
                scheduleDays = it.scheduleDays?.map { it.copy(isSelected = false) },
                scheduleTimes = null,
                selectedDateTimeString = null,
                tipAmountEnabled = false,
            )
        }
        isDataValid()
        Analytics.logEvent(
            "Order time changed (Scheduled)", mapOf(
                "Branch ID" to _createOrderState.value.branchId.toString(),
                "Branch Name" to _createOrderState.value.branchName.toString(),
                "Cart ID" to _createOrderState.value.cartId.toString(),
            )
        )
    }
}
