// Stub backend (stands in for the app's server): the signed-in user's profile and account figures.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "profiles": one profile per user; dateOfBirth is yyyy-MM-dd. */
@Serializable
class Profile(
    val userId: Long,
    val userName: String,
    val email: String? = null,
    val fullName: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
)

/** Section "prime": whether prime is offered, and who subscribes. */
@Serializable
class Prime(val enabled: Boolean = false, val subscribers: List<Long> = emptyList())

/** Section "wallets": each user's balance; negative is owed. */
@Serializable
class Wallet(val userId: Long, val balance: Double)

/** Section "sanedMarketplace": the marketplace web view and each user's parcels by state. */
@Serializable
class SanedMarketplace(val enabled: Boolean = false, val url: String = "", val parcels: List<Parcel> = emptyList())

@Serializable
class Parcel(val userId: Long, val state: String)

/** Order states 1 to 4 (new, accepted, ready, out for delivery) are the active ones. */
val activeOrderStates = 1..4

val accountRoutes = listOf<Pair<String, Handler>>(
    "GET /mobile/v2/profiles" to {
        signedIn { user ->
            val profile = state.section<List<Profile>>("profiles").firstOrNull { it.userId == user.id }
                ?: return@signedIn fail(404, "No profile for this user")
            ok(buildJsonObject {
                put("userId", profile.userId.toString())
                put("userName", profile.userName)
                put("email", profile.email)
                put("fullName", profile.fullName)
                put("gender", profile.gender)
                put("dateOfBirth", profile.dateOfBirth)
                put("wishListItemsCount", state.section<MutableList<WishlistEntry>>("wishlists").count { it.userId == user.id })
            })
        }
    },
    "GET /mobile/prime/has-active-subscription" to {
        signedIn { user ->
            val prime = state.section<Prime>("prime")
            ok(buildJsonObject {
                put("primeEnabled", prime.enabled)
                put("activeSubscription", user.id in prime.subscribers)
            })
        }
    },
    "GET /saned-marketplace/config" to {
        signedIn {
            val saned = state.section<SanedMarketplace>("sanedMarketplace")
            ok(buildJsonObject {
                put("isEnabled", saned.enabled)
                put("url", saned.url)
            })
        }
    },
    "GET /saned-marketplace/client/parcels/count" to {
        signedIn { user ->
            val parcels = state.section<SanedMarketplace>("sanedMarketplace").parcels
            ok(JsonPrimitive(parcels.count { it.userId == user.id && it.state == "shipments-ready" }))
        }
    },
    "GET /mobile/orders/count" to {
        signedIn { user ->
            val orders = state.section<MutableList<Order>>("orders").filter { it.userId == user.id }
            ok(buildJsonObject {
                put("allOrdersCount", orders.size)
                put("activeOrdersCount", orders.count { it.statusId in activeOrderStates })
            })
        }
    },
    "GET /mobile/wallet/balance" to {
        signedIn { user ->
            val wallet = state.section<List<Wallet>>("wallets").firstOrNull { it.userId == user.id }
            ok(buildJsonObject { put("balance", wallet?.balance ?: 0.0) })
        }
    },
)
