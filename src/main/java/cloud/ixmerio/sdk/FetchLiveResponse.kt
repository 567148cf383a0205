package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.network.IxmeRioPlayerServiceImpl
import cloud.ixmerio.sdk.network.response.IxmeRioPlayerLiveResponse

internal suspend fun fetchLiveResponse(
    accessKey: String,
    campaignKey: String,
): IxmeRioPlayerLiveResponse? =
    try {
        IxmeRioPlayerServiceImpl().live(accessKey, campaignKey)
    } catch (e: Throwable) {
        null
    }
