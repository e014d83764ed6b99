package obrimex.lovecaller.screen.events;

public class MyEventObj extends My_EventDispatcher{

/**
 * Takes the payload first and then the type, the reverse of Event's constructor.
 */
public void myCallback( Object obj,String str){
		
		dispatchEvent(new Event(str, obj));
	}
}
