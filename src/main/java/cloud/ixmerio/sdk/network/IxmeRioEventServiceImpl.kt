package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorCode
import cloud.ixmerio.sdk.network.request.IxmeRioEventRequest
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerEventTraceRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest

/**
 * Sends events to the hosts the host configuration names, under the access key:
 * POST `{conversionTrackingHost}/{accessKey}/conversion`,
 * POST `{campaign.eventTraceHost}/{accessKey}/player/event-trace` and
 * POST `{shortform.eventTraceHost}/{accessKey}/shortform/event-trace`.
 */
internal class IxmeRioEventServiceImpl : IxmeRioEventService {
    override suspend fun conversion(request: IxmeRioEventRequest) {
        val host = IxmeRioNetwork.getSafeHostConfig().campaign?.conversionTrackingHost ?: throw notConfigured()
        IxmeRioNetworkModule.call<Unit>(IxmeRioNetworkModule.Method.POST, "$host/${accessKey()}/conversion", request)
    }

    override suspend fun sendPlayerEventTrace(request: IxmeRioPlayerEventTraceRequest) {
        val host = IxmeRioNetwork.getSafeHostConfig().campaign?.eventTraceHost ?: throw notConfigured()
        IxmeRioNetworkModule.call<Unit>(IxmeRioNetworkModule.Method.POST, "$host/${accessKey()}/player/event-trace", request)
    }

    override suspend fun sendShortformEventTrace(request: IxmeRioShortformEventTraceRequest) {
        val host = IxmeRioNetwork.getSafeHostConfig().shortform?.eventTraceHost ?: throw notConfigured()
        IxmeRioNetworkModule.call<Unit>(IxmeRioNetworkModule.Method.POST, "$host/${accessKey()}/shortform/event-trace", request)
    }

    private fun accessKey() = IxmeRioCommon.accessKey()

    private fun notConfigured() = IxmeRioCommonError(IxmeRioCommonErrorCode.NOT_INITIALIZED_CONFIG, "No host configured.")
}
