/*
 * The one-method callback that a dispatcher invokes with the event.
 */
package obrimex.lovecaller.screen.events;

public interface EventHandler {

	/**
	 * Called on the dispatching thread, once for each matching listener.
	 */
	public void callback(Event _Event);
}
