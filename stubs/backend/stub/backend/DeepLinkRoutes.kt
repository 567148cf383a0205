// Stands in for the ad-tracking service's deep-link API (POST /engage/deep-links), which makes the
// links the app shares for a store or a product. The app reaches it through BuildConfig.DEEP_LINK_URL
// (the Maven property pik.deepLinkUrl, by default this stub backend). It answers the link the
// request asks for: the redirect address with the app's deep-link path.
package stub.backend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Serializable
private class DeepLinkRequest(
    @SerialName("link_token") val linkToken: String? = null,
    val redirect: String? = null,
    @SerialName("android_deep_link_path") val androidDeepLinkPath: String? = null,
)

val deepLinkRoutes = listOf<Pair<String, Handler>>(
    "POST /engage/deep-links" to {
        val request = body<DeepLinkRequest>()
        if (request.linkToken.isNullOrBlank() || request.androidDeepLinkPath.isNullOrBlank()) {
            fail(400, "link_token and android_deep_link_path are required")
        } else {
            ok(buildJsonObject { put("url", (request.redirect ?: "https://app.example/") + request.androidDeepLinkPath) })
        }
    },
)
