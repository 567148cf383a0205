// Stub backend (stands in for the app's server): the signed-in user's profile and account figures.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Section "profiles": one profile per user; dateOfBirth is yyyy-MM-dd. */
@Serializable
data class Profile(
    val userId: Long,
    val userName: String,
    val email: String? = null,
    val fullName: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
)

/** The edit profile form (PUT /mobile/profile). */
@Serializable
class ProfileUpdate(val email: String? = null, val fullName: String? = null, val gender: String? = null, val dateOfBirth: String? = null)

/** A new user's profile from their sign-in claims (POST /mobile/profile). */
@Serializable
class ProfileCreation(
    @kotlinx.serialization.SerialName("email_verified") val emailVerified: Boolean? = null,
    @kotlinx.serialization.SerialName("preferred_username") val preferredUsername: String? = null,
    val sid: String? = null,
)

/**
 * Section "coupons": each user's coupons; type 1 discount, 2 cashback, 3 delivery (subType 1
 * fixed, 2 percentage, 3 fixed delivery price); stores are store ids of "branches"; endDate
 * ISO (UTC): active until then, expired after.
 */
@Serializable
class Coupon(
    val userId: Long,
    val code: String,
    val englishName: String = code,
    val arabicName: String = englishName,
    val endDate: String,
    val stores: List<Long> = emptyList(),
    val type: Int,
    val subType: Int,
    val discount: Double,
    val maximumDiscountAmount: Double? = null,
    val minimumOrderAmount: Double? = null,
)

/** Section "merchants": the merchant accounts (a user of "users") and the brands and branches they own. */
@Serializable
class Merchant(
    val userId: Long,
    val userName: String,
    val firstName: String,
    val lastName: String,
    val mobile: String,
    val email: String? = null,
    val brands: List<String> = emptyList(),
    val branches: List<String> = emptyList(),
    val hasAllBranches: Boolean = false,
)

private val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

/** Section "prime": whether prime is offered, and who subscribes. */
@Serializable
class Prime(val enabled: Boolean = false, val subscribers: List<Long> = emptyList())

/** Section "wallets": each user's balance (negative is owed) and wallet transactions. */
@Serializable
class Wallet(val userId: Long, val balance: Double, val transactions: List<WalletTransaction> = emptyList())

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
    "PUT /mobile/profile" to {
        signedIn { user ->
            val profiles = state.section<MutableList<Profile>>("profiles")
            val index = profiles.indexOfFirst { it.userId == user.id }
            if (index < 0) return@signedIn fail(404, "No profile for this user")
            val update = body<ProfileUpdate>()
            when {
                update.fullName.isNullOrBlank() -> fail(400, "The full name is required")
                update.email != null && !emailPattern.matches(update.email) -> fail(400, "The email is not valid")
                update.gender != null && update.gender !in listOf("male", "female") -> fail(400, "Unknown gender")
                else -> {
                    profiles[index] = profiles[index].copy(
                        email = update.email, fullName = update.fullName, gender = update.gender, dateOfBirth = update.dateOfBirth,
                    )
                    Reply(200, "")
                }
            }
        }
    },
    "POST /mobile/profile" to {
        signedIn { user ->
            val profiles = state.section<MutableList<Profile>>("profiles")
            val claims = body<ProfileCreation>()
            when {
                profiles.any { it.userId == user.id } -> fail(409, "The profile exists")
                claims.preferredUsername.isNullOrBlank() -> fail(400, "preferred_username is required")
                else -> {
                    profiles += Profile(user.id, claims.preferredUsername, fullName = user.fullName)
                    ok(claims)
                }
            }
        }
    },
    "GET /mobile/my-coupons" to {
        signedIn { user ->
            val now = java.time.Instant.now()
            // Each store's first branch: the store page the app opens from a coupon (its id is a branch id there).
            val stores = state.section<List<Branch>>("branches").distinctBy { it.store.id }
            val (active, expired) = state.section<List<Coupon>>("coupons").filter { it.userId == user.id }
                .partition { java.time.Instant.parse(it.endDate).isAfter(now) }
            fun coupons(list: List<Coupon>) = JsonArray(list.map { coupon ->
                buildJsonObject {
                    put("code", coupon.code)
                    put("englishName", coupon.englishName)
                    put("arabicName", coupon.arabicName)
                    put("endDate", coupon.endDate)
                    put("stores", JsonArray(coupon.stores.mapNotNull { id -> stores.firstOrNull { it.store.id == id } }.map { branch ->
                        buildJsonObject {
                            put("id", branch.id)
                            put("name", branch.store.name)
                            put("logoUrl", branch.store.logoURL)
                        }
                    }))
                    put("minimumOrderAmount", coupon.minimumOrderAmount)
                    put("maximumDiscountAmount", coupon.maximumDiscountAmount)
                    put("type", coupon.type)
                    put("subType", coupon.subType)
                    put("discount", coupon.discount)
                }
            })
            ok(buildJsonObject {
                put("activeCoupons", coupons(active))
                put("expiredCoupons", coupons(expired))
            })
        }
    },
    "GET /mobile/merchant/profile" to {
        signedIn { user ->
            val merchant = state.section<List<Merchant>>("merchants").firstOrNull { it.userId == user.id }
                ?: return@signedIn fail(403, "Not a merchant")
            ok(buildJsonObject {
                put("active", true)
                put("authorities", JsonArray(listOf(JsonPrimitive("MERCHANT"))))
                put("brands", JsonArray(merchant.brands.map(::JsonPrimitive)))
                put("email", merchant.email)
                put("id", merchant.userId.toString())
                put("mobile", merchant.mobile)
                put("name", buildJsonObject {
                    put("firstName", merchant.firstName)
                    put("lastName", merchant.lastName)
                })
                put("ownedBranches", buildJsonObject {
                    put("branches", JsonArray(merchant.branches.map(::JsonPrimitive)))
                    put("hasAllBranches", merchant.hasAllBranches)
                })
                put("userName", merchant.userName)
            })
        }
    },
    "GET /mobile/stores/{id}/minimal-info" to {
        val store = state.section<List<Branch>>("branches").map { it.store }
            .firstOrNull { it.id.toString() == pathParams["id"] } ?: return@to fail(404, "No store ${pathParams["id"]}")
        ok(buildJsonObject {
            put("id", store.id)
            put("name", store.name)
            put("logoUrl", store.logoURL)
        })
    },
    "GET /mobile/wallet/balance" to {
        signedIn { user ->
            val wallet = state.section<List<Wallet>>("wallets").firstOrNull { it.userId == user.id }
            ok(buildJsonObject { put("balance", wallet?.balance ?: 0.0) })
        }
    },
)
