package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.DateHelper
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

// This file shows part 2 of 12 of the CreateOrderViewModel class. This part handles
// setting the cart, loading the initial checkout data, fetching the cart, wallet,
// address and payment details, and building the half-hour slots of a branch's day.
// Members used here but declared in other parts:
//   val _createOrderState: MutableStateFlow<CreateOrderState>
//   private val cartRepository: CartRepositoryImpl
//   private val addressRepository: AddressRepositoryImpl
//   private val paymentRepository: PaymentRepositoryImpl
//   private val walletRepository: WalletRepositoryImpl
//   val session: SessionLocalImpl
//   fun onEvent(event: CreateOrderEvent)
class CreateOrderViewModel : ViewModel() {

    private fun setCartId(cartId: Long) {
        // Fresh state is built only when the cart id is new or unset, so a repeat call with the
        // same id keeps the loaded data and starts no new requests.
        if (_createOrderState.value.cartId == null || cartId != _createOrderState.value.cartId) {
            _createOrderState.update {
                // This replaces the whole state, not a copy, so every field from the previous cart
                // goes back to its default before the loads below begin.
                CreateOrderState(
                    cartId = cartId
                )
            }
            onEvent(
                CreateOrderEvent.GetCurrentSavedLocation
            )
            // With checkout-v2 on, cart details are not fetched here.
            if (Analytics.isFeatureEnabled("checkout-v2").not()) {
                getCartDetails()
            }
            loadInitialData()
        }
    }

    private fun loadInitialData() {
        onEvent(CreateOrderEvent.GetUserAddresses)
        onEvent(CreateOrderEvent.GetPaymentMethods)
        // The wallet is loaded only when checkout-v2 is off, the same rule as for the cart
        // details.
        if (Analytics.isFeatureEnabled("checkout-v2").not()) {
            getWallet()
        }
        _createOrderState.update {
            // The flag is stored in state so the rest of the screen reads one value.
            _createOrderState.value.copy(
                isCheckoutV2Enabled = Analytics.isFeatureEnabled("checkout-v2")
            )
        }
    }

    private fun getCartDetails() {
        _createOrderState.value.cartId?.let { cartId ->
            viewModelScope.launch {
                cartRepository.getCartDetails(cartId).collect(CartDetailsCollector())
            }
        }
    }

    /**
     * Loading sets the cart flag and Success fills the cart fields. Any other state only clears
     * the flag and leaves the cart fields as they were.
     */
    private inner class CartDetailsCollector() : FlowCollector<DataState<Cart>> {
        override suspend fun emit(value: DataState<Cart>) {
            when (value) {
                is DataState.Loading -> {
                    _createOrderState.update {
                        it.copy(
                            isCartLoading = true
                        )
                    }
                }

                is DataState.Success -> {
                    _createOrderState.update {
                        // finalAmount starts equal to the cart total.
                        it.copy(
                            isCartLoading = false,
                            unavailableProductIdsList = value.data.unavailableProductIds,
                            availableProductsIdsList = value.data.availableProductIds,
                            orderTotal = value.data.total,
                            brandId = value.data.brand?.id,
                            finalAmount = value.data.total,
                            hasItemsQuantityBelow = value.data.hasItemsQuantityBelow,
                        )
                    }
                }

                else -> {
                    _createOrderState.update {
                        it.copy(
                            isCartLoading = false, addressErrorMessage = ""
                        )
                    }
                }
            }
        }
    }

    fun getAvailableDayTimes(
        currentDay: LocalDate, schedule: List<Cart.Branch.DaySchedule>
    ): List<UiScheduleDay.UiScheduleTime> {
        val scheduleTimes = mutableListOf<UiScheduleDay.UiScheduleTime>()

        // Only the first open entry for this weekday is used. A closed or missing day gives an
        // empty list.
        val btl = schedule.firstOrNull {
            isSameDay(it, currentDay) && !it.isClosed
        }

        // Each working-hours range adds its slots in order, so a split day such as 09:00–13:00 and
        // 16:00–22:00 yields two runs of slots in one list.
        btl?.workingHours?.map { workingHour ->
            val startTime = getStartTime(currentDay, workingHour.startTime)
            val endTime = workingHour.endTime
            scheduleTimes.addAll(
                halfHourTimestamps(currentDay, startTime, endTime)
            )
        }

        return scheduleTimes
    }

    private fun getStartTime(currentDay: LocalDate, branchStartingHour: LocalTime): LocalTime {
        val now = Clock.System.now().toLocalDateTime(
            TimeZone.currentSystemDefault()
        )
        val today = Clock.System.now().toLocalDateTime(
            TimeZone.currentSystemDefault()
        ).date
        // Only for today, once the branch is already open, do slots start from the current time.
        val isCurrentDayEqualCurrentTime = currentDay == today && now.time > branchStartingHour
        return if (isCurrentDayEqualCurrentTime) LocalDateTime(
            year = now.year,
            month = now.month,
            dayOfMonth = now.dayOfMonth,
            hour = now.hour,
            minute = if (now.minute > 30) 30 else 0,
            second = 0,
            nanosecond = 0
        ).time
        else branchStartingHour
    }

    private fun halfHourTimestamps(
        atDate: LocalDate,
        from: LocalTime,
        to: LocalTime,
    ): Sequence<UiScheduleDay.UiScheduleTime> {
        // The counter is decremented as each slot is mapped and checked before it is kept, so at
        // most 47 slots are produced. It is shared across iterations of the sequence, which addAll
        // reads once.
        var remaining = 48
        return generateSequence(
            LocalDateTime(atDate, from).toInstant(TimeZone.currentSystemDefault()).plus(30.minutes)
        ) { it.plus(30.minutes) }
            .map {
                remaining--
                UiScheduleDay.UiScheduleTime(
                    time = it.toLocalDateTime(TimeZone.currentSystemDefault()).time,
                    fromToTime = "${
                        DateHelper(session.appLanguage).getFormattedTime(
                            it.toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                            "HH:mm",
                            "hh:mm a"
                        )
                    } - ${
                        DateHelper(session.appLanguage).getFormattedTime(
                            it.plus(30, DateTimeUnit.MINUTE)
                                .toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                            "HH:mm",
                            "hh:mm a"
                        )
                    }",
                    formattedTime = DateHelper(session.appLanguage).getFormattedTime(
                        it.toLocalDateTime(TimeZone.currentSystemDefault()).time.toString(),
                        "HH:mm",
                        "hh:mm a"
                    ),
                    isSelected = false
                )
            }
            .takeWhile { remaining > 0 && it.time <= to }
    }

    private fun isSameDay(branchDay: Cart.Branch.DaySchedule, day: LocalDate): Boolean {
        // Maps branch days (Sunday = 0) onto DayOfWeek ordinals (Monday = 0)
        return ((branchDay.day - 1).takeIf { it >= 0 } ?: 6) == day.dayOfWeek.ordinal
    }

    private fun getWallet() {
        // The loading flag is set before the request starts, so it is already on before the first
        // emission arrives.
        _createOrderState.update {
            _createOrderState.value.copy(
                walletLoading = true
            )
        }
        viewModelScope.launch {
            walletRepository.getUserWallet().collect(WalletCollector())
        }
    }

    private fun getAddressList() {
        _createOrderState.update {
            _createOrderState.value.copy(
                addressLoading = true
            )
        }
        viewModelScope.launch {
            addressRepository.getAddressList().collect(AddressListCollector())
        }
    }


    private fun loadPaymentConfigurations(selectLatestCard: Boolean = true) {
        _createOrderState.update {
            _createOrderState.value.copy(
                paymentConfigLoading = true
            )
        }
        viewModelScope.launch {
            paymentRepository.getPaymentConfigurations()
                .collect(PaymentConfigurationsCollector(selectLatestCard))
        }
    }


}
