// Stand-in for Amplitude Experiment (com.amplitude.experiment), which is not available here:
// only the members the app calls.
package com.amplitude.experiment

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/**
 * Keeps the current user. With no flag service to fetch from, start and fetch complete at once and
 * only the flags named in the system property experiment.flags read as on (the start command's
 * --flags=); every other flag reads as off.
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

    /** A flag named in the system property experiment.flags (comma-separated) reads as "on". */
    fun variant(key: String): Variant =
        Variant(if (key in System.getProperty("experiment.flags").orEmpty().split(',')) "on" else null)
}
