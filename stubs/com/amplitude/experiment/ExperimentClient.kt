// Stand-in for Amplitude Experiment (com.amplitude.experiment), which is not available here:
// only the members the app calls.
package com.amplitude.experiment

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/**
 * Keeps the current user. With no flag service to fetch from, start and fetch complete at once and
 * no variant ever gets a value, so every flag reads as off.
 */
class ExperimentClient internal constructor(
    val apiKey: String,
    val config: ExperimentConfig,
) {
    @Volatile
    var user: ExperimentUser? = null
        private set

    fun setUser(user: ExperimentUser?) {
        this.user = user
    }

    fun start(user: ExperimentUser?): Future<ExperimentClient> = fetch(user)

    fun fetch(user: ExperimentUser?): Future<ExperimentClient> {
        setUser(user)
        return CompletableFuture.completedFuture(this)
    }

    fun variant(key: String): Variant = Variant()
}
