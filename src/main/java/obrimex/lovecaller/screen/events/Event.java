/*
 * Pairs a type string with a payload. The constructor sets both through initProperties, so a
 * subclass that overrides it changes how every event is filled.
 */
package obrimex.lovecaller.screen.events;

/**
 * Event with a type string that listeners match on, plus an arbitrary payload.
 */
public class Event {
	 public String strType ="";
	 public Object obj= null;

	 public Event(String strType, Object obj) {
		initProperties(strType, obj);
	}

	
	/**
	 * Runs from the constructor, so an override executes before the subclass's own field
	 * initialisers.
	 */
	protected void initProperties(String strType, Object obj) {
		this.strType = strType;
		this.obj  = obj;
	}
	
	public String getStrType(){
		return strType;
	}
}
