package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.common.IxmeRioCommonNetwork
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/** Sends the event-trace request with the SDK's common headers added to its own. */
internal class ShortformEventTraceInterceptor(private val request: Request) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(request.newBuilder().apply { IxmeRioCommonNetwork.getHeader().forEach { (k, v) -> header(k, v) } }.build())
}
