// Stub backend (stands in for the app's server): a customer's orders (details, cancel, reorder,
// payment method, driver tracking), gift recipients, and the merchant's orders.
package stub.backend

import kotlin.math.round
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One line of an order: a product of the order's branch; a digital card's line carries its code. */
@Serializable
class OrderLine(
    val itemId: String,
    val quantity: Int,
    val redeemableCode: String? = null,
    val redeemablePin: String? = null,
    val redeemableUrl: String? = null,
    val redeemableCodeImage: String? = null,
    val redeemableCodeExpiryDate: String? = null,
    val redemptionInstructions: String? = null,
)

/** A gift order's recipient: the link's token, what the sender gave, and what the recipient answered (status 0 new, 1 accepted, 2 rejected). */
@Serializable
class OrderGift(
    val token: String,
    val senderName: String,
    var recipientName: String? = null,
    var mobileNo: String? = null,
    val message: String? = null,
    var status: Int = 0,
    var scheduledOn: String? = null,
    var address: GiftAddress? = null,
)

@Serializable
class GiftAddress(
    @SerialName("Name") val name: String? = null,
    @SerialName("Details") val details: String? = null,
    @SerialName("Street") val street: String? = null,
    @SerialName("City") val city: String? = null,
    @SerialName("Province") val province: String? = null,
    @SerialName("Country") val country: String? = null,
    @SerialName("ZipCode") val zipCode: String? = null,
    @SerialName("Latitude") val latitude: Double? = null,
    @SerialName("Longitude") val longitude: Double? = null,
)

/** Section "drivers": the drivers and where each is now. */
@Serializable
class Driver(val id: String, val name: String, val mobile: String, val latitude: Double, val longitude: Double)

/** Section "giftSchedule": the days and times a gift's branch can deliver. */
@Serializable
class GiftDay(val day: String, val availableTimes: List<String>)

@Serializable
class CancelRequest(@SerialName("Reason") val reason: Int? = null, @SerialName("Note") val note: String? = null)

@Serializable
class ReorderRequest(val orderId: Long? = null)

@Serializable
class PaymentMethodRequest(@SerialName("PaymentType") val paymentType: Int? = null, @SerialName("CardId") val cardId: String? = null)

@Serializable
class GiftAnswer(
    @SerialName("GiftAcceptanceStatus") val status: Int? = null,
    @SerialName("RecipientMobileNo") val mobileNo: String? = null,
    @SerialName("RecipientName") val name: String? = null,
    @SerialName("OrderScheduledOn") val scheduledOn: String? = null,
    @SerialName("OrderAddress") val address: GiftAddress? = null,
)

@Serializable
class StatusUpdate(
    @SerialName("NewOrderStatusId") val statusId: Int? = null,
    @SerialName("OrderRejection") val rejection: Rejection? = null,
) {
    @Serializable
    class Rejection(
        @SerialName("BusyForMintues") val busyForMinutes: Int? = null,
        @SerialName("OutOfStockOrderItemsIds") val itemIds: List<Int?>? = null,
        @SerialName("RejectionType") val type: Int? = null,
    )
}

private fun money(value: Double) = round(value * 100) / 100

private fun Call.orders() = state.section<MutableList<Order>>("orders")

private fun Call.branch(id: Long) = state.section<List<Branch>>("branches").firstOrNull { it.id == id }

private fun Call.product(id: String) = state.section<List<Product>>("products").firstOrNull { it.integrationId == id }

private fun Call.driver(id: String?) = state.section<List<Driver>>("drivers").firstOrNull { it.id == id }

/** Statuses 1 new, 2 accepted, 3 ready and 4 out for delivery are active; the rest are past. */
private val activeStatuses = 1..4

/** The order as the app reads it (list and details): branch and store, lines priced from products, address, driver, gift, payment. */
fun Call.orderJson(order: Order): JsonObject {
    val branch = branch(order.branchId)
    val lines = order.items.mapIndexed { index, line -> Triple(index + 1, line, product(line.itemId)) }
    val address = state.section<List<Address>>("addresses").firstOrNull { it.id == order.addressId }
    val driver = driver(order.driverId)
    val card = state.section<PaymentData>("payment").cards.firstOrNull { it.id == order.cardId }
    return buildJsonObject {
        put("id", order.id)
        put("createdOn", order.createdOn)
        put("updatedOn", order.updatedOn)
        put("branchId", order.branchId)
        put("storeId", branch?.store?.id)
        put("orderStatusId", order.statusId)
        put("orderTypeId", order.orderTypeId)
        put("totalPrice", order.totalPrice)
        put("totalPriceWithoutVat", order.totalPrice)
        put("totalVat", money(order.totalAmount - order.totalPrice))
        put("totalAmount", order.totalAmount)
        put("deliveryChargePrice", 0.0)
        put("deliveryChargePriceWithoutVat", 0.0)
        put("deliveryChargePriceVat", 0.0)
        put("originalDeliveryChargePrice", 0.0)
        put("notes", order.notes)
        put("mobileNo", state.section<List<User>>("users").firstOrNull { it.id == order.userId }?.phone)
        put("canCancelOrder", order.statusId == 1)
        put("canTrackOrder", order.statusId == 4 && driver != null)
        put("canReorder", order.statusId !in activeStatuses && lines.isNotEmpty())
        put("isGiftOrder", order.gift != null)
        put("paymentTypeId", order.paymentTypeId)
        put("paymentStatusId", order.paymentStatusId)
        put("canChangePaymentMethod", order.statusId in activeStatuses && order.paymentStatusId != null)
        if (card != null) put("paymentCard", buildJsonObject {
            put("id", card.id); put("last4", card.last4); put("expiryYear", card.expiryYear)
            put("expiryMonth", card.expiryMonth); put("scheme", card.scheme)
        })
        if (order.rejectionType != null) put("orderRejection", buildJsonObject {
            put("rejectionType", order.rejectionType)
            put("busyForMinutes", order.busyForMinutes)
        })
        if (branch != null) put("orderCustomerBranchResponseDto", buildJsonObject {
            put("id", branch.id)
            put("name", branch.name)
            put("englishName", branch.englishName)
            put("arabicName", branch.arabicName)
            put("latitude", branch.latitude)
            put("longitude", branch.longitude)
            put("orderCustomerStoreResponseDto", buildJsonObject {
                put("id", branch.store.id)
                put("name", branch.store.name)
                put("englishName", branch.store.englishName)
                put("arabicName", branch.store.arabicName)
                put("logoUrl", branch.store.logoURL)
            })
        })
        put("orderCustomerProductItemDtos", buildJsonArray {
            lines.forEach { (id, line, product) ->
                add(buildJsonObject {
                    put("id", id)
                    put("itemId", line.itemId)
                    put("quantity", line.quantity)
                    put("unitPrice", product?.price)
                    put("totalPrice", product?.let { money(it.price * line.quantity) })
                    put("redeemableCode", line.redeemableCode)
                    put("redeemablePin", line.redeemablePin)
                    put("redeemableUrl", line.redeemableUrl)
                    put("redeemableCodeImage", line.redeemableCodeImage)
                    put("redeemableCodeExpiryDate", line.redeemableCodeExpiryDate)
                    put("redemptionInstructions", line.redemptionInstructions)
                    if (product != null) put("product", buildJsonObject {
                        put("englishName", product.englishName)
                        put("arabicName", product.arabicName)
                        put("englishDescription", product.englishDescription)
                        put("arabicDescription", product.arabicDescription)
                        put("defaultImage", product.defaultImage)
                    })
                })
            }
        })
        if (address != null) put("orderCustomerAddressDto", buildJsonObject {
            put("addressId", address.id); put("name", address.name); put("details", address.details)
            put("type", address.type); put("street", address.street); put("zipCode", address.zipCode)
            put("city", address.city); put("province", address.province); put("country", address.country)
            put("latitude", address.latitude); put("longitude", address.longitude)
        }) else order.address?.let { point -> put("orderCustomerAddressDto", buildJsonObject {
            put("name", point.name); put("street", point.street); put("city", point.city); put("country", point.country)
            put("latitude", point.latitudeV1); put("longitude", point.longitude)
        }) }
        if (driver != null) put("driverInfo", buildJsonObject {
            put("driverId", driver.id); put("driverName", driver.name); put("driverMobile", driver.mobile)
        })
        order.gift?.let { gift ->
            put("giftRecipientInfo", buildJsonObject {
                put("name", gift.recipientName); put("mobileNo", gift.mobileNo); put("message", gift.message)
                put("senderName", gift.senderName); put("giftAcceptanceStatus", gift.status)
                put("shareUrl", "pik-customer://gift-recipient?token=${gift.token}")
            })
        }
    }
}

/** A merchant's order as the merchant app reads it (snake_case). */
/** Every field of a merchant's order; the app requires each to be present, null when unknown. */
private val merchantOrderFields = listOf(
    "id", "auto_accept_after_mintues", "auto_dispatch_after_mintues", "auto_dispatch_before_mintues_for_scheduled_orders",
    "auto_pickup_canceled_after_mintues", "branch", "created_on", "full_name", "gift_reciever", "is_gift_order",
    "is_scheduled_order", "last_payment", "order_actions", "order_addresses", "order_dispaches", "order_items",
    "order_scheduled_on", "order_status", "order_type", "timoutIntervalInMintues", "totalPrice", "totalPriceVat",
    "totalPriceWithoutVat", "deliveryChargePrice", "deliveryChargePriceVat", "deliveryChargePriceWithoutVat",
    "total_vat", "total_amount", "delivery_discount_price", "cashback_price", "wallet_discount_price", "tin", "notes",
)

private fun Call.merchantOrderJson(order: Order): JsonObject = merchantOrderFields.associateWith { JsonNull }.let { nulls ->
    JsonObject(nulls + merchantOrderValues(order))
}

private fun Call.merchantOrderValues(order: Order): JsonObject {
    val branch = branch(order.branchId)
    val customer = state.section<List<Profile>>("profiles").firstOrNull { it.userId == order.userId }
    val address = state.section<List<Address>>("addresses").firstOrNull { it.id == order.addressId }
    val driver = driver(order.driverId)
    fun named(id: Int, name: String) = buildJsonObject { put("id", id); put("name", name); put("englishName", name); put("arabicName", name) }
    return buildJsonObject {
        put("id", order.id)
        put("created_on", order.createdOn)
        put("full_name", customer?.fullName)
        put("is_gift_order", order.gift != null)
        put("is_scheduled_order", false)
        put("order_scheduled_on", null as String?)
        put("order_status", named(order.statusId, "status ${order.statusId}"))
        put("order_type", named(order.orderTypeId, "type ${order.orderTypeId}"))
        put("totalPrice", order.totalAmount)
        put("totalPriceWithoutVat", order.totalPrice)
        put("totalPriceVat", money(order.totalAmount - order.totalPrice))
        put("total_amount", order.totalAmount)
        put("notes", order.notes)
        if (branch != null) put("branch", buildJsonObject {
            put("id", branch.id.toString()); put("name", branch.name)
            put("store", buildJsonObject { put("id", branch.store.id.toString()); put("name", branch.store.name) })
        })
        put("order_items", buildJsonArray {
            order.items.forEachIndexed { index, line ->
                val product = product(line.itemId)
                add(buildJsonObject {
                    put("id", index + 1)
                    put("itemId", line.itemId)
                    put("quantity", line.quantity)
                    put("unitPrice", product?.price)
                    if (product != null) put("product", buildJsonObject {
                        put("englishName", product.englishName); put("arabicName", product.arabicName)
                        put("price", product.price); put("productIntegrationId", product.integrationId)
                    })
                })
            }
        })
        put("order_addresses", buildJsonArray {
            if (address != null) add(buildJsonObject {
                put("addressId", address.id); put("name", address.name); put("details", address.details); put("street", address.street)
                put("city", address.city); put("latitude", address.latitude); put("longitude", address.longitude)
            })
        })
        put("order_dispaches", buildJsonArray {
            if (driver != null) add(buildJsonObject {
                put("driverId", driver.id); put("driverName", driver.name); put("driverMobile", driver.mobile)
            })
        })
    }
}

/** The merchant's branches' orders, or null for a user who is no merchant. */
private fun Call.merchantOrders(userId: Long): List<Order>? {
    val merchant = state.section<List<Merchant>>("merchants").firstOrNull { it.userId == userId } ?: return null
    return orders().filter { merchant.hasAllBranches || it.branchId.toString() in merchant.branches }
}

private fun <T> Call.paged(items: List<T>): List<T> {
    val size = query["pageCount"]?.toIntOrNull() ?: return items
    val page = query["page"]?.toIntOrNull() ?: 1
    return items.drop((page - 1) * size).take(size)
}

val ordersRoutes: List<Pair<String, Handler>> = listOf(
    "GET /mobile/orders/{id}/details" to {
        signedIn { user ->
            val order = orders().firstOrNull { it.id.toString() == pathParams["id"] && it.userId == user.id }
            if (order == null) fail(404, "No such order") else ok(orderJson(order))
        }
    },
    "PUT /mobile/orders/{id}/cancel-with-reason" to {
        signedIn { user ->
            val order = orders().firstOrNull { it.id.toString() == pathParams["id"] && it.userId == user.id }
            val request = body<CancelRequest>()
            when {
                order == null -> fail(404, "No such order")
                order.statusId != 1 -> fail(400, "The store has already accepted this order")
                request.reason == null -> fail(400, "Choose a reason")
                else -> {
                    order.statusId = 8
                    order.cancelReason = request.reason
                    order.cancelNote = request.note
                    ok(JsonObject(emptyMap()))
                }
            }
        }
    },
    "POST /orders/reorder" to {
        signedIn { user ->
            val order = orders().firstOrNull { it.id == body<ReorderRequest>().orderId && it.userId == user.id }
            val sold = order?.items.orEmpty().filter { line -> product(line.itemId)?.let { !it.isSoldOut } == true }
            if (order == null) fail(404, "No such order")
            else if (sold.isEmpty()) fail(400, "None of these products is sold now")
            else {
                val carts = state.section<MutableList<Cart>>("carts")
                val cart = carts.firstOrNull { it.userId == user.id && it.branchId == order.branchId }
                    ?: Cart((carts.maxOfOrNull { it.id } ?: 0) + 1, user.id, order.branchId).also { carts += it }
                sold.forEach { line ->
                    val existing = cart.items.firstOrNull { it.itemId == line.itemId }
                    if (existing != null) existing.quantity += line.quantity
                    else cart.items += CartLine((cart.items.maxOfOrNull { it.id } ?: 0) + 1, line.itemId, quantity = line.quantity)
                }
                ok(JsonObject(emptyMap()))
            }
        }
    },
    "PUT /mobile/orders/{id}/payment-method" to {
        signedIn { user ->
            val order = orders().firstOrNull { it.id.toString() == pathParams["id"] && it.userId == user.id }
            val request = body<PaymentMethodRequest>()
            val cards = state.section<PaymentData>("payment").cards.filter { it.userId == user.id }
            when {
                order == null -> fail(404, "No such order")
                request.paymentType == 2 && cards.none { it.id == request.cardId } -> fail(400, "Choose one of your cards")
                else -> {
                    order.paymentTypeId = request.paymentType ?: order.paymentTypeId
                    order.cardId = request.cardId
                    ok(orderJson(order))
                }
            }
        }
    },
    "GET /driver-tracking/{driverId}" to {
        signedIn {
            val driver = driver(pathParams["driverId"])
            if (driver == null) fail(404, "No such driver")
            else ok(buildJsonObject {
                put("data", buildJsonArray { add(buildJsonObject { put("latitude", driver.latitude); put("longitude", driver.longitude) }) })
            })
        }
    },
    "GET /mobile/orders/gift/{token}" to {
        val order = orders().firstOrNull { it.gift?.token == pathParams["token"] }
        val gift = order?.gift
        if (gift == null) fail(404, "This gift link is not valid")
        else ok(buildJsonObject {
            put("OrderGift", buildJsonObject {
                put("senderName", gift.senderName)
                put("giftAcceptanceStatus", gift.status)
                put("isAddressProvided", gift.address != null)
                put("isScheduledOnProvided", gift.scheduledOn != null)
                put("branchId", order.branchId)
                put("recipientMobileNo", gift.mobileNo)
                put("recipientName", gift.recipientName)
                put("message", gift.message)
            })
            put("BranchAvailableSchedulingTimes", buildJsonArray {
                state.section<List<GiftDay>>("giftSchedule").forEach { day ->
                    add(buildJsonObject {
                        put("day", day.day)
                        put("availableTimes", JsonArray(day.availableTimes.map { kotlinx.serialization.json.JsonPrimitive(it) }))
                    })
                }
            })
        })
    },
    "POST /mobile/orders/gift/{token}" to {
        val gift = orders().firstOrNull { it.gift?.token == pathParams["token"] }?.gift
        val answer = body<GiftAnswer>()
        when {
            gift == null -> fail(404, "This gift link is not valid")
            gift.status != 0 -> fail(400, "This gift was already answered")
            answer.status == 2 -> { gift.status = 2; ok(JsonObject(emptyMap())) }
            answer.status != 1 -> fail(400, "Accept or reject the gift")
            answer.name.isNullOrBlank() || answer.mobileNo.isNullOrBlank() -> fail(400, "Your name and phone number are required")
            answer.address == null && gift.address == null -> fail(400, "Choose where to receive the gift")
            else -> {
                gift.status = 1
                gift.recipientName = answer.name
                gift.mobileNo = answer.mobileNo
                gift.scheduledOn = answer.scheduledOn ?: gift.scheduledOn
                gift.address = answer.address ?: gift.address
                ok(JsonObject(emptyMap()))
            }
        }
    },
    "GET /mobile/merchant/v2/orders" to {
        signedIn { user ->
            val all = merchantOrders(user.id)
            if (all == null) fail(403, "Not a merchant")
            else {
                // A status filter asks for the live orders of that status; none, the history (orders past ready).
                val status = query["OrderStatusId"]?.toIntOrNull()
                val listed = all.filter { if (status != null) it.statusId == status else it.statusId > 3 }
                    .sortedByDescending { it.createdOn }
                ok(buildJsonObject {
                    put("counts", buildJsonArray {
                        (1..3).forEach { id ->
                            add(buildJsonObject { put("statusId", id); put("count", all.count { it.statusId == id }) })
                        }
                    })
                    put("orders", JsonArray(paged(listed).map { merchantOrderJson(it) }))
                })
            }
        }
    },
    "GET /mobile/merchant/v2/orders/{id}" to {
        signedIn { user ->
            val order = merchantOrders(user.id)?.firstOrNull { it.id.toString() == pathParams["id"] }
            if (order == null) fail(404, "No such order") else ok(merchantOrderJson(order))
        }
    },
    "PUT /mobile/merchant/orders/{id}" to {
        signedIn { user ->
            val order = merchantOrders(user.id)?.firstOrNull { it.id.toString() == pathParams["id"] }
            val update = body<StatusUpdate>()
            val rejection = update.rejection
            when {
                order == null -> fail(404, "No such order")
                update.statusId == 2 && order.statusId != 1 -> fail(400, "Only a new order can be accepted")
                update.statusId == 3 && order.statusId != 2 -> fail(400, "Only an accepted order can be made ready")
                update.statusId == 7 && order.statusId != 1 -> fail(400, "Only a new order can be rejected")
                update.statusId == 7 && rejection?.type !in 1..3 -> fail(400, "Give a reason")
                update.statusId == 7 && rejection?.type == 2 && (rejection.busyForMinutes ?: 0) <= 0 -> fail(400, "Say how long the store is busy")
                update.statusId == 7 && rejection?.type == 3 && rejection.itemIds.isNullOrEmpty() -> fail(400, "Choose the products out of stock")
                update.statusId !in setOf(2, 3, 7) -> fail(400, "Unknown status")
                else -> {
                    order.statusId = update.statusId!!
                    if (update.statusId == 7) {
                        order.rejectionType = rejection?.type
                        order.busyForMinutes = rejection?.busyForMinutes
                    }
                    ok(merchantOrderJson(order))
                }
            }
        }
    },
)
