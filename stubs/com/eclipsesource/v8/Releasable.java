// Stand-in for J2V8 (com.eclipsesource.j2v8), whose runtime is native V8 for Android only: the wallpaper
// scripts run on Mozilla Rhino instead. Only the members the app calls.
package com.eclipsesource.v8;

public interface Releasable {
    void release();
}
