package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser over kXML 2. After setInput and after every next or nextText, eventType and name
 * hold the current event and element name. Event codes are kXML's: 0 start of document,
 * 1 end of document, 2 start tag, 3 end tag, 4 text. Parser errors surface as IOException.
 */
public final class XmlParser {

    /**
     * These values equal the XmlPullParser event codes, so update() and parse() compare kXML's
     * event types with them directly.
     */
    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    /** Current event code. */
    public int eventType = START_DOCUMENT;

    /** Element name of the current start or end tag; null for other events. */
    public String name;

    private final KXmlParser parser = new KXmlParser();

    public XmlParser() {
    }

    /** Starts parsing from the reader; eventType is then START_DOCUMENT. */
    public void setInput(Reader reader) throws IOException {
        try {
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            // Callers see only IOException; the pull-parser exception's text is carried over, not
            // the exception itself.
            throw new IOException(e.toString());
        }
        // Without this, eventType and name would still describe the previous input until the first
        // next().
        update();
    }

    /** Advances to the next start tag, end tag, text or end of document and returns its code. */
    public int next() throws IOException {
        try {
            // next() reports only start tags, end tags, text and end of document; comments and
            // processing instructions are skipped.
            parser.next();
        } catch (XmlPullParserException e) {
            throw new IOException(e.toString());
        }
        update();
        return eventType;
    }

    /**
     * On a start tag, returns the element's text and leaves the parser on its end tag (an empty
     * element gives ""). Elsewhere, or when the element holds child tags, it throws IOException.
     */
    public String nextText() throws IOException {
        String text;
        try {
            text = parser.nextText();
        } catch (XmlPullParserException e) {
            throw new IOException(e.toString());
        }
        // nextText leaves the parser on the end tag, so name becomes the element name again and
        // eventType becomes END_TAG.
        update();
        return text;
    }

    /** Value of the current start tag's attribute, or null; pass null as the namespace. */
    public String getAttributeValue(String namespace, String attributeName) {
        return parser.getAttributeValue(namespace, attributeName);
    }

    /** Number of attributes of the current start tag, -1 elsewhere. */
    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    public String getAttributeValue(int index) {
        return parser.getAttributeValue(index);
    }

    /** Text of the current text event. */
    public String getText() {
        return parser.getText();
    }

    private void update() throws IOException {
        try {
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new IOException(e.toString());
        }
        // Name is cleared on text and document events so a stale tag name is never read.
        name = (eventType == START_TAG || eventType == END_TAG) ? parser.getName() : null;
    }

    /**
     * Walks a whole document (lenient about HTML entities and stray ampersands) and reports it
     * to the handler: start tags with their attributes (name to value), each text run, end
     * tags, and finish at the end of the document.
     */
    public static void parse(InputStream in, String encoding, HtmlHandler handler)
            throws IOException {
        KXmlParser p = new KXmlParser();
        try {
            // Relaxed mode is switched on before any input is given.
            p.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            // A null encoding lets the parser detect it from the stream.
            p.setInput(in, encoding);
            // The first next() moves past START_DOCUMENT, so the loop only sees tags and text.
            int event = p.next();
            while (event != END_DOCUMENT) {
                if (event == START_TAG) {
                    // A new table per tag lets the handler keep it; a repeated attribute name
                    // keeps the last value.
                    Hashtable attributes = new Hashtable();
                    int n = p.getAttributeCount();
                    for (int i = 0; i < n; i++) {
                        attributes.put(p.getAttributeName(i), p.getAttributeValue(i));
                    }
                    handler.handleStartTag(p.getName(), attributes);
                } else if (event == END_TAG) {
                    handler.handleEndTag(p.getName());
                } else if (event == TEXT) {
                    handler.handleText(p.getText(), false);
                }
                event = p.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse error finish() is never called; the handler is finished only after the
            // end of the document.
            throw new IOException(e.toString());
        }
        handler.finish();
    }
}
