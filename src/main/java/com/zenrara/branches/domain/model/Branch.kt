/*
 * Defines the serializable domain models for a store branch. Branch holds ratings, fees, distance,
 * order options, a weekly schedule and sibling branches, and each nested type carries one part of
 * that data. All types are immutable data classes, and the companion builds a placeholder
 * instance.
 */
package com.zenrara.branches.domain.model

import com.zenrara.location.domain.model.Location
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

/**
 * Only location has a default, so when decoding with kotlinx.serialization every other property
 * must be present in the input.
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
    val availableBranches: List<AvailableBranch>
) {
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
        val isSelected: Boolean
    )

    /**
     * Pairs a display name with an enum constant; the enum is encoded by constant name, so
     * identifier does not appear in serialized output.
     */
    @Serializable
    data class OrderType(val name: String, val type: OrderType) {

        // Nested enum; its serializer is the plugin's simple enum serializer
        enum class OrderType(val identifier: Int) {
            NOW(1),
            SCHEDULED(2),
            GIFT(3),
            PICKUP(4),
            GLOBAL(5),
            UNKNOWN(-1)
        }
    }

    @Serializable
    data class DaySchedule(
        val day: Int,
        val dayString: String,
        val workingHours: List<WorkingHour>,
        val isClosed: Boolean,
    ) {
        /**
         * startTime and endTime use kotlinx-datetime's default LocalTime serializer, which reads
         * and writes ISO-8601 text.
         */
        @Serializable
        data class WorkingHour(
            val startTime: LocalTime,
            val endTime: LocalTime,
        )
    }

    /**
     * Double.MIN_VALUE is the smallest positive Double, so the placeholder distance and
     * deliveryFee are slightly above zero, not negative.
     */
    companion object {
        /** A branch with placeholder values, for mappers that fill in only what they know. */
        fun empty() = Branch(
            storeId = Long.MIN_VALUE, storeName = "-", branchId = Long.MIN_VALUE, branchName = "-",
            rating = 0.0, numberOfRatings = 0, imageUrl = "", isOpen = false, isExpress = false,
            distance = Double.MIN_VALUE, isFavorite = false, shareUrl = "", description = "-",
            categories = emptyList(), options = emptyList(), schedule = emptyList(),
            acceptsBuyNowPayLater = false, deliveryFee = Double.MIN_VALUE, isNearest = false,
            availableBranches = emptyList(),
        )
    }
}
