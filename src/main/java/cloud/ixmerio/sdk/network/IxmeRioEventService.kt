package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.network.request.IxmeRioEventRequest
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerEventTraceRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest

/**
 * Failures surface as IxmeRioCommonError; the IxmeRioEvent helpers discard them.
 */
internal interface IxmeRioEventService {
    /**
     * 전환 이벤트
     */
    @Throws(IxmeRioCommonError::class)
    suspend fun conversion(request: IxmeRioEventRequest)

    /**
     * 플레이어 이벤트
     */
    @Throws(IxmeRioCommonError::class)
    suspend fun sendPlayerEventTrace(request: IxmeRioPlayerEventTraceRequest)

    /**
     * 숏폼 이벤트
     */
    @Throws(IxmeRioCommonError::class)
    suspend fun sendShortformEventTrace(request: IxmeRioShortformEventTraceRequest)
}
