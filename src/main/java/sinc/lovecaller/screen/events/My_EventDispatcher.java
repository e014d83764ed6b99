package sinc.lovecaller.screen.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class My_EventDispatcher implements EventDispatcher {
	/**
	 * Listeners are called in the order they were added. Several may share a type.
	 */
	public ArrayList<Listner> listners = new ArrayList<Listner>();

	@Override
	public boolean hasEventListener(String pType) {
		return false;
	}

	@Override
	public Listner addEventListner(String pType, EventHandler evh) {
		Listner listner = new Listner(pType, evh);
		removeEventListner(pType);
		listners.add(listner);
		return listner;
	}

	@Override
	public void removeEventListner(String pType) {

	}

	@Override
	public void removeEventListner(Listner listner) {
		try {
			// Listner has no equals override, so only this exact instance is removed.
			listners.remove(listner);
		} catch (Exception e) {
		}
	}

	@Override
	public void removeAllListners() {
		listners.clear();
	}

	@Override
	public void dispatchEvent(Event evt) {

		// A copy, so a handler may add or remove listeners; those that match now are all called.
		Iterator<Listner> item = new ArrayList<Listner>(listners).iterator();

		while (item.hasNext()) {
			Listner listner = item.next();
			// Types are compared by content; a null type matches only a null type.
			if (listner.getType() == null ? evt.getStrType() == null : listner.getType().equals(evt.getStrType())) {
				listner.getHandler().callback(evt);
			}
		}
	}

	@Override
	public void removeEventListner(List<Listner> _listners) {
		for (int i = 0; i < _listners.size(); i++) {
			try {
				listners.remove(_listners.get(i));
			} catch (Exception e) {
			}
		}
	}
}
