package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.response.IxmeRioHostConfig
import cloud.ixmerio.sdk.network.response.IxmeRioShortformConfig

/**
 * The SDK's configuration files, read from the config service under the access key
 * (IxmeRioNetworkModule.configEndpoint): `host.json` names the event trace and conversion hosts,
 * `shortform.json` the short-form API.
 */
internal class IxmeRioConfigServiceImpl {
    suspend fun host(accessKey: String): IxmeRioHostConfig =
        IxmeRioNetworkModule.configInitializedSetting(accessKey, "host.json")

    suspend fun shortsConfig(accessKey: String): IxmeRioShortformConfig =
        IxmeRioNetworkModule.configInitializedSetting(accessKey, "shortform.json")
}
