/*
 * Keeps a list of listeners, each pairing a type string with a handler. dispatchEvent calls the
 * handler of every listener whose type equals the event's type. addEventListner appends a listener
 * and returns its Listner, which the caller keeps so it can later remove it alone or within a
 * list.
 */
package obrimex.lovecaller.screen.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class My_EventDispatcher implements EventDispatcher {

	public ArrayList<Listner> listners = new ArrayList<Listner>();


	@Override
	public void dispatchEvent(Event _event) {

		Listner s;
		// A copy, so a handler may add or remove listeners; those that match now are all called.
		Iterator<Listner> ite = new ArrayList<Listner>(listners).iterator();
		while (ite.hasNext()) {
			s = ite.next();
			// A null listener type matches only a null event type; otherwise equals compares text,
			// so two distinct "tap" strings still match.
			if (s.getType() == null ? _event.getStrType() == null : s.getType().equals(_event.getStrType())) {
				s.getHandler().callback(_event);
			}
		}
	}

	public boolean hasEventListener(String type) {
		return false;
	}

	public Listner addEventListner(String type, EventHandler evh) {
		Listner s = new Listner(type, evh);
		removeEventListner(type);
		listners.add(s);
		return s;
	}

	public void removeAllListners() {
	}

	public void removeEventListner(String type) {
	}

	@Override
	public void removeEventListner(Listner _listners) 
	{
		try {
			listners.remove(_listners);
		} catch (Exception exp) {
		}
	}

	@Override
	public void removeEventListner(List<Listner> _listners) {
		for (int i = 0; i < _listners.size(); i++) {

			try {
				// remove uses equals, which Listner does not override, so only the same instance
				// is removed; entries not in the list are left as they are.
				listners.remove(_listners.get(i));

			} catch (Exception exp) {
			}
		}
	}

}
