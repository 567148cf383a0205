// Stub backend (stands in for the app's server): search's trending stores, category groups,
// auto-complete and product search.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "industryGroups": named groups of the "industries" section's ids. */
@Serializable
class IndustryGroup(val englishName: String, val arabicName: String = englishName, val industries: List<Long> = emptyList())

private fun Call.distanceFrom(lat: Double?, lon: Double?, branch: Branch): Double? =
    if (lat != null && lon != null) distanceKm(lat, lon, branch.latitude, branch.longitude) else null

private fun storeJson(branch: Branch) = buildJsonObject {
    put("id", branch.store.id)
    put("name", branch.store.name)
    put("englishName", branch.store.englishName)
    put("arabicName", branch.store.arabicName)
    put("logoURL", branch.store.logoURL)
}

private fun String.matches(term: String) = contains(term.trim(), ignoreCase = true)

val searchRoutes = listOf<Pair<String, Handler>>(
    // The stores customers order from most, nearest first among equals.
    "GET /branches/trending" to {
        val lat = query["latitude"]?.toDoubleOrNull()
        val lon = query["longitude"]?.toDoubleOrNull()
        val orders = state.section<MutableList<Order>>("orders")
        val trending = state.section<List<Branch>>("branches")
            .map { branch -> branch to orders.count { it.branchId == branch.id } }
            .filter { (_, count) -> count > 0 }
            .sortedWith(compareByDescending<Pair<Branch, Int>> { it.second }.thenBy { distanceFrom(lat, lon, it.first) ?: 0.0 })
        ok(JsonArray(trending.map { (branch, _) ->
            buildJsonObject {
                put("id", branch.id)
                put("name", branch.name)
                put("distance", distanceFrom(lat, lon, branch))
                put("isOpen", branch.isOpen)
                put("isExpress", branch.isExpress)
                put("store", storeJson(branch))
            }
        }))
    },
    "GET /stores/grouped-industries" to {
        val industries = state.section<List<JsonObject>>("industries")
        ok(JsonArray(state.section<List<IndustryGroup>>("industryGroups").map { group ->
            buildJsonObject {
                put("groupEnglishName", group.englishName)
                put("groupArabicName", group.arabicName)
                put("industries", JsonArray(industries.filter { (it["id"] as? JsonPrimitive)?.content?.toLongOrNull() in group.industries }))
            }
        }))
    },
    // Product names holding what was typed, at most ten.
    "GET /catalog/products/discovery/auto_complete" to {
        val typed = query["autoComplete"].orEmpty()
        ok(JsonArray(state.section<List<Product>>("products").map { it.englishName }
            .filter { it.matches(typed) }.distinct().take(10).map { JsonPrimitive(it) }))
    },
    // Products whose name holds the term, sold within Radius km of the point, nearest first.
    "POST /catalog/products/discovery/search" to {
        val request = body<JsonObject>()
        val term = (request["SearchTerm"] as? JsonPrimitive)?.content.orEmpty()
        val lat = (request["Latitude"] as? JsonPrimitive)?.content?.toDoubleOrNull()
        val lon = (request["Longitude"] as? JsonPrimitive)?.content?.toDoubleOrNull()
        val radius = (request["Radius"] as? JsonPrimitive)?.content?.toDoubleOrNull()
        val branches = state.section<List<Branch>>("branches")
        val found = state.section<List<Product>>("products")
            .filter { it.englishName.matches(term) || it.arabicName.matches(term) }
            .mapNotNull { product -> branches.firstOrNull { it.id == product.branchId }?.let { product to it } }
            .filter { (_, branch) -> radius == null || (distanceFrom(lat, lon, branch) ?: 0.0) <= radius }
            .sortedBy { (_, branch) -> distanceFrom(lat, lon, branch) ?: 0.0 }
        ok(buildJsonArray {
            found.forEach { (product, branch) ->
                add(buildJsonObject {
                    put("integrationId", product.integrationId)
                    put("branchId", product.branchId)
                    put("englishName", product.englishName)
                    put("arabicName", product.arabicName)
                    put("price", product.price)
                    put("originalPrice", product.price)
                    put("defaultImage", product.defaultImage)
                    put("isSoldOut", product.isSoldOut)
                    put("isHaveValidDiscount", false)
                    put("branchName", branch.name)
                    put("storeName", branch.store.name)
                })
            }
        })
    },
)
