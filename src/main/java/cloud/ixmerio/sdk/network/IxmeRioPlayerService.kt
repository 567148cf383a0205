/*
 * Declares the suspend call that fetches live player data for an access key and a campaign key.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.response.IxmeRioPlayerLiveResponse

internal interface IxmeRioPlayerService {


    suspend fun live(
        accessKey: String,
        campaignKey: String
    ) : IxmeRioPlayerLiveResponse


}
