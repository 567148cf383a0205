/*
 * Fetches live data for an access key and campaign key. Any failure becomes null, but coroutine
 * cancellation still propagates.
 */
package cloud.ixmerio.sdk

import cloud.ixmerio.sdk.network.IxmeRioPlayerServiceImpl
import cloud.ixmerio.sdk.network.response.IxmeRioPlayerLiveResponse
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun fetchLiveResponse(
    accessKey: String,
    campaignKey: String,
): IxmeRioPlayerLiveResponse? =
    try {
        IxmeRioPlayerServiceImpl().live(accessKey, campaignKey)
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller's coroutine is not swallowed by the Throwable
        // catch below.
        throw e
    } catch (e: Throwable) {
        null
    }
