/*
 * Applies a cart response to the create-order state. On error it sets either an authentication
 * prompt or a general error and stops loading. On success it copies the products and branch
 * details into state and builds a delivery schedule of up to ten days, starting today. The success
 * path runs in a fixed order: first state update, schedule built day by day, empty days dropped,
 * second state update, first remaining day passed to setDate, then isDataValid and getUserCoupons.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.cart.domain.model.Cart
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.location.domain.model.Location
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

internal class CartDetailsCollector<T>(
    val viewModel: CreateOrderViewModel
) : FlowCollector<ResponseResource<Cart>> {

    override suspend fun emit(value: ResponseResource<Cart>) {
        when (value) {
            is ResponseResource.Error -> viewModel._createOrderState.update {
                viewModel._createOrderState.value.copy(
                    authException = when (value.error) {
                        is AuthenticationException -> AuthenticationException(
                            message = value.error.message,
                            positiveAction = {
                                viewModel.dismissError()
                            },
                            negativeAction = {
                                viewModel.dismissError()
                            })

                        else -> null
                    },
                    error = when (value.error is AuthenticationException) {
                        true -> null
                        false -> UiError(
                            errorMessage = value.error.message ?: "",
                            positiveAction = {
                                viewModel.dismissError()
                            },
                            negativeAction = {
                                viewModel.dismissError()
                            }
                        )
                    },
                    isLoading = false,
                    )
            }

            is ResponseResource.Success -> {
                // Each new cart resets isScheduled, scheduleTimeString and isCouponCorrect, so an
                // earlier schedule or coupon choice does not carry over.
                viewModel._createOrderState.update {
                    viewModel._createOrderState.value.copy(
                        cartProductItems = value.data.products.map {
                            viewModel.uiCartProductMapper.mapToUI(it)
                        },
                        branchLocation = if (value.data.branch.location != null) Location(
                            latitude = value.data.branch.location!!.latitude,
                            longitude = value.data.branch.location!!.longitude
                        ) else null,
                        isScheduledAvailable = value.data.branch.isAllowScheduledOrder,
                        isScheduled = false,
                        isNowAvailable = value.data.branch.isOpen,
                        scheduleTimeString = null,
                        isCouponCorrect = false,
                        branchId = value.data.branch.branchId,
                        branchName = value.data.branch.branchName,
                        storeName = value.data.branch.storeName,
                        storeImageUrl = value.data.branch.imageUrl,
                        isBranchOpened = value.data.branch.isOpen,
                        acceptsBuyNowPayLater = value.data.branch.acceptsBuyNowPayLater,
                        isLoading = false,
                    )
                }

                //set delivery day times
                val schedule = arrayListOf<UiScheduleDay>()
                // Only the date part of the current instant in the device's default time zone is
                // kept, so the schedule starts on the local calendar day.
                var startDate =
                    Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

                // Today is the first entry. Its three labels come from reformatting the ISO date
                // string through SERVER_DATE_FORMAT into "EEE, MMM dd", "EEE" and "MMM dd", using
                // the session's app language. Its times come from getAvailableDayTimes against the
                // branch schedule.
                schedule.add(
                    UiScheduleDay(
                        day = startDate,
                        dayDateString = DateHelper(viewModel.session.appLanguage).getFormattedDate(
                            startDate.toString(),
                            DateHelper(viewModel.session.appLanguage).SERVER_DATE_FORMAT,
                            "EEE, MMM dd"
                        ),
                        dayString = DateHelper(viewModel.session.appLanguage).getFormattedDate(
                            startDate.toString(),
                            DateHelper(viewModel.session.appLanguage).SERVER_DATE_FORMAT,
                            "EEE"
                        ),
                        dateString = DateHelper(viewModel.session.appLanguage).getFormattedDate(
                            startDate.toString(),
                            DateHelper(viewModel.session.appLanguage).SERVER_DATE_FORMAT,
                            "MMM dd"
                        ),
                        availableTimes =
                        viewModel.getAvailableDayTimes(currentDay = startDate, schedule = value.data.branch.schedule),
                        isSelected = false
                    )
                )
                // Nine more days follow today, giving ten candidates. For example, if today is the
                // 1st, the days run through the 10th.
                repeat(9) {
                    // The date is advanced before each add, so no day is repeated and today is not
                    // added twice.
                    startDate = startDate.plus(DateTimeUnit.DayBased(1))
                    schedule.add(
                        UiScheduleDay(day = startDate,
                            dayDateString = DateHelper(viewModel.session.appLanguage).getFormattedDate(
                                startDate.toString(),
                                DateHelper(viewModel.session.appLanguage).SERVER_DATE_FORMAT,
                                "EEE, MMM dd"
                            ),
                            dayString = DateHelper(viewModel.session.appLanguage).getFormattedDate(
                                startDate.toString(),
                                DateHelper(viewModel.session.appLanguage).SERVER_DATE_FORMAT,
                                "EEE"
                            ),
                            dateString = DateHelper(viewModel.session.appLanguage).getFormattedDate(
                                startDate.toString(),
                                DateHelper(viewModel.session.appLanguage).SERVER_DATE_FORMAT,
                                "MMM dd"
                            ),
                            availableTimes = viewModel.getAvailableDayTimes(
                                currentDay = startDate,
                                schedule = value.data.branch.schedule
                            ),

                            isSelected = false
                        )
                    )
                }
                // Days with no available times are dropped. The final list can hold fewer than ten
                // days, or none.
                schedule.removeAll {
                    it.availableTimes.isEmpty()
                }

                // This second update overrides the isNowAvailable value set above. It now needs
                // both isAllowNowDeliveryOrder and isOpen, so an open branch without now-delivery
                // gives false.
                viewModel._createOrderState.update {
                    viewModel._createOrderState.value.copy(
                        scheduleDays = schedule,
                        isNowAvailable = value.data.branch.isAllowNowDeliveryOrder && value.data.branch.isOpen,
                        isScheduled = false,
                        scheduleTimeString = null,
                    )
                }

                // If every day was removed, setDate is not called and no date is chosen.
                schedule.firstOrNull()?.let {
                    viewModel.setDate(it)
                }

                // Validation runs after the state and date are set. Coupons are then requested for
                // the branch's storeId, converted to Long.
                viewModel.isDataValid()
                viewModel.getUserCoupons(value.data.branch.storeId.toLong())
            }
        }
    }

}
