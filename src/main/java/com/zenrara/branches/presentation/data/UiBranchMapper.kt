/*
 * Turns a domain Branch into the UiBranchItem that the screens render. It localizes units, formats
 * prices and times, and derives per-day display flags for the weekly schedule. For each schedule
 * day, mapToUI calls getWorkingHoursString to build the hours text and isSameDay to find today.
 * From those two results it chooses which status label and decoration the day gets. The lazily
 * built session supplies the app language to every DateHelper, so all time formatting follows that
 * one setting.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.Branch
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.LanguageHelper
import com.pridarex.kmmcommons.utils.UiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class UiBranchMapper : UiMapper<Branch, UiBranchItem> {
    /**
     * Created on first use and reused for every later mapping by this instance; only its
     * appLanguage is read, once per formatted time.
     */
    private val session by lazy {
        SessionLocalImpl()
    }


    /**
     * Distances get a localized km suffix, and nested available branches get a localized SR suffix
     * on their raw fee, while the branch's own fee goes through CurrencyHelper. isGiftBranch is
     * true when any option has the GIFT order type, and isWishlistLoading always starts false.
     */
    override fun mapToUI(domain: Branch): UiBranchItem = UiBranchItem(
        id = domain.branchId,
        name = domain.branchName,
        storeId = domain.storeId,
        storeName = domain.storeName,
        description = domain.description,
        isOpen = domain.isOpen,
        isExpress = domain.isExpress,
        isFavorite = domain.isFavorite,
        imageUrl = domain.imageUrl,
        distance = "${domain.distance} ${
            LanguageHelper.getLocalizedValue(
                english = "km",
                arabic = "كم"
            )
        }",
        shareUrl = domain.shareUrl,
        options = domain.options,
        schedule = domain.schedule.map { daySchedule ->
            val workingHoursString = getWorkingHoursString(daySchedule.workingHours)
            // Today is read from the system clock in the device's default time zone, separately
            // for each schedule entry.
            val isSameDay = isSameDay(
                branchDay = daySchedule,
                day = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            )
            // A day is highlighted when it is today, or when it is marked closed yet still lists
            // hours. Traced through the two label flags below, the open label shows only for today
            // while the branch is open. The closed label shows for today while the branch is
            // closed, or for another day that is marked closed and has hours.
            val isSelectedScheduled = (isSameDay || (daySchedule.isClosed && workingHoursString.isNotEmpty()))

            // A dayString of "-" falls back to the numeric day, so day 3 shows "3".
            UiBranchItem.UiDaySchedule(
                day = daySchedule.day,
                dayString = daySchedule.dayString.takeIf { it != "-" } ?: daySchedule.day.toString(),
                workingHours = daySchedule.workingHours.map {
                    UiBranchItem.UiDaySchedule.UiWorkingHour(
                        startTime = DateHelper(session.appLanguage).getFormattedTime(
                            time = it.startTime.toString(),
                            fromFormat = "HH:mm",
                            toFormat = "hh:mm a"
                        ),
                        endTime = DateHelper(session.appLanguage).getFormattedTime(
                            time = it.endTime.toString(),
                            fromFormat = "HH:mm",
                            toFormat = "hh:mm a"
                        )
                    )
                },
                workingHoursString = workingHoursString,
                shouldDecorateDayBox = isSameDay,
                isOpen = domain.isOpen,
                showDayOpenStatusLabel = isSelectedScheduled && (isSameDay && domain.isOpen || (!isSameDay && !daySchedule.isClosed)),
                showDayClosedStatusLabel = isSelectedScheduled && (!isSameDay || !domain.isOpen) && (isSameDay || daySchedule.isClosed),
                showWorkingHours = workingHoursString.isNotEmpty()
            )
        },
        isWishlistLoading = false,
        acceptsBuyNowPayLater = domain.acceptsBuyNowPayLater,
        deliveryFee = CurrencyHelper.formatPrice(domain.deliveryFee),
        isNearest = domain.isNearest,
        isGiftBranch = domain.options.any { it.type == Branch.OrderType.OrderType.GIFT },
        availableBranches = domain.availableBranches.map { item ->
            UiBranchItem.UiAvailableBranch(
                branchId = item.branchId,
                branchName = item.branchName,
                storeName = item.storeName,
                imageUrl = item.imageUrl,
                isOpen = item.isOpen,
                distance = "${item.distance} ${
                    LanguageHelper.getLocalizedValue(
                        english = "km",
                        arabic = "كم"
                    )
                }",
                deliveryFee = "${item.deliveryFee} ${
                    LanguageHelper.getLocalizedValue(
                        english = "SR",
                        arabic = "ر.س"
                    )
                }",
                isScheduledEnabled = item.isScheduledEnabled,
                isNearest = item.isNearest,
                isSelected = item.isSelected
            )
        }
    )

    /**
     * Builds one "start - end" line per range and joins the lines with newlines, with no trailing
     * break. An empty list yields "", which hides the hours and blocks the closed-day highlight in
     * mapToUI.
     */
    private fun getWorkingHoursString(
        workingHours: List<Branch.DaySchedule.WorkingHour>
    ): String {
        var formattedTime = ""
        workingHours.forEach { workingHour ->
            val startTime = DateHelper(session.appLanguage).getFormattedTime(
                time = workingHour.startTime.toString(),
                fromFormat = "HH:mm",
                toFormat = "hh:mm a"
            )
            val endTime = DateHelper(session.appLanguage).getFormattedTime(
                time = workingHour.endTime.toString(),
                fromFormat = "HH:mm",
                toFormat = "hh:mm a"
            )
            formattedTime = when {
                // The first range gets no leading newline, so two ranges give "start1 - end1" and
                // "start2 - end2" on separate lines.
                formattedTime.isEmpty() -> "$formattedTime$startTime - $endTime"
                else -> "$formattedTime\n$startTime - $endTime"
            }
        }
        return formattedTime
    }


    private fun isSameDay(
        branchDay: Branch.DaySchedule,
        day: LocalDate
    ): Boolean {
        // Shifts the backend day down by one and wraps negatives to 6, to line up with DayOfWeek
        // ordinals where MONDAY is 0 and SUNDAY is 6. Backend 0 becomes -1 and then 6 (Sunday),
        // backend 1 becomes 0 (Monday), and backend 7 also becomes 6.
        var backendDayOfWeek = branchDay.day.minus(1)
        if (backendDayOfWeek < 0) backendDayOfWeek = 6
        return backendDayOfWeek == day.dayOfWeek.ordinal
    }


}
