/*
 * Campaign states, each bound through Gson to the same uppercase JSON string.
 */
package cloud.ixmerio.sdk.network.response

import com.google.gson.annotations.SerializedName

enum class IxmeRioPlayerCampaignStatus {
    @SerializedName("READY")
    READY,

    @SerializedName("ONAIR")
    ONAIR,

    @SerializedName("CLOSED")
    CLOSED,
}
