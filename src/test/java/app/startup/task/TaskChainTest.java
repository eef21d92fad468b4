package app.startup.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The start-up chain runs its tasks in order, stops at a failure and reports its code. */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    private final List<String> events = new ArrayList<>();

    private InitTask task(String name, int failWith) {
        return new InitTask() {
            @Override public void doAction(Context context) {
                events.add(name);
                if (failWith != 0) failure(failWith, "no"); else success();
            }
            @Override public String getTaskName() { return name; }
        };
    }

    private TaskChain chain() {
        return new TaskChain(RuntimeEnvironment.getApplication(),
                () -> { events.add("success"); return Unit.INSTANCE; },
                code -> { events.add("failure " + code); return Unit.INSTANCE; },
                (type, progress) -> Unit.INSTANCE,
                () -> Unit.INSTANCE);
    }

    @Test
    public void runsTasksInOrderThenSucceeds() {
        chain().addTask(task("a", 0)).addTask(task("b", 0)).runTask(0);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("a", "b", "success"), events);
    }

    @Test
    public void failureStopsTheChainWithItsCode() {
        chain().addTask(task("a", 7)).addTask(task("b", 0)).runTask(0);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("a", "failure 7"), events);
    }

    @Test
    public void emptyChainNeitherSucceedsNorFails() {
        chain().runTask(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, events.size());
    }
}
