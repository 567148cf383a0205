package cloud.ixmerio.sdk.network

import okhttp3.Call

/** Cancels the event-trace call when its coroutine is cancelled. */
internal class ShortformEventTraceCancellation(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = call.cancel()
}
