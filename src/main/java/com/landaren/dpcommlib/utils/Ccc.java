/*
 * Loads the ccc native library when the class initializes and declares three static native methods
 * returning strings.
 */
package com.landaren.dpcommlib.utils;

public class Ccc {
    static {
        System.loadLibrary("ccc");
    }

    public static native String cdfg();

    public static native String dfg();

    public static native String cdf();
}
