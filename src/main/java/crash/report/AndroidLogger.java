package crash.report;

import android.util.Log;
import logging.Logger;

public final class AndroidLogger implements Logger {

    /**
     * Off by default, so nothing reaches logcat until setEnabled(true) is called.
     */
    public boolean enabled = false;

    /**
     * The field is not volatile, so a change made on one thread may not be seen at once by logging
     * on another thread.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Every method below checks the flag before calling Log, so a disabled logger writes nothing.
     */
    @Override
    public void error(String tag, String msg) {
        if (this.enabled) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public void verbose(String tag, String msg) {
        if (this.enabled) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void verbose(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.v(tag, msg, tr);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (this.enabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.d(tag, msg, tr);
        }
    }

    @Override
    public void info(String tag, String msg) {
        if (this.enabled) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void info(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.i(tag, msg, tr);
        }
    }

    @Override
    public void warn(String tag, String msg) {
        if (this.enabled) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        if (this.enabled) {
            Log.w(tag, msg, tr);
        }
    }
}
