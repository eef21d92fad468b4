package host;

import com.landaren.dpcommlib.utils.Ccc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part, not the app's: the native library "ccc" behind {@link Ccc} does not exist on the JVM host. Robolectric
 * skips its load, and each native call fails with an exception (no key is given), so the app's own error handlers
 * see a failure where they would otherwise never be reached by the link error.
 */
@Implements(value = Ccc.class, isInAndroidSdk = false)
public class ShadowCcc {
    /**
     * Empty, so none of Ccc's own static initializer runs on the host; its static fields keep
     * their default values.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Unchecked, so it gets past any catch that handles only checked exceptions.
     */
    @Implementation
    protected static String cdfg() {
        throw new IllegalStateException("the native library ccc is not on this host");
    }

    @Implementation
    protected static String dfg() {
        throw new IllegalStateException("the native library ccc is not on this host");
    }

    @Implementation
    protected static String cdf() {
        throw new IllegalStateException("the native library ccc is not on this host");
    }
}
