// Stand-in for Amplitude Experiment (com.amplitude.experiment), which is not available here:
// only the members the app calls.
package com.amplitude.experiment

data class ExperimentUser(val userId: String?) {
    class Builder {
        private var userId: String? = null

        fun userId(userId: String?) = apply { this.userId = userId }

        fun build() = ExperimentUser(userId)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
