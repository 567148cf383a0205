// Stub backend (stands in for the app's server): payment configuration, saved cards and paying a
// placed order by card, whose page is the card gateway's. The gateway is a billing service: its
// stand-in here (Gateway) answers every payment unpaid; only a test may give it another answer.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Section "payment": the configuration the app asks for, the users' saved cards, the payments made,
 * the cards being added through the gateway's page and the card that page is given (`newCard`).
 */
@Serializable
class PaymentData(
    val configuration: PaymentConfiguration = PaymentConfiguration(),
    val cards: MutableList<SavedCard> = mutableListOf(),
    val payments: MutableList<Payment> = mutableListOf(),
    val cardRequests: MutableList<CardRequest> = mutableListOf(),
    val newCard: NewCard = NewCard(),
)

/** A card the app asked to add (POST /mobile/payments/cards), saved once the gateway accepts it. */
@Serializable
class CardRequest(val id: String, val userId: Long)

/** The card typed into the gateway's add-card page. */
@Serializable
class NewCard(val last4: String = "1111", val expiryYear: Int = 2030, val expiryMonth: Int = 12, val scheme: String = "Mastercard")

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

    /** Declines every card to be added; a test may set another answer (and set this one back). */
    @Volatile
    var addsCard: (cardId: String) -> Boolean = { false }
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
    // Adding a card: the gateway's page for a new card id, which saves it once the gateway accepts it.
    "POST /mobile/payments/cards" to {
        signedIn { user ->
            val data = state.section<PaymentData>("payment")
            val id = synchronized(data) {
                generateSequence(1) { it + 1 }.map { "card-$it" }
                    .first { id -> data.cards.none { it.id == id } && data.cardRequests.none { it.id == id } }
                    .also { data.cardRequests += CardRequest(it, user.id) }
            }
            val gateway = "http://${headers["host"]}/gateway"
            ok(buildJsonObject {
                put("id", id)
                put("redirectUrl", "$gateway/card/$id")
                put("successUrl", "$gateway/cards/added")
                put("failUrl", "$gateway/cards/declined")
            })
        }
    },
    "DELETE /mobile/payments/cards/{cardId}" to {
        signedIn { user ->
            val data = state.section<PaymentData>("payment")
            val removed = synchronized(data) {
                data.cards.removeAll { it.userId == user.id && it.id == pathParams.getValue("cardId") }
            }
            if (removed) Reply(204, "") else fail(404, "No such card")
        }
    },
    "POST /mobile/orders/{orderId}/pay" to {
        signedIn { user ->
            val orderId = pathParams.getValue("orderId").toLong()
            val request = body<PayRequest>()
            // An order paid in cash, with no card named, needs no payment page.
            if (request.SavedCardId == null && state.section<MutableList<Order>>("orders").any { it.id == orderId && it.paymentTypeId == 1 })
                return@signedIn ok(buildJsonObject { put("followPaymentUrl", false) })
            val data = state.section<PaymentData>("payment")
            synchronized(data) {
                data.payments.removeAll { it.orderId == orderId }
                data.payments += Payment(orderId, user.id, request.SavedCardId)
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
    "GET /gateway/card/{cardId}" to {
        val cardId = pathParams.getValue("cardId")
        val data = state.section<PaymentData>("payment")
        val added = synchronized(data) {
            val request = data.cardRequests.firstOrNull { it.id == cardId }
            data.cardRequests.removeAll { it.id == cardId }
            (request != null && Gateway.addsCard(cardId)).also {
                if (it) with(data.newCard) { data.cards += SavedCard(request!!.userId, cardId, last4, expiryYear, expiryMonth, scheme) }
            }
        }
        Reply(302, "", mapOf("Location" to "http://${headers["host"]}/gateway/cards/${if (added) "added" else "declined"}"))
    },
    "GET /gateway/cards/added" to { Reply(200, "Card added", mapOf("Content-Type" to "text/plain")) },
    "GET /gateway/cards/declined" to { Reply(200, "Card declined", mapOf("Content-Type" to "text/plain")) },
    "GET /gateway/paid" to { Reply(200, "Paid", mapOf("Content-Type" to "text/plain")) },
    "GET /gateway/unpaid" to { Reply(200, "Not paid", mapOf("Content-Type" to "text/plain")) },
)
