/*
 * Wraps one native player, identified by the handle in manaInfo, behind synchronized methods that
 * check the handle and state flags before each native call. A static counter shared by all
 * instances initializes the native environment for the first instance and finalizes it at the last
 * release. The expected order is: construct, set a listener, decode a header, start, extract
 * frames, stop, release. The header decode sets sourceSettled, which most queries and controls
 * require. Native status callbacks arrive on nativePlayListener and are forwarded to the caller's
 * listener.
 */
package com.landaren.dp.video.mana;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ManaSoftSolutionPlayer {

    public static final String LOG_TAG = "ManaSoftSolutionPlayer";

    /**
     * Last lock state sent to the native side; setLock compares against it so the native call
     * happens only when the state changes.
     */
    public static final AtomicBoolean lockFlag = new AtomicBoolean(false);

    /**
     * Live instance count, changed only while holding the class monitor, so the first-create and
     * last-release checks cannot interleave.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);

    public interface OnPlayStatusListener {
        @Keep
        void playBegin();

        @Keep
        void playEnd();

        @Keep
        void onPlaySize(int width, int height);

        @Keep
        void playError();
    }

    static {
        // A load failure is only logged, so the class still initializes and the first native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("mana_jni_player");
        } catch (Throwable throwable) {
            Log.d(LOG_TAG, "static initializer() with exception", throwable);
        }
    }

    /**
     * Native player handle; zero means none exists or it was destroyed, and the public methods
     * that pass it to native code first check it for zero.
     */
    public long manaInfo = 0L;

    public OnPlayStatusListener videoPlayEndListener = null;

    /**
     * Set only by a successful header decode and cleared by a failed one or by stop2(true); while
     * false, start, size, time, pause and frame extraction do nothing or return 0 or false.
     */
    public volatile boolean sourceSettled = false;
    /**
     * Set after a native start and cleared after a native stop, so stop2 skips the native call
     * when playback never began.
     */
    public volatile boolean started = false;
    public volatile boolean looping = false;


    /**
     * Registered with the native player at creation; each callback reads videoPlayEndListener at
     * call time, so a listener set later still receives events, and with no listener events are
     * only logged.
     */
    public final OnPlayStatusListener nativePlayListener = new OnPlayStatusListener() {
        @Override
        public void onPlaySize(int width, int height) {
            Log.d(LOG_TAG, "onPlaySize() info = [" + manaInfo + "] called with: width = [" + width + "], height = [" + height + "]");
            if (videoPlayEndListener != null) {
                videoPlayEndListener.onPlaySize(width, height);
            }
        }

        @Override
        public void playBegin() {
            Log.d(LOG_TAG, "playBegin() info = [" + manaInfo + "] called");
            if (videoPlayEndListener != null) {
                videoPlayEndListener.playBegin();
            }
        }

        @Override
        public void playEnd() {
            Log.d(LOG_TAG, "playEnd() info = [" + manaInfo + "] called");
            if (videoPlayEndListener != null) {
                videoPlayEndListener.playEnd();
            }
        }

        @Override
        public void playError() {
            Log.d(LOG_TAG, "playError() info = [" + manaInfo + "] called");
            if (videoPlayEndListener != null) {
                videoPlayEndListener.playError();
            }
        }
    };

    public static native void jniCriManaInitialize();

    public static void initializeEnvironment() {
        jniCriManaInitialize();
    }

    public static native void jniCriManaFinalize();

    public static void finalizeEnvironment() {
        jniCriManaFinalize();
    }

    public static synchronized boolean isLocked() {
        return lockFlag.get();
    }

    /**
     * lock ==> 0
     * unlock ==> 1
     */
    public static native void jniCriManaLockThread(int lock);

    /**
     * @param lock --> true ==> 0
     *             --> false --> 1
     */
    public static synchronized void setLock(boolean lock) {
        Log.d(LOG_TAG, "Lock() called with: lock = [" + lock + "],atomicLock = [" + lockFlag.get() + "]");
        // Succeeds only when the stored state differs: setLock(true) after false stores true and
        // sends 0, while a second setLock(true) finds true already and sends nothing.
        if (lockFlag.compareAndSet(!lock, lock)) {
            jniCriManaLockThread(lock ? 0 : 1);
        }
    }

    private synchronized void createManaInfo(boolean looping) {
        manaInfo = jniCriManaCreate(looping ? 1 : 0);
        Log.d(LOG_TAG, "create() called with: isLooper = [" + looping + "]," +
                "manaInfo = [" + manaInfo + "]");
        jniCriManaSetPlayStatusListener(manaInfo, nativePlayListener);
    }

    public native long jniCriManaCreate(int looping);

    public ManaSoftSolutionPlayer() {
        synchronized (ManaSoftSolutionPlayer.class) {
            if (instanceCount.getAndIncrement() == 0) {
                initializeEnvironment();
            }
        }
        // The looping field is still false here, so the native player always starts non-looping
        // until setLoop2 changes it.
        createManaInfo(looping);
    }

    public native void jniCriManaSetPlayStatusListener(long info, OnPlayStatusListener listener);

    public static synchronized boolean hasInstances() {
        return instanceCount.get() != 0;
    }

    public native int jniCriManaGetWidth(long info);

    /**
     * Returns 0 instead of calling native code when there is no handle or no decoded header;
     * getHeight and getVideoTime follow the same rule.
     */
    public synchronized int getWidth() {
        // 错误的playerinfo，或者播放过程已经停止
        if (manaInfo == 0 || !sourceSettled) {
            return 0;
        }
        return jniCriManaGetWidth(manaInfo);
    }

    /**
     * @return 视频高度
     */
    public native int jniCriManaGetHeight(long info);

    public synchronized int getHeight() {
        if (manaInfo == 0 || !sourceSettled) {
            return 0;
        }
        return jniCriManaGetHeight(manaInfo);
    }

    /**
     * @return 0 -- 成功
     */
    public native int jniCriManaDecodeHeader(long info, String file_path);

    /**
     * Returns -1 without a handle, otherwise the native result where 0 means success; on success
     * the decoded size is also reported to the listener.
     */
    public synchronized int decodeFileHeader2(final String path) {
        if (manaInfo == 0) {
            Log.e(LOG_TAG, "decodeFileHeader() called manaInfo == 0!!,with: path = [" + path + "]");
            return -1;
        }
        final int result = jniCriManaDecodeHeader(manaInfo, path);
        if (result == 0) {
            // Must be set before reading the size, because getWidth and getHeight return 0 while
            // it is false.
            sourceSettled = true;
            Log.d(LOG_TAG, "decodeFileHeader() called success,with: path = [" + path + "]");
            int width = getWidth();
            int height = getHeight();
            if (videoPlayEndListener != null) {
                videoPlayEndListener.onPlaySize(width, height);
            }
        } else {
            sourceSettled = false;
            Log.w(LOG_TAG, "decodeFileHeader() called with: failed(" + result + ")," +
                    "path =[" + path + "] ");
        }
        return result;
    }

    public synchronized void setVideoPlayEndListener2(OnPlayStatusListener videoPlayEndListener) {
        Log.d(LOG_TAG, "setVideoPlayEndListener() called with: listener = [" + videoPlayEndListener + "]");
        this.videoPlayEndListener = videoPlayEndListener;
    }

    public native void jniCriManaStart(long info);

    public synchronized void start2() {
        if (manaInfo == 0) {
            Log.w(LOG_TAG, "start: but manaInfo == 0");
            return;
        }
        if (!sourceSettled) {
            Log.w(LOG_TAG, "start: but sourceSettle == false");
            return;
        }
        Log.d(LOG_TAG, "start() called with " + this + " " + manaInfo);
        jniCriManaStart(manaInfo);
        started = true;
    }

    public native void jniCriManaStop(long info);

    public synchronized void stop2(boolean reset) {
        if (manaInfo == 0) {
            Log.w(LOG_TAG, "stop: but manaInfo == 0");
            return;
        }
        // The reset applies even when playback never started, so after stop2(true) a new header
        // decode is needed before start2 or extraction work again.
        if (reset) {
            sourceSettled = false;
        }
        if (!started) {
            Log.w(LOG_TAG, "stop: but not start");
            return;
        }
        Log.d(LOG_TAG, "stop() called with " + this + " " + manaInfo);
        jniCriManaStop(manaInfo);
        started = false;
    }

    public native void jniCriManaPause(long info, int paused);

    /**
     * @param paused true to pause, false to resume
     */
    public synchronized void setPaused(boolean paused) {
        // Ignored before a header is decoded; the native call receives 1 to pause and 0 to resume.
        if (!sourceSettled) {
            return;
        }
        if (manaInfo == 0) {
            return;
        }
        Log.d(LOG_TAG, "pause() called with: paused = [" + paused + "]" + this + " " + manaInfo);
        jniCriManaPause(manaInfo, paused ? 1 : 0);
    }

    public synchronized boolean isLooping() {
        return looping;
    }

    public synchronized void setLoop2(boolean loop) {
        Log.d(LOG_TAG, "setLoop() called with: loop = [" + loop + "]");
        looping = loop;
        if (manaInfo == 0) {
            return;
        }
        jniCriManaLoop(manaInfo, loop ? 1 : 0);
    }

    public native void jniCriManaDestroy(long info);

    private synchronized void destroyInternal() {
        // Stopping with reset first ends native playback and clears sourceSettled before the
        // handle is destroyed.
        stop2(true);
        final long old = manaInfo;
        if (manaInfo != 0) {
            Log.e(LOG_TAG, "销毁主播放器");
            jniCriManaDestroy(manaInfo);
            // Zeroing the handle makes later calls hit the zero checks instead of reaching a
            // destroyed player.
            manaInfo = 0;
        }
        Log.w(LOG_TAG, "destroy() called with manaInfo = [" + old + "]");
    }

    /**
     * @param frameInfo frameInfo
     * @return 0 success,
     */
    public native int jniCriManaExtraFrame(long info, FrameInfo frameInfo);

    /**
     * Passes frameInfo to the native player and returns true only when that call returns 0;
     * returns false without a decoded header or a handle.
     */
    public synchronized boolean extractFrame(FrameInfo frameInfo) {
        if (!sourceSettled) {
            return false;
        }
        if (manaInfo == 0) {
            return false;
        }
        return jniCriManaExtraFrame(manaInfo, frameInfo) == 0;
    }

    public native int jniCriManaGetVideoTime(long info);

    public synchronized int getVideoTime() {
        if (manaInfo == 0 || !sourceSettled) {
            return 0;
        }
        return jniCriManaGetVideoTime(manaInfo);
    }

    /**
     * @param volume volume
     */
    public native void jniCriManaSetVideoVolume(long info, float volume);

    public synchronized void release() {
        // Returning early once the handle is zero keeps a repeated release from decrementing the
        // instance count twice.
        if (manaInfo == 0) {
            return;
        }
        destroyInternal();
        // 释放
        synchronized (ManaSoftSolutionPlayer.class) {
            // The last release finalizes the native environment; a later constructor initializes
            // it again because the count is back at 0.
            if (instanceCount.decrementAndGet() == 0) {
                finalizeEnvironment();
            }
        }
    }

    /**
     * @param loop loop
     */
    public native void jniCriManaLoop(long info, int loop);
}
