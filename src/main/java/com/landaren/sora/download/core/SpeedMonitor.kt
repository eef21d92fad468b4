package com.landaren.sora.download.core

import java.text.DecimalFormat

internal class SpeedMonitor {

    companion object {
        const val BYTE_SUFFIX = "B/s"
        const val KB_SUFFIX = "KB/s"
        const val MB_SUFFIX = "MB/s"
        const val KILOBYTE = 1024.0
        const val NANOS_PER_SECOND = 1e9
    }

    private val format = DecimalFormat("0.##")

    // current total read bytes
    private var totalRead: Long = 0

    // last time when speed is counted
    private var lastSpeedCountTime: Long = 0

    // speed value
    private var speed: Double = 0.0

    // speed unit（B/S / KB/S / MB/S）
    private var suffix = BYTE_SUFFIX

    private fun currentTime() = System.nanoTime()

    fun download(length: Long) {
        totalRead += length

        // The window starts at the first recorded chunk, not at construction.
        if (lastSpeedCountTime == 0L) {
            lastSpeedCountTime = currentTime()
        }
    }

    /**
     * get the current download speed
     */
    fun getSpeed(): String {
        val currentTime = currentTime()

        // check if we need update the speed , use seconds as unit.
        if (currentTime >= lastSpeedCountTime + NANOS_PER_SECOND) {

            val kilobytes = totalRead / KILOBYTE

            // Example: 2048 bytes read over 2e9 ns gives 2 KB / 2 s = 1 KB/s.
            speed = kilobytes / ((currentTime - lastSpeedCountTime) / NANOS_PER_SECOND)

            // Only KB/s or MB/s is chosen here, so B/s shows only before the first update.
            when {
                speed < KILOBYTE -> suffix = KB_SUFFIX
                else -> {
                    // at least 1MB/s
                    speed /= KILOBYTE
                    suffix = MB_SUFFIX
                }
            }

            // reset the last check time
            lastSpeedCountTime = currentTime

            // reset the total read
            totalRead = 0
        }

        return format.format(speed) + suffix
    }
}
