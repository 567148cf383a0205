/*
 * Holds the data a checkout works from as immutable values: the branch being ordered from, the
 * user, and the cart with its amounts. Nothing here computes or validates; every type is a data
 * class or enum, so equality, copy and toString follow Kotlin's data class rules. Nested types
 * group fields by owner, from branch and cart down to each product's discount and status.
 */
package com.zenrara.orders.domain.model.customer

import com.zenrara.location.domain.model.Location
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * All three parts are required, so a value can only be built once branch, user and cart are all
 * known.
 */
data class CheckoutDetailsV2(
    val branch: Branch,
    val user: User,
    val cart: CartDetails,
) {
    /**
     * availableSlots maps each date to its bookable date-times; location is the only defaulted
     * field, so callers may omit it and get null.
     */
    data class Branch(
        val storeId: Long,
        val storeName: String,
        val branchId: Long,
        val branchName: String,
        val imageUrl: String,
        val isOpen: Boolean,
        val availableSlots: Map<LocalDate, List<LocalDateTime>>,
        val location: Location? = null,
        val acceptsBuyNowPayLater: Boolean,
        val options: List<OrderType>,
        val hasGiftWrapping: Boolean,
        val giftWrappingFee: Double,
    ) {
        /**
         * Only this nested type is marked for kotlinx.serialization.
         */
        @Serializable
        data class OrderType(
            val name: String,
            val type: OrderType
        ) {
            /**
             * Declared inside the class of the same name, so outside code names it
             * OrderType.OrderType.
             */
            enum class OrderType {
                NOW,
                SCHEDULED,
                GIFT,
                PICKUP,
                GLOBAL_SHIPPING,
                UNKNOWN,
            }
        }
    }

    /**
     * canCheckout and checkoutErrorMessage are separate fields, and nothing here ties one to the
     * other.
     */
    data class CartDetails(
        val canCheckout: Boolean,
        val checkoutErrorMessage: String,
        val validationIssues: List<ValidationIssue>,
        val products: List<Product>,
        val cartNote: String,
        val isPrimeOrder: Boolean,
        val primeMinimumOrderAmount: Double,
        val canCheckoutWithBuyNowPayLater: Boolean,
        val buyNowPayLaterMessage: String,
        val isValidCoupon: Boolean,
        val couponMessage: String,
        val amounts: Amounts,
        val cartType: CartType,
    ) {
        /**
         * Every money field is a Double, so sums carry floating-point rounding.
         * primeMinimumOrderAmount also appears on CartDetails, and nothing keeps the two equal.
         */
        data class Amounts(
            val totalPrice: Double,
            val totalPriceVat: Double,
            val totalPriceWithoutVat: Double,
            val deliveryChargePrice: Double,
            val deliveryChargePriceVat: Double,
            val deliveryChargePriceWithoutVat: Double,
            val originalDeliveryChargePrice: Double,
            val totalVat: Double,
            val totalAmount: Double,
            val couponDiscountPrice: Double,
            val deliveryDiscountPrice: Double,
            val cashback: Double,
            val walletDiscountPrice: Double,
            val tin: String,
            val previousDebt: Double,
            val primeMinimumOrderAmount: Double,
        )

        /**
         * variantId is the only nullable field; variantName is a list, not one string.
         */
        data class Product(
            val id: Long,
            val integrationId: String,
            val variantId: String?,
            val name: String,
            val variantName: List<String>,
            val productPrice: Double,
            val totalPrice: Double,
            val quantity: Int,
            val maxQuantity: Int,
            val imageUrl: String,
            val branchId: Long,
            val discount: Discount,
            val cartItemStatus: CartItemStatus
        ) {
            /**
             * Holds one status name in English and Arabic beside a numeric id and the enum value.
             */
            data class CartItemStatus(
                val id: Int,
                val nameEnglish: String,
                val nameArabic: String,
                val status: ProductStatus
            ) {
                enum class ProductStatus {
                    AVAILABLE,
                    OUT_OF_STOCK,
                    DELETED,
                    HIDDEN,
                }
            }

            data class Discount(
                val isDiscount: Boolean,
                val discountType: DiscountType,
                val discountLabelEnglish: String,
                val discountLabelArabic: String,
                val discountTextEnglish: String,
                val discountTextArabic: String,
                val originalPrice: Double,
                val totalOriginalPrice: Double,
            ) {
                enum class DiscountType {
                    FIXED,
                    PERCENTAGE,
                }
            }
        }
    }

    /**
     * Identifiers 1, 3 and 4 are not contiguous, so mapping a number to a constant must match on
     * identifier, not ordinal: Digital's ordinal is 1 but its identifier is 3.
     */
    enum class CartType(val identifier: Int) {
        Retail(1),
        Digital(3),
        GlobalDelivery(4),
    }

    /**
     * Separate from the cart's isPrimeOrder flag; nothing here keeps isPrime and that flag in
     * step.
     */
    data class User(
        val isPrime: Boolean,
        val walletBalance: Double
    )
}
