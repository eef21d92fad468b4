/*
 * Subscribes to EventBus.observeAll, posts one anonymous Marker instance and disposes, then
 * expects exactly that instance to have been delivered once.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** observeAll hands out every event posted on the bus. */
public class EventBusTest {

    @Test
    public void observeAllSeesPostedEvents() {
        List<Object> heard = new ArrayList<>();
        Disposable d = EventBus.INSTANCE.observeAll().subscribe(heard::add);
        Marker event = new Marker() { };
        EventBus.post(event);
        d.dispose();
        assertEquals(1, heard.size());
        assertEquals(event, heard.get(0));
    }
}
