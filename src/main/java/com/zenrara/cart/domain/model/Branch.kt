/*
 * Models one store branch as an immutable serializable value: identity, rating, status flags and
 * fees, with nested lists of day schedules, order types and alternative branches. The nested types
 * are also serializable, so the whole tree encodes and decodes together.
 */
package com.zenrara.cart.domain.model

import com.zenrara.location.domain.model.Location
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

/**
 * Only location has a default, so it is the one property that decoded input may omit.
 */
@Serializable
data class Branch(
    val storeId: Long,
    val storeName: String,
    val branchId: Long,
    val branchName: String,
    val rating: Double,
    val numberOfRatings: Int,
    val imageUrl: String,
    val isOpen: Boolean,
    val isExpress: Boolean,
    val distance: Double,
    val isFavorite: Boolean,
    val shareUrl: String,
    val description: String,
    val categories: List<BranchCategory>,
    val options: List<OrderType>,
    val schedule: List<DaySchedule>,
    val location: Location? = null,
    val acceptsBuyNowPayLater: Boolean,
    val deliveryFee: Double,
    val isNearest: Boolean,
    val availableBranches: List<AvailableBranch>,
) {
    /**
     * A day can list several time ranges in workingHours besides its isClosed flag.
     */
    @Serializable
    data class DaySchedule(
        val day: Int,
        val dayString: String,
        val workingHours: List<WorkingHour>,
        val isClosed: Boolean,
    ) {
        @Serializable
        data class WorkingHour(
            val startTime: LocalTime,
            val endTime: LocalTime,
        )
    }

    /**
     * The type is written in full because the inner enum shares this class's simple name.
     */
    @Serializable
    data class OrderType(
        val name: String,
        val type: Branch.OrderType.OrderType,
    ) {
        /**
         * UNKNOWN uses -1, outside the 1 to 5 range of the others.
         */
        enum class OrderType(val identifier: Int) {
            NOW(1),
            SCHEDULED(2),
            GIFT(3),
            PICKUP(4),
            GLOBAL(5),
            UNKNOWN(-1),
        }
    }

    /**
     * deliveryFee is a String here, unlike Branch.deliveryFee.
     */
    @Serializable
    data class AvailableBranch(
        val branchId: Long,
        val branchName: String,
        val storeName: String,
        val imageUrl: String,
        val isOpen: Boolean,
        val distance: Double,
        val deliveryFee: String,
        val isScheduledEnabled: Boolean,
        val isNearest: Boolean,
        val isSelected: Boolean,
    )
}
