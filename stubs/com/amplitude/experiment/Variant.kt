// Stand-in for Amplitude Experiment (com.amplitude.experiment), which is not available here:
// only the members the app calls.
package com.amplitude.experiment

data class Variant(val value: String? = null) {
    fun `is`(value: String): Boolean = this.value == value
}
