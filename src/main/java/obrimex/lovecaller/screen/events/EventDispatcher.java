/*
 * Registers handlers by event type string and hands back a Listner, so a handler can later be
 * removed by that handle, by a list of handles, by type, or together with all the others.
 */
package obrimex.lovecaller.screen.events;

import java.util.List;

public interface EventDispatcher {

	void dispatchEvent(Event _event);

	boolean hasEventListener(String type);

	/**
	 * Returns the registered Listner so it can later be removed by reference.
	 */
	Listner addEventListner(String type,EventHandler handler);

	void removeAllListners();

	void removeEventListner(String type);

	void removeEventListner(Listner listner);
	void removeEventListner(List<Listner>_listners);


}
