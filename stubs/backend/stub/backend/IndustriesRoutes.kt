// Stub backend (stands in for the app's server): the sub-categories of an industry and the
// products of a sub-category nearest to a point.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "subIndustries": the sub-categories of each industry and the products they hold. */
@Serializable
class SubIndustry(
    val id: Long,
    val industryId: Long,
    val englishName: String,
    val arabicName: String = englishName,
    val imagePath: String? = null,
    val products: List<String> = emptyList(),
)

/** The page of [items] that the request's page (from 1) and pageCount ask for. */
private fun <T> Call.pageOf(items: List<T>): List<T> {
    val size = query["pageCount"]?.toIntOrNull() ?: return items
    val page = query["page"]?.toIntOrNull() ?: 1
    return items.drop((page - 1) * size).take(size)
}

val industriesRoutes = listOf<Pair<String, Handler>>(
    "GET /catalog/industries/{id}/subindustries" to handler@{
        val industryId = pathParams.getValue("id").toLongOrNull() ?: return@handler fail(400, "industry id must be a number")
        val subIndustries = state.section<List<SubIndustry>>("subIndustries").filter { it.industryId == industryId }
        ok(JsonArray(pageOf(subIndustries).map { sub ->
            buildJsonObject {
                put("id", sub.id)
                put("parentId", sub.industryId)
                put("englishName", sub.englishName)
                put("arabicName", sub.arabicName)
                put("englishImagePath", sub.imagePath)
                put("arabicImagePath", sub.imagePath)
            }
        }))
    },
    // Without a point the products come in the data file's order, else nearest branch first.
    "GET /mobile/products/nearby/{industryId}" to handler@{
        val subIndustryId = pathParams.getValue("industryId").toLongOrNull() ?: return@handler fail(400, "industry id must be a number")
        val ids = state.section<List<SubIndustry>>("subIndustries").firstOrNull { it.id == subIndustryId }?.products.orEmpty()
        val branches = state.section<List<Branch>>("branches")
        val lat = query["latitude"]?.toDoubleOrNull()
        val lon = query["longitude"]?.toDoubleOrNull()
        val found = state.section<List<Product>>("products").filter { it.integrationId in ids }
            .mapNotNull { product -> branches.firstOrNull { it.id == product.branchId }?.let { product to it } }
            .sortedBy { (_, branch) -> if (lat != null && lon != null) distanceKm(lat, lon, branch.latitude, branch.longitude) else 0.0 }
        ok(JsonArray(pageOf(found).map { (product, branch) ->
            buildJsonObject {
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
            }
        }))
    },
)
