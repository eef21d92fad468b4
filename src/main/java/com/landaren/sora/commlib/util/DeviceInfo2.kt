/*
 * Builds readable device descriptions from Android build properties and the /proc/cpuinfo file.
 * The object keeps no state, so its public methods can be called in any order, and getDeviceName
 * passes the name parts through the private capitalizing helper.
 */
package com.landaren.sora.commlib.util

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object DeviceInfo2 {
    /**
     * Returns "" for empty or all-whitespace input; otherwise it uppercases only the first
     * character of the untrimmed value, so " acme" comes back unchanged.
     */
    private fun trimAndCapitalize(value: String): String {
        var result = value
        if (!TextUtils.isEmpty(value)) {
            // Skip leading and trailing whitespace to see whether anything is left
            var first = 0
            var last = value.length - 1
            var hasStart = false
            // Moves first past characters at or below space, then scans last backward; for
            // all-blank input first passes last, leaving an empty range.
            while (first <= last) {
                val start: Boolean
                val c = if (hasStart) value[last] else value[first]
                if (c <= ' ') {
                    start = true
                } else {
                    start = false
                }
                if (!hasStart) {
                    if (!start) {
                        hasStart = true
                    } else {
                        first++
                    }
                } else if (!start) {
                    break
                } else {
                    last--
                }
            }
            if (value.subSequence(first, last + 1).toString().length == 0) {
                return ""
            } else {
                val firstChar = value[0]
                if (!Character.isUpperCase(firstChar)) {
                    result = Character.toUpperCase(firstChar).toString() + value.substring(1)
                }
            }
        } else {
            result = ""
        }
        return result
    }

    fun readHardware(): String {
        var hardware = ""
        try {
            // Look for the "hardware" entry in /proc/cpuinfo
            val reader = BufferedReader(FileReader("/proc/cpuinfo"))
            while (true) {
                val line = reader.readLine()
                if (line != null) {
                    // Lowercasing matches "Hardware" in any case but also lowercases the returned
                    // value; the limit of 2 keeps later colons inside the value.
                    val array =
                        line.toLowerCase().split(":\\s+".toRegex(), 2)
                            .toTypedArray()
                    if (array[0].startsWith("hardware")) {
                        hardware = array[1]
                        break
                    } else {
                        continue
                    }
                } else {
                    break
                }
            }
        } catch (e: IOException) {
        }
        // A read error or a missing entry leaves this empty, so Build.HARDWARE is used.
        if (hardware.length <= 0) {
            hardware = Build.HARDWARE
        }
        return hardware
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return when {
            // The check is case-sensitive, so "Acme" with "Acme X1" gives "Acme X1", and "acme"
            // with "X1" gives "Acme X1"; an empty manufacturer always matches.
            model.startsWith(manufacturer) -> {
                trimAndCapitalize(model)
            }
            else -> {
                trimAndCapitalize(manufacturer) + " " + model
            }
        }
    }
}
