package cloud.ixmerio.sdk.common.utils

import android.util.Base64
import cloud.ixmerio.sdk.common.IxmeRioCommonUser
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * Makes the user's token: a JWT (HS256) whose claims are the user's fields (IxmeRioCommonUser.toMap,
 * null values left out) and whose key is the access key.
 */
object IxmeRioJWT {
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

    /** Null without an access key (an empty one signs nothing). */
    fun make(accessKey: String, user: IxmeRioCommonUser): String? {
        if (accessKey.isEmpty()) return null
        val header = JSONObject().put("alg", "HS256").put("typ", "JWT")
        val claims = JSONObject().apply { user.toMap().forEach { (key, value) -> if (value != null) put(key, value) } }
        val content = encode(header.toString().toByteArray()) + "." + encode(claims.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(accessKey.toByteArray(), "HmacSHA256")) }
        return content + "." + encode(mac.doFinal(content.toByteArray()))
    }

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, FLAGS)
}
