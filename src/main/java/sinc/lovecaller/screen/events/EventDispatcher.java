/*
 * Declares registration by type string, which returns a Listner handle; removal by handle, handle
 * list, type or everything; dispatch; and a check for whether a type has any listener.
 */
package sinc.lovecaller.screen.events;

import java.util.List;

/**
 * Contract for registering handlers by event type string and dispatching events to them.
 */
public interface EventDispatcher {

	public Listner addEventListner(String pType, EventHandler evh);

	public void removeEventListner(Listner listner);
	
	public void removeEventListner(List<Listner> listners);

	public void removeEventListner(String pType);

	public void removeAllListners();

	public void dispatchEvent(Event evt);

	public boolean hasEventListener(String pType);
}
