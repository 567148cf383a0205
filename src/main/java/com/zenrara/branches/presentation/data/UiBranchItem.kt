/*
 * Immutable, display-ready model of one branch, nesting its daily schedules and a list of
 * alternative branches. Distance and delivery fee are carried as preformatted strings, while order
 * options reuse the domain Branch.OrderType. As data classes, instances compare by value and are
 * changed only through copy.
 */
package com.zenrara.branches.presentation.data

import com.zenrara.branches.domain.model.Branch

/**
 * isWishlistLoading is view state kept beside branch data, so toggling it means copying the whole
 * item.
 */
data class UiBranchItem(
    val id: Long,
    val name: String,
    val storeId: Long,
    val storeName: String,
    val description: String,
    val imageUrl: String,
    val distance: String,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val isFavorite: Boolean,
    val shareUrl: String,
    val options: List<Branch.OrderType>,
    val schedule: List<UiDaySchedule>,
    val isWishlistLoading: Boolean,
    val acceptsBuyNowPayLater: Boolean,
    val deliveryFee: String,
    val isNearest: Boolean,
    val isGiftBranch: Boolean,
    val availableBranches: List<UiAvailableBranch>,
) {
    /**
     * One day's entry: day keeps a numeric value beside its text in dayString, and the show flags
     * pick which labels and hours are rendered.
     */
    data class UiDaySchedule(
        val day: Int,
        val dayString: String,
        val workingHours: List<UiWorkingHour>,
        val workingHoursString: String,
        val shouldDecorateDayBox: Boolean,
        val isOpen: Boolean,
        val showDayOpenStatusLabel: Boolean,
        val showDayClosedStatusLabel: Boolean,
        val showWorkingHours: Boolean,
    ) {
        /**
         * Times stay preformatted text, so no time arithmetic happens here.
         */
        data class UiWorkingHour(
            val startTime: String,
            val endTime: String,
        )
    }

    /**
     * One alternative branch entry, with isSelected marking the chosen one.
     */
    data class UiAvailableBranch(
        val branchId: Long,
        val branchName: String,
        val storeName: String,
        val imageUrl: String,
        val isOpen: Boolean,
        val distance: String,
        val deliveryFee: String,
        val isScheduledEnabled: Boolean,
        val isNearest: Boolean,
        val isSelected: Boolean,
    )
}
