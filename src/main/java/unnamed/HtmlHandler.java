/*
 * Callbacks for an HTML parse: start tags with their attributes, text runs with a preformatted
 * flag, end tags, and a final finish call.
 */
package unnamed;

import java.util.Hashtable;

public abstract interface HtmlHandler {

    public abstract void handleStartTag(String name, Hashtable attribs);

    public abstract void handleText(String text, boolean inPre);

    public abstract void handleEndTag(String name);

    public abstract void finish();
}
