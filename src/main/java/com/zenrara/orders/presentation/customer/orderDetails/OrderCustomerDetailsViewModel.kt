package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsState
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Base for the order detail screens. The submit collectors write payment results into its state.
 */
abstract class OrderCustomerDetailsViewModel : BaseViewModel() {

    /**
     * Internal so the collectors in this module can update it.
     */
    internal val _orderDetailState = MutableStateFlow(OrderDetailsState())

    // Counts down once per second and publishes the remaining time as mm:ss or hh:mm:ss.
    suspend fun startTimer(duration: Duration) {
        var current = duration
        while (current.inWholeSeconds > 0) {
            withContext(Dispatchers.Main) {
                // Decrements before publishing. For 3s this shows "00:02", "00:01", "00:00", one
                // per second. A zero or negative duration publishes nothing.
                current -= 1.seconds
                if (current.inWholeSeconds > 0) {
                    // Hours arrive as Long and minutes and seconds as Int, hence the two
                    // zeroPrefixed overloads. 3661s gives "01:01:01" and 3599s gives "59:59".
                    val displayTime = current.toComponents { hours, minutes, seconds, _ ->
                        if (hours > 0) {
                            "${zeroPrefixed(hours)}:${zeroPrefixed(minutes)}:${zeroPrefixed(seconds)}"
                        } else {
                            "${zeroPrefixed(minutes)}:${zeroPrefixed(seconds)}"
                        }
                    }
                    _orderDetailState.update { _orderDetailState.value.copy(timerText = displayTime) }
                } else {
                    _orderDetailState.update { _orderDetailState.value.copy(timerText = "00:00") }
                }
            }
            delay(1000)
        }
    }

    private fun zeroPrefixed(value: Long): String = if (value < 10) "0$value" else "$value"
    private fun zeroPrefixed(value: Int): String = if (value < 10) "0$value" else "$value"

    internal fun dismissError() {
        TODO("Not yet implemented")
    }
}
