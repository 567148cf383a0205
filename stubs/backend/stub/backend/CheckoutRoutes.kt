// Stub backend (stands in for the app's server): checkout of a cart (its amounts with the coupon,
// delivery fee, VAT and wallet), the coupon check, checkout validation and placing the order,
// which becomes an entry of section "orders" and empties that cart.
package stub.backend

import java.time.Instant
import kotlin.math.min
import kotlin.math.round
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** What the checkout, coupon and order calls carry (the fields the stand-in reads; v1 names capitalised, v2 partly not). */
@Serializable
class CheckoutBody(
    @SerialName("CartId") val cartIdV1: Long? = null,
    @SerialName("CouponCode") val couponCodeV1: String? = null,
    @SerialName("OrderType") val orderType: Int? = null,
    @SerialName("IsGiftOrder") val isGiftOrder: Boolean? = null,
    @SerialName("OrderAddress") val orderAddressV1: CheckoutAddress? = null,
    @SerialName("UseWalletBalance") val useWalletBalance: Boolean? = null,
    @SerialName("OrderNote") val notes: String? = null,
    @SerialName("Payment") val payment: CheckoutPayment? = null,
    @SerialName("OrderScheduledOn") val scheduledOn: String? = null,
    @SerialName("isGiftOrder") val isGiftOrderV2: Boolean? = null,
    @SerialName("useWalletBalance") val useWalletBalanceV2: Boolean? = null,
    @SerialName("PaymentType") val paymentTypeV2: Int? = null,
    @SerialName("PaymentCardId") val cardIdV2: String? = null,
) {
    val gift get() = isGiftOrder ?: isGiftOrderV2 ?: false
    val wallet get() = useWalletBalance ?: useWalletBalanceV2 ?: false
    val paymentType get() = payment?.paymentType ?: paymentTypeV2 ?: 1
}

/** The delivery address: a saved one (AddressId), or a point on the map with what it was geocoded to. */
@Serializable
class CheckoutAddress(
    @SerialName("Latitude") val latitudeV1: Double? = null,
    @SerialName("Longitude") val longitude: Double? = null,
    @SerialName("AddressId") val addressId: Int? = null,
    @SerialName("Name") val name: String? = null,
    @SerialName("Street") val street: String? = null,
    @SerialName("City") val city: String? = null,
    @SerialName("Country") val country: String? = null,
)

/** The payment method: 1 cash, 2 card, 3 Apple Pay, 4 Tamara, 5 Samsung Pay (all but cash pending until paid). */
@Serializable
class CheckoutPayment(@SerialName("PaymentType") val paymentType: Int? = null, @SerialName("SavedCardId") val savedCardId: String? = null)

private const val VAT = 0.15

private fun money(value: Double) = round(value * 100) / 100

/** A cart's amounts as the app reads them, with the coupon (when it applies) and the wallet. */
private class Amounts(val cartTotal: Double, val delivery: Double, val couponDiscount: Double, val deliveryDiscount: Double, val wallet: Double) {
    val total get() = money(cartTotal + delivery - couponDiscount - deliveryDiscount - wallet)
    val vat get() = money(total - total / (1 + VAT))
}

private fun Call.couponFor(user: User, code: String?, branch: Branch?): Coupon? =
    state.section<List<Coupon>>("coupons").firstOrNull {
        it.userId == user.id && it.code.equals(code?.trim(), ignoreCase = true) && Instant.parse(it.endDate) > Instant.now() &&
            (it.stores.isEmpty() || branch?.store?.id in it.stores)
    }

/** Whether the coupon applies to the cart (the user's, active, for this store, its minimum reached), with the message shown. */
private fun Call.couponAnswer(user: User, code: String?, branch: Branch?, amounts: Amounts): Pair<Boolean, String> {
    val coupon = couponFor(user, code, branch)
    val reached = coupon != null && amounts.cartTotal >= (coupon.minimumOrderAmount ?: 0.0)
    return reached to when {
        coupon == null -> "This coupon is not valid"
        !reached -> "This coupon needs an order of ${coupon.minimumOrderAmount}"
        else -> "Coupon applied"
    }
}

private fun Call.amounts(user: User, cart: Cart, couponCode: String?, useWallet: Boolean): Amounts {
    val products = state.section<List<Product>>("products")
    val branch = state.section<List<Branch>>("branches").firstOrNull { it.id == cart.branchId }
    val cartTotal = money(cart.items.sumOf { line -> (products.firstOrNull { it.integrationId == line.itemId }?.price ?: 0.0) * line.quantity })
    val delivery = branch?.deliveryFee ?: 0.0
    val coupon = couponFor(user, couponCode, branch)?.takeIf { cartTotal >= (it.minimumOrderAmount ?: 0.0) }
    fun off(base: Double) = coupon?.let { if (it.subType == 2) min(base * it.discount / 100, it.maximumDiscountAmount ?: Double.MAX_VALUE) else min(it.discount, base) } ?: 0.0
    val couponDiscount = if (coupon?.type == 1) money(off(cartTotal)) else 0.0
    val deliveryDiscount = if (coupon?.type == 3) money(off(delivery)) else 0.0
    val balance = state.section<List<Wallet>>("wallets").firstOrNull { it.userId == user.id }?.balance ?: 0.0
    val wallet = if (useWallet) money(min(balance, cartTotal + delivery - couponDiscount - deliveryDiscount)) else 0.0
    return Amounts(cartTotal, delivery, couponDiscount, deliveryDiscount, wallet)
}

private fun Amounts.json() = buildJsonObject {
    put("totalPrice", cartTotal)
    put("totalPriceWithoutVat", money(cartTotal / (1 + VAT)))
    put("totalPriceVat", money(cartTotal - cartTotal / (1 + VAT)))
    put("deliveryChargePrice", delivery)
    put("deliveryChargePriceWithoutVat", delivery - deliveryDiscount)
    put("originalDeliveryChargePrice", delivery)
    put("totalVat", vat)
    put("totalAmount", total)
    put("couponDiscountPrice", couponDiscount)
    put("deliveryDiscountPrice", deliveryDiscount)
    put("cashback", 0.0)
    put("walletDiscountPrice", wallet)
    put("tin", "300000000000003")
    put("canCheckoutWithBuyNowPayLater", false)
    put("isPrimeOrder", false)
}

/** The signed-in user's cart of the path, or a 404 answer. */
private inline fun Call.userCart(answer: (User, Cart) -> Reply): Reply = signedIn { user ->
    val cart = state.section<MutableList<Cart>>("carts").firstOrNull { it.id == pathParams["cartId"]?.toLongOrNull() && it.userId == user.id }
    if (cart == null) fail(404, "Cart not found") else answer(user, cart)
}

/** Why the cart can't be ordered now (closed store unless scheduled, a line sold out or gone), or null. */
private fun Call.checkoutRefusal(cart: Cart, scheduled: Boolean = false): String? {
    val products = state.section<List<Product>>("products")
    val branch = state.section<List<Branch>>("branches").firstOrNull { it.id == cart.branchId }
    return when {
        cart.items.isEmpty() -> "The cart is empty"
        branch?.isOpen != true && !scheduled -> "The store is closed now"
        cart.items.any { line -> products.firstOrNull { it.integrationId == line.itemId }.let { it == null || it.isSoldOut || it.quantity < line.quantity } } ->
            "Some products are not available"
        else -> null
    }
}

/** Places the order of [cart] (refused as the checkout is, and without a delivery address), empties the cart. */
private fun Call.placeOrder(user: User, request: CheckoutBody): Any {
    val cartId = request.cartIdV1 ?: return fail(400, "CartId is required")
    val carts = state.section<MutableList<Cart>>("carts")
    val cart = carts.firstOrNull { it.id == cartId && it.userId == user.id } ?: return fail(404, "Cart not found")
    checkoutRefusal(cart, request.scheduledOn != null)?.let { return fail(400, it) }
    val address = request.orderAddressV1
    if (addressMissing(request)) return fail(400, "Choose a delivery address")
    val amounts = amounts(user, cart, request.couponCodeV1, request.wallet)
    val orders = state.section<MutableList<Order>>("orders")
    val order = synchronized(orders) {
        Order((orders.maxOfOrNull { it.id } ?: 500) + 1, user.id, cart.branchId, statusId = 1, orderTypeId = request.orderType ?: 1,
            createdOn = Instant.now().toString(), totalPrice = amounts.cartTotal, totalAmount = amounts.total,
            items = cart.items.map { OrderLine(it.itemId, it.quantity) }, addressId = address?.addressId?.takeIf { it != 0 },
            address = address?.takeIf { it.addressId == null || it.addressId == 0 }, notes = request.notes,
            paymentTypeId = request.paymentType, paymentStatusId = if (request.paymentType != 1) 1 else null,
            cardId = request.payment?.savedCardId ?: request.cardIdV2).also { orders.add(it) }
    }
    carts.remove(cart)
    return order
}

/** A delivery (not pickup, not a gift) with no address: no point, nor a street to ship to. */
private fun addressMissing(request: CheckoutBody) =
    request.orderType != 2 && !request.gift && request.orderAddressV1?.latitudeV1 == null && request.orderAddressV1?.street.isNullOrBlank()

/** The cart's type as checkout v2 numbers it: 3 digital cards, 4 global shipping, else 1. */
private fun Call.cartType(cart: Cart, branch: Branch?): Int = when {
    cart.items.any { line -> state.section<List<Product>>("products").firstOrNull { it.integrationId == line.itemId }?.productType == -1 } -> 3
    branch != null && 5 in branch.orderTypes -> 4
    else -> 1
}

/** The days and times (UTC) a branch that takes scheduled orders can deliver in: its open hours, hourly, for the next 3 days. */
private fun schedulingTimes(branch: Branch) = buildJsonArray {
    if (2 !in branch.orderTypes) return@buildJsonArray
    val (open, close) = branch.hours.let { (from, to) -> java.time.LocalTime.parse(from) to java.time.LocalTime.parse(to) }
    val today = java.time.LocalDate.now(java.time.ZoneOffset.UTC)
    for (day in (1L..3L).map { today.plusDays(it) }) add(buildJsonObject {
        put("day", day.toString())
        putJsonArray("availableTimes") {
            generateSequence(open) { it.plusHours(1).takeIf { next -> next > it } }.takeWhile { it < close }.forEach { add(JsonPrimitive("${day}T$it:00")) }
        }
    })
}

val checkoutRoutes = listOf<Pair<String, Handler>>(
    // The purchase summary of a cart with the coupon and wallet asked for.
    "POST /mobile/carts/{cartId}/checkout" to {
        userCart { user, cart ->
            val request = body<CheckoutBody>()
            ok(amounts(user, cart, request.couponCodeV1, request.useWalletBalance == true).json())
        }
    },
    // Whether the coupon applies to this cart (the user's, active, for this store), with the summary.
    "POST /mobile/carts/{cartId}/coupon" to {
        userCart { user, cart ->
            val request = body<CheckoutBody>()
            val branch = state.section<List<Branch>>("branches").firstOrNull { it.id == cart.branchId }
            val amounts = amounts(user, cart, request.couponCodeV1, request.useWalletBalance == true)
            val (valid, message) = couponAnswer(user, request.couponCodeV1, branch, amounts)
            ok(buildJsonObject {
                put("isValidCoupon", valid)
                put("message", message)
                put("checkout", amounts.json())
            })
        }
    },
    // Checkout v2: the cart (lines, amounts, whether it can be ordered and why not), its store and the user's wallet.
    "POST /mobile/carts/{cartId}/checkout-validation" to {
        userCart { user, cart ->
            val request = body<CheckoutBody>()
            val branch = state.section<List<Branch>>("branches").firstOrNull { it.id == cart.branchId }
            val products = state.section<List<Product>>("products")
            val amounts = amounts(user, cart, request.couponCodeV1, request.wallet)
            // Issue types as the app reads them: 1 location, 2 time, 0 other.
            val issues = listOfNotNull(
                checkoutRefusal(cart, request.scheduledOn != null)?.let { (if (it == "The store is closed now") 2 else 0) to it },
                (1 to "Choose a delivery address").takeIf { addressMissing(request) },
            )
            ok(buildJsonObject {
                putJsonObject("Cart") {
                    put("canCheckout", issues.isEmpty())
                    put("cartType", cartType(cart, branch))
                    put("amounts", amounts.json())
                    put("isPrimeOrder", false)
                    request.couponCodeV1?.let { code ->
                        val (valid, message) = couponAnswer(user, code, branch, amounts)
                        put("isValidCoupon", valid)
                        put("couponMessage", message)
                    }
                    putJsonArray("validationIssues") { issues.forEach { (type, message) -> add(buildJsonObject { put("type", type); put("message", message) }) } }
                    putJsonArray("cartItems") {
                        for (line in cart.items) {
                            val product = products.firstOrNull { it.integrationId == line.itemId }
                            add(buildJsonObject {
                                put("id", line.id)
                                put("itemId", line.itemId)
                                put("quantity", line.quantity)
                                put("unitPrice", product?.price)
                                put("totalPrice", product?.let { money(it.price * line.quantity) })
                                put("status", if (product == null || product.isSoldOut || product.quantity < line.quantity) 2 else 1)
                                putJsonObject("product") {
                                    put("englishName", product?.englishName)
                                    put("arabicName", product?.arabicName)
                                    put("defaultImage", product?.defaultImage)
                                }
                            })
                        }
                    }
                }
                if (branch != null) putJsonObject("Store") {
                    put("id", branch.id)
                    put("name", branch.name)
                    put("storeId", branch.store.id)
                    put("storeName", branch.store.name)
                    put("logoUrl", branch.store.logoURL)
                    put("isOpen", branch.isOpen)
                    put("latitude", branch.latitude)
                    put("longitude", branch.longitude)
                    put("acceptsGiftOrders", 3 in branch.orderTypes)
                    put("tin", "300000000000003")
                    put("availableSchedulingTimes", schedulingTimes(branch))
                    putJsonArray("orderTypes") { branch.orderTypes.forEach { add(JsonPrimitive(it)) } }
                }
                putJsonObject("User") {
                    put("walletBalance", state.section<List<Wallet>>("wallets").firstOrNull { it.userId == user.id }?.balance ?: 0.0)
                }
            })
        }
    },
    // Places the order: the customer's order as the orders list shows it (OrdersRoutes' orderJson).
    "POST /mobile/orders" to {
        signedIn { user ->
            when (val placed = placeOrder(user, body<CheckoutBody>())) {
                is Order -> ok(orderJson(placed))
                else -> placed as Reply
            }
        }
    },
    // Checkout v2's place order: the new order's id.
    "POST /mobile/orders/create" to {
        signedIn { user ->
            when (val placed = placeOrder(user, body<CheckoutBody>())) {
                is Order -> ok(buildJsonObject { put("orderId", placed.id) })
                else -> placed as Reply
            }
        }
    },
)
