// Stand-in for Amplitude Experiment (com.amplitude.experiment), which is not available here:
// only the members the app calls.
package com.amplitude.experiment

import android.app.Application

object Experiment {
    /**
     * Builds a client for the deployment key. The stand-in has no flag service to reach, so the
     * client serves only the variants it holds.
     */
    fun initializeWithAmplitudeAnalytics(
        application: Application,
        apiKey: String,
        config: ExperimentConfig,
    ): ExperimentClient = ExperimentClient(apiKey, config)
}
