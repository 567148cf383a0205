/*
 * Fetches the Firebase Installations ID synchronously; runBlocking blocks the calling thread until
 * the task resolves.
 */
package com.zenrara.home

import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

object Platform {
    fun getDeviceId(): String = runBlocking {
        FirebaseInstallations.getInstance().id.await()
    }
}
