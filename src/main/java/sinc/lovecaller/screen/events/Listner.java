/*
 * Pairs an event type string with the handler to call when an event of that type is dispatched.
 */
package sinc.lovecaller.screen.events;

public class Listner {

	public EventHandler handler;

	public String type;

	public Listner(String type, EventHandler evh) {
		this.handler = evh;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public EventHandler getHandler() {
		return handler;

	}
}
