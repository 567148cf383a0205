package com.zenrara.core.ui.common

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Listens to the accelerometer and tells the listener when the device is shaken: at least
 * MIN_SHAKES readings stronger than the threshold within SHAKE_WINDOW_NS.
 */
class ShakeDetector(private val listener: Listener) : SensorEventListener {

    interface Listener {
        fun hearShake()
    }

    private val strongReadings = ArrayDeque<Long>()

    /**
     * Starts listening; returns false when the device has no accelerometer.
     */
    fun start(sensorManager: SensorManager, sensorDelay: Int): Boolean {
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        return sensorManager.registerListener(this, accelerometer, sensorDelay)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        val magnitudeSquared = x * x + y * y + z * z
        if (magnitudeSquared <= THRESHOLD * THRESHOLD) return
        strongReadings.addLast(event.timestamp)
        while (event.timestamp - strongReadings.first() > SHAKE_WINDOW_NS) {
            strongReadings.removeFirst()
        }
        if (strongReadings.size >= MIN_SHAKES) {
            strongReadings.clear()
            listener.hearShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    private companion object {
        // Acceleration in m/s², gravity included, above which a reading counts.
        const val THRESHOLD = 13f
        const val SHAKE_WINDOW_NS = 500_000_000L
        const val MIN_SHAKES = 4
    }
}
