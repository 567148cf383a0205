// Stub backend (stands in for the app's server): the signed-in user's saved addresses.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** Section "addresses": each user's saved addresses; type 1 home, 2 office, 3 other. */
@Serializable
class Address(
    val id: Int,
    val userId: Long,
    val name: String,
    val street: String = "",
    val details: String = "",
    val zipCode: String = "",
    val province: String = "",
    val city: String = "",
    val country: String = "",
    val latitude: Double,
    val longitude: Double,
    val type: Int = 3,
)

/** An address as the app sends it (POST and PUT /users/addresses). */
@Serializable
class AddressRequest(
    val name: String? = null,
    val street: String? = null,
    val details: String? = null,
    @kotlinx.serialization.SerialName("zip_code") val zipCode: String? = null,
    val province: String? = null,
    val city: String? = null,
    val country: String? = null,
    val location: Point? = null,
    val type: Int? = null,
) {
    @Serializable
    class Point(val latitude: Double? = null, val longitude: Double? = null)

    /** The saved address this request makes, or why it is refused. */
    fun toAddress(id: Int, userId: Long): Address {
        require(!name.isNullOrBlank()) { "The address needs a name" }
        val (latitude, longitude) = location?.latitude to location?.longitude
        require(latitude != null && longitude != null) { "The address needs a location" }
        return Address(id, userId, name, street.orEmpty(), details.orEmpty(), zipCode.orEmpty(), province.orEmpty(),
            city.orEmpty(), country.orEmpty(), latitude, longitude, type ?: 3)
    }
}

private fun Address.toJson() = buildJsonObject {
    put("id", id)
    put("userId", userId.toString())
    put("name", name)
    put("street", street)
    put("details", details)
    put("zip_code", zipCode)
    put("province", province)
    put("city", city)
    put("country", country)
    putJsonObject("location") {
        put("latitude", latitude)
        put("longitude", longitude)
    }
    put("type", type)
    put("typeStr", when (type) { 1 -> "Home"; 2 -> "Office"; else -> "Other" })
}

/** Saves the address the request makes at [index] of the user's list (a new one: -1), or refuses it. */
private fun Call.save(userId: Long, id: Int?): Reply {
    val addresses = state.section<MutableList<Address>>("addresses")
    return synchronized(addresses) {
        val index = addresses.indexOfFirst { it.id == id && it.userId == userId }
        if (id != null && index < 0) return@synchronized fail(404, "No such address")
        val address = runCatching { body<AddressRequest>().toAddress(id ?: ((addresses.maxOfOrNull { it.id } ?: 0) + 1), userId) }
            .getOrElse { return@synchronized fail(400, it.message ?: "Invalid address") }
        if (index < 0) addresses += address else addresses[index] = address
        ok(address.toJson())
    }
}

val addressRoutes = listOf<Pair<String, Handler>>(
    "GET /users/addresses" to {
        signedIn { user ->
            ok(JsonArray(state.section<MutableList<Address>>("addresses").filter { it.userId == user.id }.map { it.toJson() }))
        }
    },
    "GET /users/addresses/{id}" to {
        signedIn { user ->
            state.section<MutableList<Address>>("addresses")
                .firstOrNull { it.userId == user.id && it.id.toString() == pathParams.getValue("id") }
                ?.let { ok(it.toJson()) } ?: fail(404, "No such address")
        }
    },
    "POST /users/addresses" to { signedIn { user -> save(user.id, null) } },
    "PUT /users/addresses/{id}" to {
        signedIn { user -> pathParams.getValue("id").toIntOrNull()?.let { save(user.id, it) } ?: fail(404, "No such address") }
    },
    "DELETE /users/addresses/{id}" to {
        signedIn { user ->
            val addresses = state.section<MutableList<Address>>("addresses")
            val removed = synchronized(addresses) {
                addresses.removeAll { it.userId == user.id && it.id.toString() == pathParams.getValue("id") }
            }
            if (removed) Reply(204, "") else fail(404, "No such address")
        }
    },
)
