/*
 * Keeps process-wide, lazily loaded host and short-form configurations and passes short-form HTTP
 * requests through IxmeRioNetworkModule. Each getSafe method first requires an access key from
 * IxmeRioCommon. It then returns the cached value if present, and otherwise fetches the config and
 * stores it in the @Volatile field. clearShortsConfig makes the next short-form lookup fetch
 * again.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.network.response.IxmeRioHostConfig
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformConfig
import cloud.ixmerio.sdk.network.response.IxmeRioShortformFilterResponse
import okhttp3.Request

class IxmeRioNetwork {
    companion object {
        @Volatile
        var hostConfig: IxmeRioHostConfig? = null
        @Volatile
        var shortsConfig: IxmeRioShortformConfig? = null

        @Throws(IxmeRioCommonError::class)
        suspend fun getSafeHostConfig(): IxmeRioHostConfig {
            val accessKey = IxmeRioCommon.accessKey()
                ?: throw IxmeRioCommonError(IxmeRioCommonErrorData.NOT_INITIALIZED_ACCESS_KEY)

            // The field is read once into a local, so the null check and the return see the same
            // value even if another thread writes the field in between.
            val cachedConfig = hostConfig
            if (cachedConfig != null) return cachedConfig

            // Two callers that miss the cache at once each fetch, and the last write wins. If host
            // throws, the also block never runs, the cache stays null and a later call tries
            // again.
            return IxmeRioConfigServiceImpl().host(accessKey).also { hostConfig = it }
        }

        @Throws(IxmeRioCommonError::class)
        suspend fun getSafeShortsConfig(): IxmeRioShortformConfig {
            val accessKey = IxmeRioCommon.accessKey()
                ?: throw IxmeRioCommonError(IxmeRioCommonErrorData.NOT_INITIALIZED_ACCESS_KEY)

            val cachedConfig = shortsConfig
            if (cachedConfig != null) return cachedConfig

            return IxmeRioConfigServiceImpl().shortsConfig(accessKey).also { shortsConfig = it }
        }

        // The short-form API's calls (IxmeRioShortformServiceImpl builds their requests).
        internal suspend fun callCollection(request: Request): IxmeRioShortformCollectionResponse = with(IxmeRioNetworkModule) { request.internalResult() }
        /**
         * The four calls share one body and differ only in their declared response type.
         */
        internal suspend fun callRelated(request: Request): IxmeRioShortformCollectionResponse = with(IxmeRioNetworkModule) { request.internalResult() }
        internal suspend fun callGet(request: Request): IxmeRioShortformCollectionResponse = with(IxmeRioNetworkModule) { request.internalResult() }
        internal suspend fun callFilters(request: Request): IxmeRioShortformFilterResponse = with(IxmeRioNetworkModule) { request.internalResult() }

        @JvmStatic
        fun clearShortsConfig() {
            shortsConfig = null
        }
    }
}
