// Stub backend (stands in for the app's server): the home tab's CMS sections, nearby branches,
// industries, wish list and the customer's orders.
package stub.backend

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "branches": the stores' branches with their position. */
@Serializable
class Branch(
    val id: Long,
    val name: String,
    val englishName: String = name,
    val arabicName: String = name,
    val latitude: Double,
    val longitude: Double,
    val isOpen: Boolean = true,
    val isExpress: Boolean = false,
    val store: Store,
    // Store pages and the Stores tab (BranchesRoutes): order types (1 now, 2 scheduled, 3 gift,
    // 4 pickup, 5 global), the industries (ids of section "industries") the store sells in, its
    // description, delivery fee and opening hours ("HH:mm-HH:mm", every day).
    val orderTypes: List<Int> = listOf(1),
    val industries: List<Long> = emptyList(),
    val description: String = "",
    val deliveryFee: Double = 0.0,
    val openHours: String = "08:00-23:00",
) {
    /** Its opening and closing times, from [openHours] (a single time stands for both). */
    val hours get() = openHours.split('-').let { parts -> parts[0] to parts.getOrElse(1) { parts[0] } }
}

@Serializable
class Store(val id: Long, val name: String, val englishName: String = name, val arabicName: String = name, val logoURL: String? = null)

/** Section "products": what branches sell, by integration id. */
@Serializable
class Product(
    val integrationId: String,
    val branchId: Long,
    val englishName: String,
    val arabicName: String = englishName,
    val price: Double,
    val defaultImage: String? = null,
    val isSoldOut: Boolean = false,
    val quantity: Int = 0,
    // Store pages and product details (BranchesRoutes): the industry (category) it is listed
    // under, its description, images, type (1 physical, -1 a digital card), and its variants and
    // variant options as the app reads them.
    val industryId: Long? = null,
    val englishDescription: String = "",
    val arabicDescription: String = englishDescription,
    val images: List<String> = emptyList(),
    val productType: Int = 1,
    val maxQuantity: Int = 10,
    val variants: JsonArray = JsonArray(emptyList()),
    val variantOptions: JsonArray = JsonArray(emptyList()),
)

/**
 * Section "cms": the home sections. A product section lists its products, a banner section its
 * banners (sent as given); branch and product sections keep only what lies within withinKm of the
 * point asked about, when set.
 */
@Serializable
class Cms(val sections: List<CmsSection> = emptyList())

@Serializable
class CmsSection(
    val id: Int,
    val sectionsType: Int,
    val name: String,
    val description: String = "",
    val showingSectionTitle: Boolean = true,
    val showingSectionDescription: Boolean = false,
    val withinKm: Double? = null,
    val products: List<String> = emptyList(),
    val banners: JsonArray = JsonArray(emptyList()),
)

/** Section "wishlists": a user's saved product (type 1) or store (type 2) at a branch. */
@Serializable
class WishlistEntry(val userId: Long, val itemId: String, val branchId: Long, val type: Int)

/** Section "orders": the customers' orders; statusId as the app numbers order states. */
@Serializable
class Order(
    val id: Long,
    val userId: Long,
    val branchId: Long,
    var statusId: Int,
    val orderTypeId: Int = 1,
    val createdOn: String,
    val updatedOn: String = createdOn,
    val totalPrice: Double,
    val totalAmount: Double = totalPrice,
    // The orders area (OrdersRoutes): lines, the delivery address (of "addresses"), the driver (of
    // "drivers"), notes, a gift's recipient, payment (type 1 cash, 2 card; status null paid, 1
    // pending), and a cancellation's or rejection's reason.
    val items: List<OrderLine> = emptyList(),
    val addressId: Int? = null,
    // A delivery to a point on the map (CheckoutRoutes), not to a saved address.
    val address: CheckoutAddress? = null,
    val driverId: String? = null,
    val notes: String? = null,
    val gift: OrderGift? = null,
    var paymentTypeId: Int = 1,
    val paymentStatusId: Int? = null,
    var cardId: String? = null,
    var cancelReason: Int? = null,
    var cancelNote: String? = null,
    var rejectionType: Int? = null,
    var busyForMinutes: Int? = null,
)

/** Great-circle distance in km, to one decimal. */
fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val r = Math.toRadians(1.0)
    val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).pow(2)
    return round(2 * 6371.0 * asin(sqrt(a)) * 10) / 10
}

private fun Call.point(): Pair<Double, Double>? =
    query["latitude"]?.toDoubleOrNull()?.let { lat -> query["longitude"]?.toDoubleOrNull()?.let { lat to it } }

private fun Call.distanceTo(branch: Branch): Double? =
    point()?.let { (lat, lon) -> distanceKm(lat, lon, branch.latitude, branch.longitude) }

private fun Call.branchJson(branch: Branch): JsonObject = buildJsonObject {
    put("id", branch.id)
    put("name", branch.name)
    put("englishName", branch.englishName)
    put("arabicName", branch.arabicName)
    put("distance", distanceTo(branch))
    put("isOpen", branch.isOpen)
    put("isExpress", branch.isExpress)
    put("latitude", branch.latitude)
    put("longitude", branch.longitude)
    put("store", buildJsonObject {
        put("id", branch.store.id)
        put("name", branch.store.name)
        put("englishName", branch.store.englishName)
        put("arabicName", branch.store.arabicName)
        put("logoURL", branch.store.logoURL)
    })
}

private fun productJson(product: Product, branch: Branch?): JsonObject = buildJsonObject {
    put("integrationId", product.integrationId)
    put("branchId", product.branchId)
    put("name", product.englishName)
    put("englishName", product.englishName)
    put("arabicName", product.arabicName)
    put("price", product.price)
    put("originalPrice", product.price)
    put("defaultImage", product.defaultImage)
    put("isSoldOut", product.isSoldOut)
    put("quantity", product.quantity)
    put("isHaveValidDiscount", false)
    put("storeName", branch?.store?.name)
    put("storeEnglishName", branch?.store?.englishName)
    put("storeArabicName", branch?.store?.arabicName)
}

/** The page of [items] that the request's page (from 1) and pageCount ask for. */
private fun <T> Call.page(items: List<T>): List<T> {
    val size = query["pageCount"]?.toIntOrNull() ?: return items
    val page = query["page"]?.toIntOrNull() ?: 1
    return items.drop((page - 1) * size).take(size)
}

private val productSections = setOf(1, 4, -2)
private val branchSections = setOf(2, 3, -1)
private val singleBannerSections = setOf(-3)

val homeRoutes = listOf<Pair<String, Handler>>(
    "GET /mobile/cms/explore" to {
        val branches = state.section<List<Branch>>("branches")
        val products = state.section<List<Product>>("products")
        fun near(branch: Branch, withinKm: Double?) = withinKm == null || (distanceTo(branch) ?: Double.MAX_VALUE) <= withinKm
        ok(JsonArray(state.section<Cms>("cms").sections.map { section ->
            val content: JsonElement = when (section.sectionsType) {
                in productSections -> JsonArray(section.products.mapNotNull { id ->
                    val product = products.firstOrNull { it.integrationId == id } ?: return@mapNotNull null
                    val branch = branches.firstOrNull { it.id == product.branchId }
                    if (branch != null && !near(branch, section.withinKm)) null else productJson(product, branch)
                })
                in branchSections -> JsonArray(branches.filter { near(it, section.withinKm) }
                    .sortedBy { distanceTo(it) ?: 0.0 }.map { branchJson(it) })
                in singleBannerSections -> section.banners.firstOrNull() ?: JsonObject(emptyMap())
                else -> section.banners
            }
            buildJsonObject {
                put("id", section.id)
                put("sectionsType", section.sectionsType)
                put("name", section.name)
                put("description", section.description)
                put("showingSectionTitle", section.showingSectionTitle)
                put("showingSectionDescription", section.showingSectionDescription)
                put("content", content.toString())
            }
        }))
    },
    "GET /core/branches/nearby" to {
        // q (the search's text) keeps the branches whose branch or store name holds it.
        val q = query["q"]?.takeIf { it.isNotBlank() }
        val branches = state.section<List<Branch>>("branches").sortedBy { distanceTo(it) ?: 0.0 }
            .filter { q == null || it.name.contains(q, ignoreCase = true) || it.store.name.contains(q, ignoreCase = true) }
        ok(JsonArray(page(branches).map { branchJson(it) }))
    },
    "GET /catalog/industries" to {
        ok(JsonArray(state.section<List<JsonObject>>("industries")))
    },
    "GET /mobile/wishlists" to {
        signedIn { user ->
            val branches = state.section<List<Branch>>("branches")
            val products = state.section<List<Product>>("products")
            val entries = state.section<MutableList<WishlistEntry>>("wishlists").filter { it.userId == user.id }
            ok(JsonArray(page(entries).mapIndexed { index, entry ->
                val branch = branches.firstOrNull { it.id == entry.branchId }
                buildJsonObject {
                    put("id", index + 1)
                    put("itemId", entry.itemId)
                    put("branchId", entry.branchId)
                    put("type", entry.type)
                    put("typeString", if (entry.type == 1) "Product" else "Store")
                    if (branch != null) put("branch", branchJson(branch))
                    products.firstOrNull { entry.type == 1 && it.integrationId == entry.itemId }
                        ?.let { put("product", productJson(it, branch)) }
                }
            }))
        }
    },
    "POST /users/wishlists/items/add-or-delete" to {
        signedIn { user ->
            val request = body<JsonObject>()
            val itemId = (request["item_id"] as? JsonPrimitive)?.content
            val branchId = (request["branch_id"] as? JsonPrimitive)?.content?.toLongOrNull()
            val type = (request["type"] as? JsonPrimitive)?.content?.toIntOrNull() ?: 1
            if (itemId == null || branchId == null) return@signedIn fail(400, "item_id and branch_id are required")
            val entries = state.section<MutableList<WishlistEntry>>("wishlists")
            synchronized(entries) {
                val existing = entries.firstOrNull { it.userId == user.id && it.itemId == itemId && it.branchId == branchId }
                if (existing != null) entries.remove(existing) else entries.add(WishlistEntry(user.id, itemId, branchId, type))
                ok(buildJsonArray {
                    entries.filter { it.userId == user.id }.forEach { entry ->
                        add(buildJsonObject {
                            put("item_id", entry.itemId)
                            put("branch_id", entry.branchId)
                            put("type", entry.type)
                            put("type_str", if (entry.type == 1) "Product" else "Store")
                        })
                    }
                })
            }
        }
    },
    "GET /mobile/customer-orders" to {
        signedIn { user ->
            // orderFilterType 1: the active orders (new to out for delivery), 2: the past ones.
            val filter = query["orderFilterType"]?.toIntOrNull()
            val orders = state.section<MutableList<Order>>("orders").filter { it.userId == user.id }
                .filter { filter == null || (it.statusId in 1..4) == (filter == 1) }
                .sortedByDescending { it.createdOn }
            ok(JsonArray(page(orders).map { orderJson(it) }))
        }
    },
)
