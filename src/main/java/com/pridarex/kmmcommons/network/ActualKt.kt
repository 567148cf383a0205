/*
 * Creates a Ktor client on the OkHttp engine. The caller's configuration runs first, then OkHttp
 * retries failed connections with a 30-second connect timeout, and a Chucker interceptor is added
 * on request.
 */
@file:JvmName("ActualKt")

package com.pridarex.kmmcommons.network

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit
import org.koin.java.KoinJavaComponent

fun httpClient(
    enableHttpInterceptor: Boolean,
    config: HttpClientConfig<*>.() -> Unit
): HttpClient {
    return HttpClient(OkHttp){
        config(this)
        engine {
            config {
                retryOnConnectionFailure(true)
                connectTimeout(30, TimeUnit.SECONDS)
            }
            if(enableHttpInterceptor){
                // Needs a started global Koin with a Context in its root scope, or the lookup
                // throws.
                addInterceptor(ChuckerInterceptor(KoinJavaComponent.getKoin().scopeRegistry.rootScope.get<Context>()))
            }
        }
    }
}
