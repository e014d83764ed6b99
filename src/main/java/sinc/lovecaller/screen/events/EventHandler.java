/*
 * The single callback method that a dispatcher invokes with each event.
 */
package sinc.lovecaller.screen.events;

public interface EventHandler {
	/**
	 * Invoked synchronously on the thread that dispatches the event.
	 */
	public void callback(Event evt);
}
