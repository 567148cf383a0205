// Stub backend (stands in for the app's server): the Stores tab, store pages, product details,
// digital cards, the store's cart count.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The body of POST /mobile/branches. */
@Serializable
private class BranchesRequest(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val searchText: String = "",
    val page: Int = 1,
    val industryId: Long? = null,
    val orderTypeId: Int? = null,
)

private const val BRANCHES_PAGE = 100
private val orderTypeNames = mapOf(1 to "Now", 2 to "Scheduled", 3 to "Gift", 4 to "Pickup", 5 to "Global")

private fun Call.industry(id: Long): JsonObject? =
    state.section<List<JsonObject>>("industries").firstOrNull { (it["id"] as? JsonPrimitive)?.content == id.toString() }

private fun Call.branch(id: Long?): Branch? = state.section<List<Branch>>("branches").firstOrNull { it.id == id }

private fun Call.isFavorite(itemId: String, branchId: Long, type: Int): Boolean = user?.let { user ->
    state.section<MutableList<WishlistEntry>>("wishlists").any { it.userId == user.id && it.itemId == itemId && it.branchId == branchId && it.type == type }
} ?: false

private fun Call.distance(branch: Branch, latitude: Double?, longitude: Double?): Double? =
    if (latitude != null && longitude != null) distanceKm(latitude, longitude, branch.latitude, branch.longitude) else null

private fun Call.product(product: Product, withDetails: Boolean = false): JsonObject = buildJsonObject {
    val branch = branch(product.branchId)
    put("integrationId", product.integrationId)
    put("branchId", product.branchId)
    if (branch != null) {
        put("branch", buildJsonObject {
            put("id", branch.id)
            put("name", branch.name)
            put("isOpen", branch.isOpen)
            put("isExpress", branch.isExpress)
        })
        put("store", buildJsonObject {
            put("id", branch.store.id)
            put("name", branch.store.name)
            put("logoUrl", branch.store.logoURL)
        })
    }
    put("englishName", product.englishName)
    put("arabicName", product.arabicName)
    put("englishDescription", product.englishDescription)
    put("arabicDescription", product.arabicDescription)
    put("price", product.price)
    put("originalPrice", product.price)
    put("quantity", product.quantity)
    put("maxQuantity", product.maxQuantity)
    put("isSoldOut", product.isSoldOut)
    put("defaultImage", product.defaultImage)
    put("images", buildJsonArray { (listOfNotNull(product.defaultImage) + product.images).distinct().forEach { add(buildJsonObject { put("url", it); put("integrationId", it) }) } })
    put("productType", product.productType)
    product.industryId?.let { id -> industry(id)?.let { put("industry", it) } }
    put("shareUrl", "")
    if (withDetails) {
        put("variants", product.variants)
        put("variantOptions", product.variantOptions)
        put("similarProducts", JsonArray(state.section<List<Product>>("products")
            .filter { it.branchId == product.branchId && it.industryId == product.industryId && it.integrationId != product.integrationId }
            .map { product(it) }))
    }
}

val branchesRoutes = listOf<Pair<String, Handler>>(
    "POST /mobile/branches" to {
        val request = body<BranchesRequest>()
        val branches = state.section<List<Branch>>("branches")
            .filter { branch ->
                request.searchText.isBlank() || branch.name.contains(request.searchText, ignoreCase = true) ||
                    branch.store.name.contains(request.searchText, ignoreCase = true)
            }
            .filter { request.industryId == null || request.industryId in it.industries }
            .filter { request.orderTypeId == null || request.orderTypeId in it.orderTypes }
            .sortedBy { distance(it, request.latitude, request.longitude) ?: 0.0 }
        ok(JsonArray(branches.drop((request.page - 1) * BRANCHES_PAGE).take(BRANCHES_PAGE).map { branch ->
            buildJsonObject {
                put("id", branch.id)
                put("name", branch.name)
                put("distance", distance(branch, request.latitude, request.longitude))
                put("isOpen", branch.isOpen)
                put("isExpress", branch.isExpress)
                put("orderTypes", buildJsonArray { branch.orderTypes.forEach { add(it) } })
                put("store", buildJsonObject {
                    put("id", branch.store.id)
                    put("name", branch.store.name)
                    put("logoURL", branch.store.logoURL)
                    put("industries", JsonArray(branch.industries.mapNotNull { industry(it) }))
                })
            }
        }))
    },
    "GET /mobile/branches/{branchId}" to {
        val branch = branch(pathParams["branchId"]?.toLongOrNull())
        if (branch == null) fail(404, "No such store") else {
        val latitude = query["latitude"]?.toDoubleOrNull()
        val longitude = query["longitude"]?.toDoubleOrNull()
        val products = state.section<List<Product>>("products").filter { it.branchId == branch.id }
        ok(buildJsonObject {
            put("BranchDetails", buildJsonObject {
                put("id", branch.id)
                put("name", branch.name)
                put("isOpen", branch.isOpen)
                put("isExpress", branch.isExpress)
                put("latitude", branch.latitude)
                put("longitude", branch.longitude)
                put("distance", distance(branch, latitude, longitude))
                put("deliveryFee", branch.deliveryFee)
                put("store", buildJsonObject {
                    put("id", branch.store.id)
                    put("name", branch.store.name)
                    put("logoUrl", branch.store.logoURL)
                    put("description", branch.description)
                })
                put("orderTypes", orderTypesJson(branch))
                put("schedules", schedulesJson(branch))
                // The store's other branches, nearest first.
                put("availableBranches", JsonArray(state.section<List<Branch>>("branches")
                    .filter { it.store.id == branch.store.id }
                    .sortedBy { distance(it, latitude, longitude) ?: 0.0 }
                    .map { other ->
                        buildJsonObject {
                            put("id", other.id)
                            put("name", other.name)
                            put("isOpen", other.isOpen)
                            put("distance", distance(other, latitude, longitude))
                            put("deliveryFee", other.deliveryFee.toString())
                            put("acceptsScheduledOrders", 2 in other.orderTypes)
                            put("isSelected", other.id == branch.id)
                        }
                    }))
            })
            put("BranchIndustries", JsonArray(products.mapNotNull { it.industryId }.distinct().mapNotNull { industry(it) }))
            put("IsFavoriteBranch", isFavorite(branch.store.id.toString(), branch.id, 2))
        })
        }
    },
    "GET /catalog/menu/branches/{branchId}/products" to {
        val branchId = pathParams["branchId"]?.toLongOrNull()
        val industryId = query["industryId"]?.toLongOrNull()
        val search = query["search"].orEmpty()
        val size = query["pageCount"]?.toIntOrNull() ?: 100
        val page = query["page"]?.toIntOrNull() ?: 1
        val products = state.section<List<Product>>("products")
            .filter { it.branchId == branchId && it.productType == 1 }
            .filter { industryId == null || it.industryId == industryId }
            .filter { search.isBlank() || it.englishName.contains(search, ignoreCase = true) || it.arabicName.contains(search) }
        ok(JsonArray(products.drop((page - 1) * size).take(size).map { product(it) }))
    },
    "GET /mobile/branches/{branchId}/products/{productId}" to {
        val product = state.section<List<Product>>("products")
            .firstOrNull { it.integrationId == pathParams["productId"] && it.branchId.toString() == pathParams["branchId"] }
        if (product == null) fail(404, "No such product") else ok(product(product, withDetails = true))
    },
    // The store's cart button: the signed-in user's cart at this branch (id 0 and no lines when there is none).
    "GET /carts/branches/{branchId}" to {
        signedIn { user ->
            val cart = state.section<MutableList<Cart>>("carts")
                .firstOrNull { it.userId == user.id && it.branchId.toString() == pathParams["branchId"] }
            ok(buildJsonObject {
                put("id", cart?.id ?: 0)
                put("numberOfUniqueItems", cart?.items?.size ?: 0)
                put("cartItems", JsonArray(cart?.items.orEmpty().map { line ->
                    buildJsonObject { put("itemId", line.itemId); put("variantId", line.variantId); put("quantity", line.quantity) }
                }))
            })
        }
    },
    "GET /mobile/digital-cards/products" to {
        ok(JsonArray(state.section<List<Product>>("products").filter { it.productType == -1 }.map { product(it) }))
    },
    "GET /mobile/digital-cards/products/{productId}" to {
        val product = state.section<List<Product>>("products")
            .firstOrNull { it.productType == -1 && it.integrationId == pathParams["productId"] }
        if (product == null) fail(404, "No such card") else ok(product(product, withDetails = true))
    },
)

/** A branch's order types as the store page and the cart read them. */
fun orderTypesJson(branch: Branch) = buildJsonArray {
    branch.orderTypes.forEach { type -> add(buildJsonObject { put("type", type); put("typeString", orderTypeNames[type]) }) }
}

/** A branch's week: every day open for its `openHours`, as the store page and the cart read it. */
fun schedulesJson(branch: Branch): JsonArray {
    val (open, close) = branch.hours
    return buildJsonArray {
        add(buildJsonObject {
            put("branchScheduleDays", buildJsonArray {
                (1..7).forEach { day ->
                    add(buildJsonObject {
                        put("day", day)
                        put("dayString", java.time.DayOfWeek.of((day + 5) % 7 + 1).name.lowercase().replaceFirstChar { it.uppercase() })
                        put("branchScheduleOpeningHours", buildJsonArray { add(buildJsonObject { put("startHour", open); put("endHour", close) }) })
                        put("isClosed", false)
                    })
                }
            })
        })
    }
}
