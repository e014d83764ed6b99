/*
 * Checks that a listener removing itself mid-dispatch leaves the others called and hears no later
 * event.
 */
package sinc.lovecaller.screen.events;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DispatcherTest {

    @Test
    public void aTypeMadeAtRunTimeReachesEveryListenerEvenWhenOneRemovesItself() {
        final MyEventObj events = new MyEventObj();
        final List<String> calls = new ArrayList<String>();
        // A one-slot array lets the lambda reach its own handle, assigned after the lambda is
        // made.
        final Listner[] first = new Listner[1];
        first[0] = events.addEventListner("downloaded", evt -> {
            calls.add("first");
            events.removeEventListner(first[0]);
        });
        events.addEventListner("downloaded", evt -> calls.add("second"));
        // Equal to, but not the same object as, the literal used to register.
        events.myCallback(null, new StringBuilder("down").append("loaded").toString());
        events.myCallback(null, "downloaded");
        assertEquals(Arrays.asList("first", "second", "second"), calls);
    }
}
