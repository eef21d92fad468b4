package app.startup.task;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.FirstRunDialogState;
import app.util2.SpHelper;

import com.landaren.desktopportal.app.DpApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import kotlin.Unit;

/** Test helper: the user has accepted the agreement, and the splash chain runs the given start-up tasks. */
public final class AgreedStart {
    private AgreedStart() {
    }

    public static void run(InitTask... tasks) {
        // commit writes at once, so the flag is set before the application and the chain read it.
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, RuntimeEnvironment.getApplication()).edit()
                .putBoolean(FirstRunDialogState.firstRunKey, true).commit();
        // The Application was created before the agreement, so its own start-up calls were skipped.
        DpApplication.Companion.getInstance().setInitialized(false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The chain's callbacks do nothing; callers check the tasks' effects instead.
        TaskChain chain = new TaskChain(activity, () -> Unit.INSTANCE, code -> Unit.INSTANCE, (type, p) -> Unit.INSTANCE, () -> Unit.INSTANCE);
        for (InitTask task : tasks) chain.addTask(task);
        chain.runTask(0);
        // This runs what the tasks posted to the main looper. Work on other threads is not awaited
        // here; await covers that.
        ShadowLooper.idleMainLooper();
    }

    /** Back to a first run, so later test classes (SpHelper keeps its preferences for the process) start unagreed. */
    public static void forget() {
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, RuntimeEnvironment.getApplication()).edit()
                .remove(FirstRunDialogState.firstRunKey).commit();
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        // One last check after the final sleep lets a condition met during it still count.
        return condition.getAsBoolean();
    }
}
