/*
 * Holds a campaign id and the edge type Gson reads from JSON key streamEdgeType.
 */
package cloud.ixmerio.sdk

import com.google.gson.annotations.SerializedName

data class IxmeRioPlayerCampaignConfig (
    var campaignId: Int? = null,
    @SerializedName("streamEdgeType") val liveStreamEdgeType: String? = null
)
