// Stub backend (stands in for the app's server): the app rating prompt.
package stub.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

/**
 * Section "rating": a signed-in user who has not answered yet is asked (when `ask` is on); a rating
 * from `inAppReviewFrom` stars up leads to the store's in-app review, a lower one to the thank-you
 * sheet; 0 stars (the prompt closed) is kept as an answer too.
 */
@Serializable
class RatingData(
    val ask: Boolean = true,
    val suggestions: List<RatingSuggestion> = emptyList(),
    val inAppReviewFrom: Double = 4.0,
    val successMessage: String? = null,
    val ratings: MutableList<Rating> = mutableListOf(),
)

@Serializable
class RatingSuggestion(val id: Long, val name: String)

@Serializable
data class Rating(val userId: Long = 0, val stars: Double = 0.0, val suggestions: List<Long> = emptyList(), val comment: String? = null)

val ratingRoutes = listOf<Pair<String, Handler>>(
    "GET /mobile/ratings/should-user-rate" to {
        val rating = state.section<RatingData>("rating")
        val user = user
        ok(buildJsonObject {
            put("shouldRate", rating.ask && user != null && rating.ratings.none { it.userId == user.id })
            put("suggestions", json.encodeToJsonElement(rating.suggestions))
        })
    },
    "POST /users/ratings" to {
        signedIn { user ->
            val data = state.section<RatingData>("rating")
            val sent = body<Rating>().copy(userId = user.id)
            data.ratings += sent
            val inApp = sent.stars >= data.inAppReviewFrom
            ok(buildJsonObject {
                put("showInAppRating", inApp)
                put("showSuccessDialog", sent.stars > 0 && !inApp)
                put("successMessage", data.successMessage)
            })
        }
    },
)
