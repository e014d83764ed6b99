/*
 * Wraps an object and event name in an Event and sends it to listeners registered for that name.
 */
package sinc.lovecaller.screen.events;

public class MyEventObj extends My_EventDispatcher {

    public void myCallback(Object object , String eventName) {
        dispatchEvent(new Event(eventName, object));
    }
}
