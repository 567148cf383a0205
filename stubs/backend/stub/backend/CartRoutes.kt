// Stub backend (stands in for the app's server): carts.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "carts": one cart per user and store. */
@Serializable
class Cart(val userId: Long, val branchId: Long)

val cartRoutes = listOf<Pair<String, Handler>>(
    "GET /mobile/carts/count" to {
        signedIn { user ->
            ok(buildJsonObject { put("cartsCount", state.section<MutableList<Cart>>("carts").count { it.userId == user.id }) })
        }
    },
)
