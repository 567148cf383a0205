package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.response.IxmeRioPlayerLiveResponse

/**
 * A campaign's live metadata, a configuration file of the access key on the config service:
 * `campaigns/{campaignKey}/live.json`.
 */
internal class IxmeRioPlayerServiceImpl : IxmeRioPlayerService {
    override suspend fun live(accessKey: String, campaignKey: String): IxmeRioPlayerLiveResponse =
        IxmeRioNetworkModule.configInitializedSetting(accessKey, "campaigns/$campaignKey/live.json")
}
