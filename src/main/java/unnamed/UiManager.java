/*
 * Holds the UI state in static fields, which initialize sets and cleanUp clears. Screen files are
 * read from resources and parsed into XmlNode trees. Items are then built through the factory,
 * with their attributes, bindings and device filters applied, and the result is wrapped in a
 * Screen or moved into a Popup. Style sheets become an ordered rule list that lookupStyle scans
 * from the end. Action scripts become Invocations that dispatch either handles as closePopup or
 * passes to the frame handler. initialize must run before any loading, since build uses the
 * factory and forThisDevice uses the canvas.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;

/**
 * The framework's static facade: the canvas and desktop, the frame handler, style sheets, loading
 * screens and popups from XML, messages, resources, images, and the dispatch of actions.
 */
public final class UiManager {
    /** Right-to-left display: the soft-key menus swap sides. */
    public static boolean rightToLeft;

    private static Display display;
    private static Navigation canvas;
    private static Desktop desktop;
    private static BaseComponentFactory factory;
    private static FrameHandler frameHandler;
    /** Style rules in sheet order; each is { tag, class, id, pseudo class, declarations }. */
    private static final Vector rules = new Vector();
    /**
     * Loaded by the first getString call. If loading fails, the table stays as filled so far and
     * loading is not tried again.
     */
    private static Hashtable messages;

    private UiManager() {
    }

    /**
     * Each call creates a fresh desktop and frame handler, then makes the canvas current on the
     * display and starts it.
     */
    public static void initialize(Display display, Navigation canvas, BaseComponentFactory factory) {
        UiManager.display = display;
        UiManager.canvas = canvas;
        UiManager.factory = factory;
        UiManager.desktop = new Desktop();
        UiManager.frameHandler = new FrameHandler();
        display.setCurrent(canvas);
        canvas.start();
    }

    /**
     * Goes by the canvas alone, which cleanUp clears.
     */
    public static boolean isInitialized() {
        return canvas != null;
    }

    public static Navigation getCanvas() {
        return canvas;
    }

    public static Desktop getDesktop() {
        return desktop;
    }

    public static FrameHandler getFrameHandler() {
        return frameHandler;
    }

    public static ResourceImageCache getImageCache() {
        return ResourceImageCache.INSTANCE;
    }

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public static void cleanUp() {
        Desktop d = desktop;
        // A null desktop means the UI was never initialized or was already cleaned up, so a second
        // call does nothing.
        if (d == null) {
            return;
        }
        // Under the desktop's lock, so that a paint in progress finishes first.
        synchronized (d) {
            if (d.getTopFocusHandler() != null) {
                d.reset();
            }
            desktop = null;
            canvas = null;
            // Emptying the rules means a later initialize starts without the old sheets. The
            // messages, factory and frame handler are kept.
            rules.removeAllElements();
        }
    }

    public static void reportError(String description, Throwable t) {
        System.err.println("Task failed: " + description);
        t.printStackTrace();
    }

    public static InputStream openResource(String path) throws ResourceException {
        // Class resources are looked up from the root, so a missing leading slash is added:
        // messages.txt becomes /messages.txt.
        InputStream in = UiManager.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
        if (in == null) {
            throw new ResourceException("Resource not found: " + path);
        }
        return in;
    }

    /** A message text from /messages.txt (lines of key=value), or the key itself. */
    public static String getString(String key) {
        if (messages == null) {
            messages = new Hashtable();
            try {
                String all = readAll(openResource("messages.txt"));
                Tokenizer lines = new Tokenizer(all, "\r\n");
                while (lines.hasMoreTokens()) {
                    String line = lines.nextToken();
                    int eq = line.indexOf('=');
                    // eq > 0 skips lines without '=' and lines that start with it. Key and value
                    // are trimmed, so "title = Hello" maps title to Hello; a later line with the
                    // same key replaces the earlier one.
                    if (eq > 0) {
                        messages.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            } catch (Exception e) {
                // After a failure, lookups fall back to the key itself for anything not yet
                // loaded.
                e.printStackTrace();
            }
        }
        String value = (String) messages.get(key);
        return value != null ? value : key;
    }

    private static String readAll(InputStream in) throws IOException {
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[512];
        int n;
        // Reads 512 characters at a time until read returns no more.
        while ((n = reader.read(buf, 0, buf.length)) > 0) {
            sb.append(buf, 0, n);
        }
        reader.close();
        return sb.toString();
    }

    // ------------------------------------------------------------------ actions

    /**
     * Reads "name" or "name(arg, arg)": "this" stands for the source item, "popup" for the popup
     * holding it, anything else is passed as a string. Without parentheses the arguments are null.
     */
    public static Invocation createInvocation(String script, Item source) {
        // "open(this, 3)" gives the name open with the arguments {source, "3"}, while "back" gives
        // the name back with null arguments.
        script = script.trim();
        int open = script.indexOf('(');
        if (open < 0) {
            Invocation inv = new Invocation(script);
            inv.setArgs(null);
            return inv;
        }
        Invocation inv = new Invocation(script.substring(0, open).trim());
        int close = script.lastIndexOf(')');
        // Without a closing parenthesis, the rest of the script is taken as the arguments.
        String inner = script.substring(open + 1, close > open ? close : script.length());
        Vector args = new Vector();
        Tokenizer t = new Tokenizer(inner, ",");
        while (t.hasMoreTokens()) {
            String arg = t.nextToken().trim();
            if ("this".equals(arg)) {
                args.addElement(source);
            } else if ("popup".equals(arg)) {
                // This argument is null when the source lies in no popup.
                args.addElement(Popup.enclosing(source));
            } else {
                args.addElement(arg);
            }
        }
        Object[] array = new Object[args.size()];
        args.copyInto(array);
        inv.setArgs(array);
        return inv;
    }

    /** closePopup(popup) closes a popup; every other action goes to the frames. */
    public static void dispatch(Invocation invocation) {
        Object[] args = invocation.getArgs();
        // closePopup is handled here only when its first argument is a Popup; otherwise it goes to
        // the frame handler like any other name. Before initialize there is no frame handler, so
        // such actions are dropped.
        if ("closePopup".equals(invocation.getName()) && args != null && args.length > 0 && args[0] instanceof Popup) {
            ((Popup) args[0]).close();
        } else if (frameHandler != null) {
            frameHandler.dispatch(invocation.getName(), invocation.getArgs());
        }
    }

    // ------------------------------------------------------------------ styles

    public static void loadStyleSheet(String file) {
        try {
            parseStyleSheet(readAll(openResource(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rules are appended to those already loaded, so a later sheet wins in lookupStyle.
        if (desktop != null) {
            desktop.setDirty(true);
        }
    }

    static void parseStyleSheet(String css) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < css.length()) {
            int c = css.indexOf("/*", i);
            if (c < 0) {
                sb.append(css.substring(i));
                break;
            }
            sb.append(css.substring(i, c));
            int e = css.indexOf("*/", c + 2);
            i = e < 0 ? css.length() : e + 2;
        }
        String text = sb.toString();
        int pos = 0;
        while (true) {
            int open = text.indexOf('{', pos);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            // A block without a closing brace ends parsing. Each comma-separated selector of a
            // block becomes its own rule, and all of them share one declaration table.
            if (close < 0) {
                break;
            }
            Hashtable decls = parseDeclarations(text.substring(open + 1, close), null);
            Tokenizer selectors = new Tokenizer(text.substring(pos, open), ",");
            while (selectors.hasMoreTokens()) {
                String selector = selectors.nextToken().trim();
                if (selector.length() > 0) {
                    rules.addElement(parseSelector(selector, decls));
                }
            }
            pos = close + 1;
        }
    }

    /**
     * Parts are cut off in the order pseudo class, id, class. For example, "a.b#c:d" gives tag a,
     * class b, id c and pseudo d. Only the tag is lowercased, and * or an empty tag matches any
     * tag.
     */
    private static Object[] parseSelector(String s, Hashtable decls) {
        String pseudo = null;
        int colon = s.indexOf(':');
        if (colon >= 0) {
            pseudo = s.substring(colon + 1);
            s = s.substring(0, colon);
        }
        String id = null;
        int hash = s.indexOf('#');
        if (hash >= 0) {
            id = s.substring(hash + 1);
            s = s.substring(0, hash);
        }
        String cls = null;
        int dot = s.indexOf('.');
        if (dot >= 0) {
            cls = s.substring(dot + 1);
            s = s.substring(0, dot);
        }
        String tag = s.length() == 0 || "*".equals(s) ? null : s.toLowerCase();
        return new Object[] { tag, cls, id, pseudo, decls };
    }

    /** Parses "name: value; name: value" into values, adding to into when it is given. */
    public static Hashtable parseDeclarations(String text, Hashtable into) {
        Hashtable decls = into != null ? into : new Hashtable();
        Tokenizer t = new Tokenizer(text, ";");
        while (t.hasMoreTokens()) {
            String decl = t.nextToken();
            int colon = decl.indexOf(':');
            if (colon > 0) {
                String name = decl.substring(0, colon).trim().toLowerCase();
                // A null parsed value leaves any earlier entry for that name untouched.
                Object value = BaseComponentFactory.parseValue(name, decl.substring(colon + 1).trim());
                if (value != null) {
                    decls.put(name, value);
                }
            }
        }
        return decls;
    }

    /** The value of the last style rule that matches the item and sets the property. */
    static Object lookupStyle(Item item, String name) {
        String tag = item.getTagName().toLowerCase();
        // Scanning from the last rule means later rules override earlier ones; how specific a
        // selector is plays no part.
        for (int i = rules.size() - 1; i >= 0; i--) {
            Object[] rule = (Object[]) rules.elementAt(i);
            Object value = ((Hashtable) rule[4]).get(name);
            // The property is checked first, so matching is skipped for rules that do not set it.
            if (value != null && matches(rule, item, tag)) {
                return value;
            }
        }
        return null;
    }

    private static boolean matches(Object[] rule, Item item, String tag) {
        if (rule[0] != null && !rule[0].equals(tag)) {
            return false;
        }
        if (rule[1] != null && !hasClass(item.getStyleClass(), (String) rule[1])) {
            return false;
        }
        if (rule[2] != null && !rule[2].equals(item.getId())) {
            return false;
        }
        String pseudo = (String) rule[3];
        if (pseudo == null) {
            return true;
        } else if ("focus".equals(pseudo)) {
            return item.isFocused();
        } else if ("disabled".equals(pseudo)) {
            return !item.isEnabled();
        } else if ("selected".equals(pseudo)) {
            return item instanceof FocusableItem && ((FocusableItem) item).isSelected();
        }
        // An unknown pseudo class never matches.
        return false;
    }

    private static boolean hasClass(String classes, String cls) {
        if (classes == null) {
            return false;
        }
        // The class attribute is a space-separated list, and matching is exact and case-sensitive.
        Tokenizer t = new Tokenizer(classes, " ");
        while (t.hasMoreTokens()) {
            if (cls.equals(t.nextToken())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ screens and popups

    /** "@{key}" gives key. */
    static String bindingKey(String value) {
        int start = value.indexOf("@{");
        int end = value.indexOf('}', start);
        // "Hi @{name}" gives name; a value without "@{" is returned whole.
        return start < 0 || end < 0 ? value : value.substring(start + 2, end);
    }

    /** Loads a screen file; the provider, when given, feeds its @{...} values. */
    public static Screen load(String file, DataProvider provider) {
        try {
            XmlNode node = parseXml(openResource(file));
            Item root = build(node);
            if (!(root instanceof Screen)) {
                Screen screen = new Screen();
                screen.addChild(root);
                root = screen;
            }
            // With a provider, addWidget attaches the tree; without one, onAdded is called
            // directly.
            if (provider != null) {
                provider.addWidget(root);
            } else {
                root.onAdded();
            }
            return (Screen) root;
        } catch (Exception e) {
            // Any failure, including a missing file, becomes an unchecked exception that names the
            // file.
            throw new RuntimeException("Cannot load " + file + ": " + e);
        }
    }

    /**
     * Shows content in a popup of the given style class. Each label becomes a button sending its
     * action, or closing the popup when the action is null; the close action is sent on close.
     */
    public static Popup showPopup(String style, int duration, Item content, String firstLabel,
            String firstAction, String secondLabel, String secondAction, String closeAction) {
        Popup popup = new Popup("popup");
        popup.setAttribute("class", style);
        if (content instanceof Screen) {
            Screen screen = (Screen) content;
            // The screen's provider goes with its content.
            popup.setDataProvider(screen.getDataProvider());
            // The loop ends only because addChild takes each child out of the screen's content.
            while (screen.content.getFirstChild() != null) {
                popup.addChild(screen.content.getFirstChild());
            }
        } else if (content != null) {
            popup.addChild(content);
        }
        // The button row is added only when at least one label is given, and a null label adds no
        // button.
        if (firstLabel != null || secondLabel != null) {
            Item buttons = new Item("popupbuttons");
            buttons.setAttribute("layout", "inlinelayout(true,center)");
            addPopupButton(popup, buttons, firstLabel, firstAction);
            addPopupButton(popup, buttons, secondLabel, secondAction);
            popup.addChild(buttons);
        }
        popup.setCloseAction(closeAction);
        popup.show(duration);
        return popup;
    }

    private static void addPopupButton(final Popup popup, Item buttons, String label, final String action) {
        if (label == null) {
            return;
        }
        ActionItem button = new ActionItem("button") {
            public boolean onSelect() {
                // A null action makes the button close its own popup instead of running the
                // inherited selection.
                if (action == null) {
                    popup.close();
                    return true;
                }
                return super.onSelect();
            }
        };
        button.setAttribute("onaction", action);
        Text text = new Text();
        text.setText(label);
        button.addChild(text);
        buttons.addChild(button);
    }

    /** Loads a popup file and shows it over the current screen. */
    public static Popup showPopup(String file, DataProvider provider) {
        // Shows the popup with the plain popup class, no timeout, no buttons and no close action.
        return showPopup("popup", -1, load(file, provider), null, null, null, null, null);
    }

    static XmlNode parseXml(InputStream in) throws IOException {
        XmlParser p = new XmlParser();
        p.setInput(new InputStreamReader(in, "UTF-8"));
        XmlNode root = null;
        Vector stack = new Vector();
        int type;
        // A stack of open elements: a start tag attaches its node to the open element on top, or
        // makes it the root when none is open, and an end tag pops. An element's text pieces are
        // trimmed and joined with single spaces, so text before and after a child gives "a b".
        while ((type = p.next()) != XmlParser.END_DOCUMENT) {
            if (type == XmlParser.START_TAG) {
                XmlNode node = new XmlNode(p.name);
                for (int i = 0; i < p.getAttributeCount(); i++) {
                    node.names.addElement(p.getAttributeName(i));
                    node.values.addElement(p.getAttributeValue(i));
                }
                if (stack.isEmpty()) {
                    root = node;
                } else {
                    ((XmlNode) stack.lastElement()).children.addElement(node);
                }
                stack.addElement(node);
            } else if (type == XmlParser.END_TAG) {
                stack.removeElementAt(stack.size() - 1);
            } else if (type == XmlParser.TEXT && !stack.isEmpty()) {
                XmlNode node = (XmlNode) stack.lastElement();
                String text = p.getText().trim();
                if (text.length() > 0) {
                    node.text = node.text == null ? text : node.text + " " + text;
                }
            }
        }
        in.close();
        return root;
    }

    /** Builds the item tree of a node. */
    static Item build(XmlNode node) {
        // Tags are lowercased before the factory sees them.
        Item item = factory.createComponent(node.tag.toLowerCase());
        fill(item, node);
        return item;
    }

    private static void fill(Item item, XmlNode node) {
        for (int i = 0; i < node.names.size(); i++) {
            String name = ((String) node.names.elementAt(i)).toLowerCase();
            String value = (String) node.values.elementAt(i);
            // device is read only by forThisDevice and is not passed on as an attribute.
            if ("device".equals(name)) {
                continue;
            }
            // Values holding "@{" are bound, except items, which is always set directly.
            if (value.indexOf("@{") >= 0 && !"items".equals(name)) {
                item.bindAttribute(name, value);
            } else {
                item.setAttribute(name, value);
            }
        }
        if (node.text != null) {
            Item target = item;
            // Text on an element that is not a TextElement goes into a new Text child.
            if (!(item instanceof TextElement)) {
                target = new Text();
                item.addChild(target);
            }
            if (node.text.indexOf("@{") >= 0) {
                target.bindAttribute("text", node.text);
            } else {
                target.setAttribute("text", node.text);
            }
        }
        // When an element has an items attribute, its children are given to it as item templates
        // instead of being built.
        boolean template = node.names.indexOf("items") >= 0;
        for (int i = 0; i < node.children.size(); i++) {
            XmlNode childNode = (XmlNode) node.children.elementAt(i);
            if (!forThisDevice(childNode)) {
                continue;
            }
            if (template) {
                item.setItemTemplate(childNode);
                continue;
            }
            // A child whose tag names an existing inner part, such as a TabFolder's
            // tabfolderbuttonbar, fills that part instead of adding a new item.
            Item inner = item.getChild(childNode.tag.toLowerCase());
            if (inner != null) {
                fill(inner, childNode);
            } else {
                item.addChild(build(childNode));
            }
        }
    }

    /** An element with device="touch" or device="keys" is built only on that kind of canvas. */
    private static boolean forThisDevice(XmlNode node) {
        int i = node.names.indexOf("device");
        if (i < 0) {
            return true;
        }
        // device="touch" is kept only on a canvas with pointer events, and any other device value
        // only on one without them.
        return "touch".equals(node.values.elementAt(i)) == canvas.hasPointerEvents();
    }

}

/**
 * One element of a screen file: its tag, attributes in order, children and text.
 */
final class XmlNode {
    final String tag;
    /**
     * names and values are parallel, one index per attribute in file order.
     */
    final Vector names = new Vector();
    final Vector values = new Vector();
    final Vector children = new Vector();
    /**
     * Stays null when the element has no text.
     */
    String text;

    XmlNode(String tag) {
        this.tag = tag;
    }
}
