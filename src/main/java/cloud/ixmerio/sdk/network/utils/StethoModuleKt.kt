/*
 * Extends OkHttpClient.Builder with a call that returns the same builder unchanged, so chained
 * configuration continues.
 */
@file:JvmName("StethoModuleKt")

package cloud.ixmerio.sdk.network.utils

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.addStethoInterceptor(): OkHttpClient.Builder {
    // no-op
    return this
}
