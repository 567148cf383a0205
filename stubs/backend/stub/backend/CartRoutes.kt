// Stub backend (stands in for the app's server): carts, and the products looked up by id.
package stub.backend

import kotlin.math.round
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "carts": one cart per user and store, with its lines (products of that branch). */
@Serializable
class Cart(val id: Long = 0, val userId: Long, val branchId: Long, val items: MutableList<CartLine> = mutableListOf())

/** One product in a cart: its line id, the product's integration id and how many. */
@Serializable
class CartLine(val id: Long, val itemId: String, val variantId: String? = null, var quantity: Int)

/** Section "cartSettings": the order amount from which a prime member's delivery is free. */
@Serializable
class CartSettings(val primeMinimumOrderAmount: Double? = null)

/** What POST /mobile/carts carries: the line's new quantity (0 removes it). */
@Serializable
class AddToCart(val itemId: String? = null, val variantId: String? = null, val branchId: String? = null, val quantity: Int? = null)

@Serializable
class ProductsByIds(val productsIds: List<String>? = null)

private fun Call.carts() = state.section<MutableList<Cart>>("carts")

private fun Call.product(id: String) = state.section<List<Product>>("products").firstOrNull { it.integrationId == id }

private fun money(value: Double) = round(value * 100) / 100

/** The cart as the app reads it: lines priced from the products, totals, and whether it can be checked out. */
private fun Call.cartJson(cart: Cart, userId: Long): JsonObject {
    val branch = state.section<List<Branch>>("branches").firstOrNull { it.id == cart.branchId }
    val prime = state.section<Prime>("prime").let { it.enabled && userId in it.subscribers }
    val lines = cart.items.map { line -> line to product(line.itemId) }
    // Status as the app numbers it: 1 available, 2 out of stock, 3 no longer sold.
    fun status(line: CartLine, product: Product?) = when {
        product == null -> 3
        product.isSoldOut || product.quantity < line.quantity -> 2
        else -> 1
    }
    val total = money(lines.sumOf { (line, product) -> (product?.price ?: 0.0) * line.quantity })
    val unavailable = lines.any { (line, product) -> status(line, product) != 1 }
    return buildJsonObject {
        put("id", cart.id)
        put("total_price", total)
        put("can_checkout", branch?.isOpen == true && !unavailable && lines.isNotEmpty())
        put("checkout_error_message", when {
            branch?.isOpen != true -> "The store is closed now"
            unavailable -> "Some products are not available"
            else -> null
        })
        put("is_prime_order", prime)
        put("prime_minimum_order_amount", state.section<CartSettings>("cartSettings").primeMinimumOrderAmount)
        put("cart_type", 1)
        put("cartItems", buildJsonArray {
            for ((line, product) in lines) add(buildJsonObject {
                put("id", line.id)
                put("itemId", line.itemId)
                put("variantId", line.variantId)
                put("quantity", line.quantity)
                put("unitPrice", product?.price)
                put("totalPrice", product?.let { money(it.price * line.quantity) })
                put("itemName", product?.englishName)
                put("defaultImage", product?.defaultImage)
                put("cartItemStatus", buildJsonObject {
                    val id = status(line, product)
                    put("id", id)
                    put("englishName", listOf("Available", "Out of stock", "No longer sold")[id - 1])
                })
            })
        })
        if (branch != null) put("branch", buildJsonObject {
            put("id", branch.id)
            put("name", branch.name)
            put("latitude", branch.latitude)
            put("longitude", branch.longitude)
            put("isOpen", branch.isOpen)
            put("isExpress", branch.isExpress)
            // The order types the checkout offers (1 now, 2 scheduled, 3 gift, 4 pickup) and the days it schedules in.
            put("isAllowNowDeliveryOrder", 1 in branch.orderTypes)
            put("isAllowScheduledOrder", 2 in branch.orderTypes)
            put("isAllowGiftOrder", 3 in branch.orderTypes)
            put("isAllowPickupOrder", 4 in branch.orderTypes)
            put("orderTypes", orderTypesJson(branch))
            put("schedules", schedulesJson(branch))
            put("store", buildJsonObject {
                put("id", branch.store.id.toString())
                put("name", branch.store.name)
                put("logoUrl", branch.store.logoURL)
            })
        })
    }
}

/** The signed-in user's cart [id], or a 404 answer. */
private inline fun Call.ownCart(answer: (User, Cart) -> Reply): Reply = signedIn { user ->
    val cart = carts().firstOrNull { it.id == pathParams["cartId"]?.toLongOrNull() && it.userId == user.id }
    if (cart == null) fail(404, "Cart not found") else answer(user, cart)
}

val cartRoutes = listOf<Pair<String, Handler>>(
    "GET /mobile/carts/count" to {
        signedIn { user ->
            ok(buildJsonObject { put("cartsCount", carts().count { it.userId == user.id }) })
        }
    },
    // The user's carts, in the order they were made, pageCount a page.
    "GET /mobile/carts" to {
        signedIn { user ->
            val page = query["page"]?.toIntOrNull() ?: 1
            val pageCount = query["pageCount"]?.toIntOrNull() ?: 5
            if (page < 1 || pageCount < 1) return@signedIn fail(400, "page and pageCount start at 1")
            val mine = carts().filter { it.userId == user.id }.sortedBy { it.id }
            ok(buildJsonArray { mine.drop((page - 1) * pageCount).take(pageCount).forEach { add(cartJson(it, user.id)) } })
        }
    },
    "GET /mobile/carts/{cartId}" to { ownCart { user, cart -> ok(cartJson(cart, user.id)) } },
    // Sets a product's quantity in the user's cart for its branch (a new cart when there is none).
    "POST /mobile/carts" to {
        signedIn { user ->
            val request = body<AddToCart>()
            val itemId = request.itemId ?: return@signedIn fail(400, "itemId is required")
            val quantity = request.quantity ?: return@signedIn fail(400, "quantity is required")
            val product = product(itemId)
            val branchId = request.branchId?.toLongOrNull()
            when {
                product == null || product.branchId != branchId -> return@signedIn fail(404, "This product is not sold here")
                quantity < 0 -> return@signedIn fail(400, "The quantity can't be negative")
                quantity > 0 && product.isSoldOut -> return@signedIn fail(400, "${product.englishName} is sold out")
                quantity > product.quantity -> return@signedIn fail(400, "Only ${product.quantity} of ${product.englishName} left")
            }
            val carts = carts()
            val cart = carts.firstOrNull { it.userId == user.id && it.branchId == branchId }
                ?: Cart((carts.maxOfOrNull { it.id } ?: 0) + 1, user.id, branchId!!).also { carts.add(it) }
            val line = cart.items.firstOrNull { it.itemId == itemId && it.variantId == request.variantId }
            when {
                quantity == 0 -> cart.items.remove(line)
                line != null -> line.quantity = quantity
                else -> cart.items.add(CartLine((carts.flatMap { it.items }.maxOfOrNull { it.id } ?: 0) + 1, itemId, request.variantId, quantity))
            }
            if (cart.items.isEmpty()) carts.remove(cart)
            ok(cartJson(cart, user.id))
        }
    },
    // Removes one line; a cart left with none is removed too (and answered with no lines).
    "DELETE /mobile/carts/{cartId}/items/{cartItemId}" to {
        ownCart { user, cart ->
            val removed = cart.items.removeIf { it.id == pathParams["cartItemId"]?.toLongOrNull() }
            if (!removed) return@ownCart fail(404, "This product is not in the cart")
            if (cart.items.isEmpty()) carts().remove(cart)
            ok(cartJson(cart, user.id))
        }
    },
    "DELETE /mobile/carts/{cartId}" to {
        ownCart { _, cart ->
            carts().remove(cart)
            ok(buildJsonObject {})
        }
    },
    // The products still sold, in the order asked, with their branch and store.
    "POST /catalog/products/all/by-ids" to {
        val ids = body<ProductsByIds>().productsIds ?: return@to fail(400, "productsIds is required")
        val branches = state.section<List<Branch>>("branches")
        ok(buildJsonArray {
            for (product in ids.mapNotNull { product(it) }) add(buildJsonObject {
                val branch = branches.firstOrNull { it.id == product.branchId }
                put("integrationId", product.integrationId)
                put("branchId", product.branchId)
                put("englishName", product.englishName)
                put("arabicName", product.arabicName)
                put("price", product.price)
                put("quantity", product.quantity)
                put("isSoldOut", product.isSoldOut)
                put("defaultImage", product.defaultImage)
                if (branch != null) {
                    put("branch", buildJsonObject { put("id", branch.id); put("name", branch.name); put("isOpen", branch.isOpen) })
                    put("store", buildJsonObject { put("id", branch.store.id); put("name", branch.store.name); put("logoUrl", branch.store.logoURL) })
                }
            })
        })
    },
)
