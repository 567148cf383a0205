/*
 * Sends analytics events to the backend without blocking the caller. Each companion method
 * launches a fresh IO-dispatcher coroutine, builds a new IxmeRioEventServiceImpl and sends the
 * request, discarding any exception through runCatching. The conversion path adds identifiers read
 * from IxmeRioCommon and a timestamp to the caller's IxmeRioConversionData. The two trace paths
 * forward their prebuilt requests unchanged.
 */
package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.network.request.IxmeRioEventRequest
import cloud.ixmerio.sdk.network.request.IxmeRioPlayerEventTraceRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IxmeRioEvent {

    enum class EventType {
        @SerializedName("SYSTEM")
        SYSTEM,

        @SerializedName("USER")
        USER
    }

    enum class EventCategory {
        @SerializedName("DETAIL_PLAYER")
        DETAIL_PLAYER,

        @SerializedName("PREVIEW")
        PREVIEW,

        @SerializedName("PIP")
        PIP
    }

    companion object {
        @JvmStatic
        fun sendConversionEvent(data: IxmeRioConversionData) {
            // The scope is created per call and never stored, so nothing holds the job to cancel
            // it, and the method returns before the request completes.
            CoroutineScope(Dispatchers.IO).launch {
                // Any failure, including IxmeRioCommonError, is swallowed here, so a failed send
                // is dropped silently and never retried.
                kotlin.runCatching {
                    IxmeRioEventServiceImpl().conversion(
                        IxmeRioEventRequest(
                            anonId = IxmeRioCommon.anonId(),
                            custom = Gson().toJson(data),
                            env = "SDK",
                            ceId = IxmeRioCommon.ceId(),
                            gaId = IxmeRioCommon.adId(),
                            osType = "a",
                            products = data.products?.map { it.toRequest() }
                                ?.toCollection(ArrayList()),
                            referrer = data.referrer,
                            type = data.type,
                            userId = IxmeRioCommon.userId(),
                            orderId = data.orderId,
                            createdAt = System.currentTimeMillis()
                        )
                    )
                }
            }
        }

        @JvmStatic
        fun sendPlayerEventTrace(request: IxmeRioPlayerEventTraceRequest) {
            CoroutineScope(Dispatchers.IO).launch {
                kotlin.runCatching {
                    IxmeRioEventServiceImpl().sendPlayerEventTrace(
                        request
                    )
                }
            }
        }

        @JvmStatic
        fun sendShortformEventTrace(request: IxmeRioShortformEventTraceRequest) {
            CoroutineScope(Dispatchers.IO).launch {
                kotlin.runCatching {
                    IxmeRioEventServiceImpl().sendShortformEventTrace(
                        request
                    )
                }
            }
        }

    }
}
