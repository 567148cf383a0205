// Stands in for the sign-in server (an OpenID Connect provider, realms "customers" and "merchant"):
// the authorization, token, userinfo and end-session endpoints the app's sign-in (AppAuth) and its
// HTTP clients' token refresh call, at BuildConfig.SSO_URL (this backend unless set otherwise). The
// browser's page signs in the data file's account "signInAs" at once; the tokens it issues are
// accepted by every signed-in endpoint of this backend until they expire.
package stub.backend

import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Section "signIn": the account (a user id of "users") the person signs in with on the sign-in
 * page, and how long an access token lasts.
 */
@Serializable
class SignIn(val signInAs: Long? = null, val accessTokenSeconds: Long = 300)

/** Section "signInSessions": the tokens issued (and any the data file starts with); expiresAt in epoch seconds. */
@Serializable
class SignInSession(
    val userId: Long,
    val accessToken: String,
    val refreshToken: String,
    val idToken: String? = null,
    val expiresAt: Long,
)

/** An authorization code the sign-in page gave, until the token endpoint takes it. */
@Serializable
class SignInCode(
    val code: String,
    val userId: Long,
    val clientId: String,
    val redirectUri: String,
    val nonce: String? = null,
    val codeChallenge: String? = null,
)

private fun now() = System.currentTimeMillis() / 1000

private fun Call.sessions() = state.section<MutableList<SignInSession>>("signInSessions")

/** The user an unexpired access token issued here belongs to. */
fun State.signedInUser(token: String?): User? {
    val session = section<MutableList<SignInSession>>("signInSessions")
        .firstOrNull { it.accessToken == token && it.expiresAt > now() } ?: return null
    return section<List<User>>("users").firstOrNull { it.id == session.userId }
}

private fun Call.form(): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
    val (key, value) = (it.split('=', limit = 2) + "").take(2)
    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
}

private fun String.withQuery(vararg params: Pair<String, String?>) = this + (if ('?' in this) "&" else "?") +
    params.filter { it.second != null }.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }

private fun base64Url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

private fun Call.tokenError(error: String, description: String) = Reply(400, buildJsonObject {
    put("error", error)
    put("error_description", description)
}.toString())

/**
 * A new session for [userId]: its ID token is an unsigned JWT naming this realm (by its https
 * address: the app's sign-in takes only https issuers), the client, the user and the nonce.
 */
private fun Call.issue(userId: Long, clientId: String, nonce: String?): Reply {
    val issued = now()
    val realm = "https://${headers["host"]}/auth/realms/${pathParams["realm"]}"
    val claims = buildJsonObject {
        put("iss", realm)
        put("sub", userId.toString())
        put("aud", clientId)
        put("iat", issued)
        put("exp", issued + 3600)
        nonce?.let { put("nonce", it) }
    }
    val idToken = listOf("""{"alg":"none"}""", claims.toString()).joinToString(".") { base64Url(it.toByteArray()) } + "."
    val seconds = state.section<SignIn>("signIn").accessTokenSeconds
    val session = newSession(userId, idToken)
    return ok(buildJsonObject {
        put("access_token", session.accessToken)
        put("refresh_token", session.refreshToken)
        put("id_token", idToken)
        put("token_type", "Bearer")
        put("expires_in", seconds)
    })
}

/** A new session of [userId]: tokens lasting signIn.accessTokenSeconds. */
private fun Call.newSession(userId: Long, idToken: String?): SignInSession {
    val seconds = state.section<SignIn>("signIn").accessTokenSeconds
    return SignInSession(userId, "access-" + UUID.randomUUID(), "refresh-" + UUID.randomUUID(), idToken, now() + seconds)
        .also { sessions() += it }
}

/** The Fendevik tenant's sign-in request. */
@Serializable
class FendevikLogin(val fendevikToken: String)

private const val OIDC = "/auth/realms/{realm}/protocol/openid-connect"

val signInRoutes = listOf<Pair<String, Handler>>(
    // The sign-in page: the person signs in as "signInAs", and the browser goes on to the app's
    // redirect URI with a code (or the error).
    "GET $OIDC/auth" to {
        val redirect = query["redirect_uri"].orEmpty()
        val user = state.section<SignIn>("signIn").signInAs
            ?.let { id -> state.section<List<User>>("users").firstOrNull { it.id == id } }
        val target = when {
            redirect.isEmpty() -> return@to fail(400, "redirect_uri is missing")
            query["response_type"] != "code" -> redirect.withQuery("error" to "unsupported_response_type", "state" to query["state"])
            user == null -> redirect.withQuery("error" to "access_denied", "error_description" to "Unknown account", "state" to query["state"])
            else -> {
                val code = "code-" + UUID.randomUUID()
                state.section<MutableList<SignInCode>>("signInCodes") +=
                    SignInCode(code, user.id, query["client_id"].orEmpty(), redirect, query["nonce"], query["code_challenge"])
                redirect.withQuery("code" to code, "state" to query["state"])
            }
        }
        Reply(302, "", mapOf("Location" to target))
    },
    "POST $OIDC/token" to {
        val form = form()
        when (form["grant_type"]) {
            "authorization_code" -> {
                val codes = state.section<MutableList<SignInCode>>("signInCodes")
                val code = codes.firstOrNull { it.code == form["code"] }
                    ?: return@to tokenError("invalid_grant", "Unknown or used code")
                codes -= code
                val verifier = form["code_verifier"]
                when {
                    code.redirectUri != form["redirect_uri"] -> tokenError("invalid_grant", "redirect_uri differs")
                    code.codeChallenge != null && (verifier == null ||
                        base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())) != code.codeChallenge) ->
                        tokenError("invalid_grant", "PKCE verification failed")
                    else -> issue(code.userId, code.clientId, code.nonce)
                }
            }
            "refresh_token" -> {
                val session = sessions().firstOrNull { it.refreshToken == form["refresh_token"] }
                    ?: return@to tokenError("invalid_grant", "Unknown refresh token")
                // The refresh token stays valid (not rotated): each of the app's HTTP clients
                // renews with the one the session held when its call failed.
                issue(session.userId, form["client_id"].orEmpty(), null)
            }
            else -> tokenError("unsupported_grant_type", "grant_type ${form["grant_type"]}")
        }
    },
    // The claims the app reads: fullName, preferred_username (the phone number) and picture.
    "GET $OIDC/userinfo" to {
        val user = state.signedInUser(headers["authorization"]?.removePrefix("Bearer ")?.trim())
            ?: return@to fail(401, "Invalid access token")
        val profile = state.section<List<Profile>>("profiles").firstOrNull { it.userId == user.id }
        ok(buildJsonObject {
            put("sub", user.id.toString())
            put("preferred_username", profile?.userName ?: user.phone)
            put("fullName", profile?.fullName ?: user.fullName)
        })
    },
    // The Fendevik tenant's sign-in: its token (in the body and as the bearer) for the app's tokens.
    "POST /mobile/fendevik/auth" to {
        val token = body<FendevikLogin>().fendevikToken
        val user = state.section<List<User>>("users").firstOrNull { it.fendevikToken != null && it.fendevikToken == token }
        when {
            headers["authorization"]?.removePrefix("Bearer")?.trim() != token -> fail(401, "The bearer is not the Fendevik token")
            user == null -> fail(401, "Unknown Fendevik token")
            else -> {
                val session = newSession(user.id, null)
                ok(buildJsonObject {
                    put("accessToken", session.accessToken)
                    put("refreshToken", session.refreshToken)
                })
            }
        }
    },
    // Ends the sessions of the ID token's user, then the browser goes back to the app.
    "GET $OIDC/logout" to {
        val hint = query["id_token_hint"]
        val ended = sessions().filter { it.idToken != null && it.idToken == hint }
        val userIds = ended.map { it.userId }.toSet()
        sessions().removeAll { it.userId in userIds }
        val back = query["post_logout_redirect_uri"]
        if (back == null) ok(buildJsonObject { put("signedOut", ended.isNotEmpty()) })
        else Reply(302, "", mapOf("Location" to back.withQuery("state" to query["state"])))
    },
)
