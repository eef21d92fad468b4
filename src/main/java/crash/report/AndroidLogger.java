/*
 * Passes each ILogger call from xCrash to android.util.Log at the same level, but only while the
 * enabled flag is set. Every method reads the flag on each call, so toggling it affects all later
 * messages at once. LoggerHolder keeps a shared instance.
 */
package crash.report;

import android.util.Log;
import xcrash.ILogger;

public final class AndroidLogger implements ILogger {

    /**
     * Starts false, so nothing reaches logcat until setEnabled(true) is called or the public field
     * is assigned.
     */
    public boolean enabled = false;

    /**
     * Has the same effect as writing the public field directly.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void e(String tag, String msg) {
        if (this.enabled) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        // Makes the same flag check as the two-argument form, then hands tr to Log, which appends
        // its stack trace to the message.
        if (this.enabled) {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public void v(String tag, String msg) {
        if (this.enabled) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.v(tag, msg, tr);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (this.enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.d(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (this.enabled) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.i(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (this.enabled) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.w(tag, msg, tr);
        }
    }
}
