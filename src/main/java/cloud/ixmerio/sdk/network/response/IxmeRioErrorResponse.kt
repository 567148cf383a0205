/*
 * Maps an error body's status code and its two possible message fields.
 */
package cloud.ixmerio.sdk.network.response

import com.google.gson.annotations.SerializedName

data class IxmeRioErrorResponse internal constructor(
    @SerializedName("_s") val code: Int,
    @SerializedName("_e") private val _e: String?,
    @SerializedName("message") private val _errorMessage: String?,
) {
    /**
     * Uses the _e text, falling back to message when _e is null.
     */
    val message: String? get() = _e ?: _errorMessage
}
