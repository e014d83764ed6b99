/*
 * Holds a type string and a payload. The constructor delegates to initProperties, so a subclass
 * can override how both are set, and getStrType returns the same public field that callers may
 * also write directly.
 */
package sinc.lovecaller.screen.events;

/**
 * An event is a type string plus an arbitrary payload, which may be null.
 */
public class Event {

	/* ------------- public data members. ------------------- */
	public String strType = "";

	public Object obj = null;

	/* ------------------- public methods. --------------------- */
	public Event(String pType, Object _obj) {
		initProperties(pType, _obj);
	}

	/* ------------------ protected methods. ----------------- */
	protected void initProperties(String pType, Object _obj) {
		strType = pType;
		obj = _obj;
	}

	/* ---------------------- simple methods. ------------------- */

	public String getStrType() {
		return strType;
	}
}
