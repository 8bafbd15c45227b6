/*
 * An Expirable whose single tick shuts the MIDlet down, plus static helpers that turn booleans
 * into strings and back.
 */
package unnamed;

import org.lorririo.kuix.core.KuixMIDlet;

public class ExitAction implements Expirable {
	
	private KuixMIDlet midlet;
	public ExitAction(KuixMIDlet midlet)
	{
		this.midlet = midlet;
	}
	
    public final boolean tick()
    {
        this.midlet.destroyApp(false);
        this.midlet.notifyDestroyed();
        
        return true;
    }

    public ExitAction()
    {
    }
    
    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }
    
    /**
     * After trimming, only "true" or "!false" count as true; null, "TRUE" and anything else give
     * false.
     */
    public static boolean isTrue(String value)
    {
      if (value != null) {
        value = value.trim();
        if (("true".equals(value)) || ("!false".equals(value))) {
          return true;
        }return false;
      }

      return false;
    }

}
