package sinc.lovecaller.screen.events;

public interface EventHandler_yo {
	/**
	 * Invoked synchronously on the thread that dispatches the event.
	 */
	public void callback(Event1 evt);
}
