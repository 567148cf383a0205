// Stand-in for Amplitude Experiment (com.amplitude.experiment), which is not available here:
// only the members the app calls.
package com.amplitude.experiment

class ExperimentConfig private constructor(
    val automaticFetchOnAmplitudeIdentityChange: Boolean,
    val fetchOnStart: Boolean,
) {
    class Builder {
        private var automaticFetchOnAmplitudeIdentityChange = false
        private var fetchOnStart = false

        fun automaticFetchOnAmplitudeIdentityChange(value: Boolean) =
            apply { automaticFetchOnAmplitudeIdentityChange = value }

        fun fetchOnStart(value: Boolean) = apply { fetchOnStart = value }

        fun build() = ExperimentConfig(automaticFetchOnAmplitudeIdentityChange, fetchOnStart)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
