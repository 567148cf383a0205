package com.zenrara.auth.data

import android.content.Context
import android.content.SharedPreferences
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Keeps the sign-in's AppAuth state (configuration, registration, tokens) in shared preferences,
 * one instance per process.
 */
class AuthStateManager private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
    private val prefsLock = ReentrantLock()
    private val currentAuthState = AtomicReference<AuthState?>()

    val current: AuthState
        get() = currentAuthState.get() ?: readState().also { currentAuthState.set(it) }

    fun replace(state: AuthState): AuthState {
        writeState(state)
        currentAuthState.set(state)
        return state
    }

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState =
        replace(current.apply { update(response, ex) })

    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?): AuthState =
        replace(current.apply { update(response, ex) })

    fun updateAfterRegistration(response: RegistrationResponse?, ex: AuthorizationException?): AuthState {
        if (ex != null) return current
        return replace(current.apply { update(response) })
    }

    private fun readState(): AuthState = prefsLock.withLock {
        val stored = prefs.getString(KEY_STATE, null) ?: return AuthState()
        try {
            AuthState.jsonDeserialize(stored)
        } catch (ex: JSONException) {
            AuthState()
        }
    }

    private fun writeState(state: AuthState) = prefsLock.withLock {
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit()
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"
        private var instance = WeakReference<AuthStateManager?>(null)

        @Synchronized
        fun getInstance(context: Context): AuthStateManager =
            instance.get() ?: AuthStateManager(context.applicationContext).also { instance = WeakReference(it) }
    }
}
