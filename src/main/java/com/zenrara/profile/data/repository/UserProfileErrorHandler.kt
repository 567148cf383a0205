/*
 * Reports a failed profile request downstream as an error resource; when the derived error is an
 * AuthenticationException, it first resets the session's login fields and wipes locally stored
 * user data.
 */
package com.zenrara.profile.data.repository

import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.core.utilities.network.userErrorMessage
import com.zenrara.profile.domain.model.ProfileDetails
import kotlinx.coroutines.flow.FlowCollector

class UserProfileErrorHandler(
    private val repository: ProfileRepositoryImpl,
    private val collector: FlowCollector<ResponseResource<ProfileDetails>>
) {
    suspend fun handle(throwable: Throwable) {
        // The mapped error, not the raw throwable, decides the branch and is what gets emitted, so
        // both paths report the same object.
        val userError = throwable.userErrorMessage()
        // An authentication failure logs the user out and drops all user-bound cached data.
        if (userError is AuthenticationException) {
            repository.session.isLoggedIn = false
            repository.session.accessToken = null
            repository.session.refreshToken = null
            repository.session.fullName = null
            repository.session.phoneNumber = null
            repository.session.image = null
            repository.localStorage.clearAllCachedData()
            repository.localStorage.putString("wishlist_cache", null)
            repository.localStorage.putString("recently_viewed_products", null)
            repository.localStorage.putBoolean("user_dismiss_tamara_hint", null)
            repository.localStorage.putBoolean("user_dismiss_prime_popup", null)
            repository.localStorage.putString("prime_status", null)
        }
        // Emission comes after the cleanup, so observers of the error already see a logged-out
        // session.
        collector.emit(ResponseResource.error(userError))
    }
}
