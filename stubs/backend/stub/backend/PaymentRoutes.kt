// Stub backend (stands in for the app's server): payment configuration, saved cards and paying a
// placed order by card, whose page is the card gateway's. The gateway is a billing service: its
// stand-in here (Gateway) answers every payment unpaid; only a test may give it another answer.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** Section "payment": the configuration the app asks for, the users' saved cards, the payments made. */
@Serializable
class PaymentData(
    val configuration: PaymentConfiguration = PaymentConfiguration(),
    val cards: List<SavedCard> = emptyList(),
    val payments: MutableList<Payment> = mutableListOf(),
)

@Serializable
class PaymentConfiguration(
    val samsungPayServiceIdentifier: String? = null,
    val samsungPayMerchantIdentifier: String? = null,
    val currency: String = "SAR",
    val country: String = "SA",
    val paymentMethods: List<String> = listOf("Cards", "COD"),
    val paymentSchemes: List<String> = listOf("Visa", "Mastercard", "Mada"),
)

@Serializable
class SavedCard(
    val userId: Long,
    val id: String,
    val last4: String,
    val expiryYear: Int,
    val expiryMonth: Int,
    val scheme: String,
    val provider: String? = null,
)

/** A card payment of an order through the gateway: unpaid until the gateway answers paid. */
@Serializable
data class Payment(val orderId: Long, val userId: Long, val cardId: String? = null, val paid: Boolean = false)

@Serializable
class PayRequest(val orderId: Long? = null, val SavedCardId: String? = null, val cvv: String? = null)

/** The card gateway's stand-in: it answers whether the payment of an order went through. */
object Gateway {
    /** Unpaid for every order; a test may set another answer (and set this one back). */
    @Volatile
    var pays: (orderId: Long) -> Boolean = { false }
}

val paymentRoutes = listOf<Pair<String, Handler>>(
    "GET /mobile/payments/configurations" to {
        ok(state.section<PaymentData>("payment").configuration)
    },
    "GET /mobile/payments/cards" to {
        signedIn { user ->
            ok(state.section<PaymentData>("payment").cards.filter { it.userId == user.id })
        }
    },
    "POST /mobile/orders/{orderId}/pay" to {
        signedIn { user ->
            val orderId = pathParams.getValue("orderId").toLong()
            val data = state.section<PaymentData>("payment")
            synchronized(data) {
                data.payments.removeAll { it.orderId == orderId }
                data.payments += Payment(orderId, user.id, body<PayRequest>().SavedCardId)
            }
            val gateway = "http://${headers["host"]}/gateway"
            ok(buildJsonObject {
                put("followPaymentUrl", true)
                putJsonObject("paymentUrls") {
                    put("redirectUrl", "$gateway/pay/$orderId")
                    put("successUrl", "$gateway/paid")
                    put("failUrl", "$gateway/unpaid")
                }
            })
        }
    },
    // The gateway's page: it ends at the success or the fail address, as the gateway answers.
    "GET /gateway/pay/{orderId}" to {
        val orderId = pathParams.getValue("orderId").toLong()
        val data = state.section<PaymentData>("payment")
        val paid = Gateway.pays(orderId)
        synchronized(data) {
            data.payments.replaceAll { if (it.orderId == orderId) it.copy(paid = paid) else it }
        }
        Reply(302, "", mapOf("Location" to "http://${headers["host"]}/gateway/${if (paid) "paid" else "unpaid"}"))
    },
    "GET /gateway/paid" to { Reply(200, "Paid", mapOf("Content-Type" to "text/plain")) },
    "GET /gateway/unpaid" to { Reply(200, "Not paid", mapOf("Content-Type" to "text/plain")) },
)
