/*
 * Pairs an event type string with the handler that My_EventDispatcher calls when a dispatched
 * event's type equals it.
 */
package obrimex.lovecaller.screen.events;

public class Listner {
	public EventHandler handler;
	public String type;

	public Listner(String type, EventHandler handler) {
		this.handler = handler;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public EventHandler getHandler() {
		return handler;
	}
}
