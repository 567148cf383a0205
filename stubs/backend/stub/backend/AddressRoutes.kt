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

val addressRoutes = listOf<Pair<String, Handler>>(
    "GET /users/addresses" to {
        signedIn { user ->
            ok(JsonArray(state.section<MutableList<Address>>("addresses").filter { it.userId == user.id }.map { address ->
                buildJsonObject {
                    put("id", address.id)
                    put("userId", address.userId.toString())
                    put("name", address.name)
                    put("street", address.street)
                    put("details", address.details)
                    put("zip_code", address.zipCode)
                    put("province", address.province)
                    put("city", address.city)
                    put("country", address.country)
                    putJsonObject("location") {
                        put("latitude", address.latitude)
                        put("longitude", address.longitude)
                    }
                    put("type", address.type)
                    put("typeStr", when (address.type) { 1 -> "Home"; 2 -> "Office"; else -> "Other" })
                }
            }))
        }
    },
)
