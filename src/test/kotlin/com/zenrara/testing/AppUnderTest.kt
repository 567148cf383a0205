package com.zenrara.testing

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.pridarex.kmmcommons.utils.CommonFlow
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.localstorage.LocalStorage
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/** The app's storage started as its initializer starts it, and its session pointed at [backend]. */
fun startSession(backend: StubBackend, token: String? = null): SessionLocalImpl {
    val context = ApplicationProvider.getApplicationContext<Context>()
    LocalStorage.setContext(context)
    return SessionLocalImpl().apply {
        currentOperator = "customer"
        baseUrl = backend.baseUrl
        isLoggedIn = token != null
        accessToken = token
    }
}

/** Runs the main looper (and its clock) until a state of this flow meets [done]. */
fun <T> CommonFlow<T>.awaitState(timeoutMillis: Long = 10_000, done: (T) -> Boolean): T {
    var latest: T? = null
    val watching = watch { latest = it }
    val end = System.currentTimeMillis() + timeoutMillis
    try {
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            latest?.let { if (done(it)) return it }
            check(System.currentTimeMillis() < end) { "No state met the condition; last: $latest" }
            Thread.sleep(5)
        }
    } finally {
        watching.close()
    }
}

/** A navigator of type [T] that goes nowhere and, given [trips], notes each call with its arguments. */
inline fun <reified T> recordingNavigator(trips: MutableList<String>? = null): T = java.lang.reflect.Proxy.newProxyInstance(
    T::class.java.classLoader, arrayOf(T::class.java)
) { proxy, method, args ->
    when (method.name) {
        "equals" -> proxy === args?.get(0)
        "hashCode" -> System.identityHashCode(proxy)
        else -> trips?.add(method.name + args.orEmpty().toList()).let { null }
    }
} as T
