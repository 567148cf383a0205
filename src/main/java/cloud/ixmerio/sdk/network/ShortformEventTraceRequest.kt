/*
 * Suspends until ShortformEventTraceCallback resumes the coroutine with the enqueued call's
 * outcome.
 */
package cloud.ixmerio.sdk.network

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Request

internal suspend fun Request.internalResult(): Unit = suspendCancellableCoroutine { continuation ->
    val call = provideOkHttpClient(ShortformEventTraceInterceptor(this)).newCall(this)
    // Registered before enqueue, so cancelling the coroutine reaches the live call.
    continuation.invokeOnCancellation(ShortformEventTraceCancellation(call))
    call.enqueue(ShortformEventTraceCallback(continuation))
}
