/*
 * Defines the shopping-cart domain model: the cart's total, checkout state, products and note, the
 * branch the order goes to, and whether the cart is retail or digital. Branch holds the order
 * options, the cash-on-delivery limits and a weekly schedule of working hours. The nested option,
 * COD and schedule types are kotlinx-serializable, but Cart and Branch carry no serialization
 * annotation.
 */
package com.zenrara.cart.domain.model

import com.zenrara.location.domain.model.Location
import kotlinx.datetime.LocalTime
import kotlinx.datetime.serializers.LocalTimeIso8601Serializer
import kotlinx.serialization.Serializable

data class Cart(
    val cartId: Long,
    val branch: Branch,
    val totalPrice: Double,
    val canCheckout: Boolean,
    val checkoutErrorMessage: String,
    val products: List<CartProduct>,
    val cartNote: String,
    val isCouponAvailable: Boolean,
    val isPrimeOrder: Boolean,
    val primeMinimumOrderAmount: Double,
    val cartType: CartType,
) {
    /**
     * Of all the constructor parameters, only location has a default, so it is the only one a
     * caller may leave out, and it becomes null.
     */
    data class Branch(
        val branchId: Long,
        val branchName: String,
        val storeId: String,
        val storeName: String,
        val imageUrl: String,
        val rating: Double,
        val numberOfRatings: Int,
        val isOpen: Boolean,
        val isExpress: Boolean,
        val isFavorite: Boolean,
        val shareUrl: String,
        val description: String,
        val options: List<OrderType>,
        val codSettings: CodSettings,
        val schedule: List<DaySchedule>,
        val location: Location? = null,
        val isAllowCODOrder: Boolean,
        val isAllowPickupOrder: Boolean,
        val isAllowGiftOrder: Boolean,
        val isAllowNowDeliveryOrder: Boolean,
        val isAllowScheduledOrder: Boolean,
        val acceptsBuyNowPayLater: Boolean,
    ) {
        @Serializable
        data class OrderType(
            val name: String,
            val type: OrderType,
        ) {
            /**
             * This enum has the same name as its enclosing class, so code outside the class must
             * write it as OrderType.OrderType.
             */
            enum class OrderType {
                NOW,
                SCHEDULED,
                GIFT,
                PICKUP,
                UNKNOWN,
            }
        }

        @Serializable
        data class CodSettings(
            val isEnabled: Boolean,
            val minOrderAmount: Double,
            val maxOrderAmount: Double,
        )

        @Serializable
        data class DaySchedule(
            val day: Int,
            val dayString: String,
            val workingHours: List<WorkingHour>,
            val isClosed: Boolean,
        ) {
            /**
             * Each time is written as an ISO-8601 time string through LocalTimeIso8601Serializer.
             */
            @Serializable
            data class WorkingHour(
                @Serializable(with = LocalTimeIso8601Serializer::class)
                val startTime: LocalTime,
                @Serializable(with = LocalTimeIso8601Serializer::class)
                val endTime: LocalTime,
            )
        }
    }

    /**
     * The identifier values are 1 and 3, but the ordinals are 0 and 1, so any mapping from a
     * number must match identifier and not ordinal.
     */
    enum class CartType(val identifier: Int) {
        Retail(1),
        Digital(3)
    }
}
