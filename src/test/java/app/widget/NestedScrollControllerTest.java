/*
 * Scrolling to 30 and then dragging to 50 leaves the offset at 50, not 80, so dragTo sets an
 * absolute offset rather than adding to the current one.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controller's offset moves to where it is told, within its range. */
@RunWith(RobolectricTestRunner.class)
public class NestedScrollControllerTest {

    @Test
    public void dragToLandsOnTheTargetOffset() {
        FrameLayout target = new FrameLayout(RuntimeEnvironment.getApplication());
        NestedScrollController controller = new NestedScrollController(target, () -> 100, () -> -100, () -> 0, v -> true);
        controller.scrollTo(0, 30);
        controller.dragTo(0, 50);
        assertEquals(50, controller.getCurrentOffset());
    }
}
