package obrimex.lovecaller.screen.events;

public interface EventHandler_yo {

	/**
	 * Called on the dispatching thread, once for each matching listener.
	 */
	public void callback(Event1 _Event);
}
