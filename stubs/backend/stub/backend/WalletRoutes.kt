// Stub backend (stands in for the app's server): the signed-in user's wallet and its transactions.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One wallet transaction (of section "wallets"): type 1 credit, 2 debit; dates in ISO-8601 UTC. */
@Serializable
class WalletTransaction(
    val id: String,
    val amount: Double,
    val createdAt: String,
    val expiryDate: String? = null,
    val type: Int = 1,
    val reason: String = "",
    val note: String = "",
)

val walletRoutes = listOf<Pair<String, Handler>>(
    // The balance as kept, with the transactions newest first.
    "GET /users/wallets" to {
        signedIn { user ->
            val wallet = state.section<List<Wallet>>("wallets").firstOrNull { it.userId == user.id }
            ok(buildJsonObject {
                put("balance", wallet?.balance ?: 0.0)
                put("transactions", JsonArray(wallet?.transactions.orEmpty().sortedByDescending { it.createdAt }.map {
                    buildJsonObject {
                        put("id", it.id)
                        put("amount", it.amount)
                        put("created_at", it.createdAt)
                        put("expiry_date", it.expiryDate)
                        put("type", it.type)
                        put("type_str", if (it.type == 1) "Credit" else "Debit")
                        put("reason_str", it.reason)
                        put("note", it.note)
                    }
                }))
            })
        }
    },
)
