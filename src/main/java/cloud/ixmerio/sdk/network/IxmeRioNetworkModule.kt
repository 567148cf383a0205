package cloud.ixmerio.sdk.network

import cloud.ixmerio.sdk.network.utils.addStethoInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Interceptors run in the order added, so the caller's interceptor runs before Stetho's.
 */
internal fun provideOkHttpClient(apiClientInterceptor: Interceptor): OkHttpClient =
    OkHttpClient.Builder()
        .addInterceptor(apiClientInterceptor)
        .addStethoInterceptor()
        .build()
