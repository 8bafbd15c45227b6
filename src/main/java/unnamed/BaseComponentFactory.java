/*
 * Screen-file tag names are mapped to new widget objects, with a plain Item named by the tag as
 * the fallback. Static helpers turn attribute strings into objects: alignments, insets, gaps,
 * colours, font constants, layouts, transitions and sprite transforms. parseValue turns any
 * RuntimeException into a printed message and a null result, so a bad style value never stops a
 * screen from loading.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Makes the widget for a tag of a screen file, and reads attribute and style values.
 */
public class BaseComponentFactory {

    /**
     * isStyleProperty accepts exactly these names, and each has a branch in parseValue; every
     * "...color" name goes through the endsWith("color") branch.
     */
    private static final String[] STYLE_PROPERTIES = { "layout", "layout-data", "align", "padding", "margin",
            "border", "gap", "min-width", "min-height", "color", "background-color", "border-color",
            "shade-color", "font-style", "font-size", "font-face" };

    /**
     * Matching is exact and case-sensitive, and every call returns a new object.
     */
    public Item createComponent(String tag) {
        if ("screen".equals(tag)) {
            return new Screen();
        } else if ("text".equals(tag)) {
            return new Text();
        } else if ("picture".equals(tag)) {
            return new Picture();
        } else if ("button".equals(tag)) {
            return new ButtonElement();
        } else if ("textarea".equals(tag)) {
            return new TextAreaElement();
        } else if ("listitem".equals(tag)) {
            return new ListItemBase();
        } else if ("menu".equals(tag)) {
            return new MenuElement();
        } else if ("menuitem".equals(tag)) {
            return new MenuItem();
        } else if ("tabfolder".equals(tag)) {
            return new TabFolder();
        } else if ("tabitem".equals(tag)) {
            return new TabItem();
        } else if ("choice".equals(tag)) {
            return new ChoiceElement();
        } else if ("radiogroup".equals(tag)) {
            return new RadioGroup("radiogroup");
        } else if ("radiobutton".equals(tag)) {
            return new RadioButton();
        } else if ("gauge".equals(tag)) {
            return new Gauge();
        } else if ("dndcontainer".equals(tag)) {
            return new DragDropContainer();
        } else if ("panel".equals(tag)) {
            return new Panel();
        }
        return new Item(tag);
    }

    static boolean isStyleProperty(String name) {
        for (int i = 0; i < STYLE_PROPERTIES.length; i++) {
            if (STYLE_PROPERTIES[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The value of a style property, or null when it cannot be read. */
    static Object parseValue(String name, String value) {
        value = value.trim();
        try {
            if ("layout".equals(name)) {
                return parseLayout(value);
            } else if ("layout-data".equals(name)) {
                // Three arguments are needed: an alignment and two fixed-point numbers. With
                // fewer, the array index throws, and the catch below returns null.
                String[] args = arguments(value);
                return new LayoutData(Alignment.parse(args[0]), FixedPoint.parseFixed(args[1]), FixedPoint.parseFixed(args[2]));
            } else if ("align".equals(name)) {
                return Alignment.parse(value);
            } else if ("padding".equals(name) || "margin".equals(name) || "border".equals(name)) {
                // One number sets all four sides. With several numbers they are passed to Insets
                // in the order 0, 3, 2, 1, so two or three numbers throw an index error and yield
                // null. An empty value makes parseIntArray return null, and the
                // NullPointerException is caught the same way.
                int[] v = parseIntArray(value, 1, " ");
                return v.length == 1 ? new Insets(v[0], v[0], v[0], v[0]) : new Insets(v[0], v[3], v[2], v[1]);
            } else if ("gap".equals(name)) {
                int[] v = parseIntArray(value, 1, " ");
                // The first and last numbers are used, so "4" gives Gap(4, 4) and "4 8" gives
                // Gap(4, 8).
                return new Gap(v[0], v[v.length - 1]);
            } else if ("min-width".equals(name) || "min-height".equals(name)) {
                return new Integer(Integer.parseInt(value));
            } else if (name.endsWith("color")) {
                // Hex digits are read after the '#'. Without a '#', indexOf gives -1 and the whole
                // string is read, so "ff0000" and "#ff0000" both give 0xff0000.
                return new Color(Integer.parseInt(value.substring(value.indexOf('#') + 1), 16));
            } else if ("font-style".equals(name)) {
                int style = Font.STYLE_PLAIN;
                // These are substring tests, so "bold italic" sets both bits and any other text
                // stays plain.
                style |= value.indexOf("bold") >= 0 ? Font.STYLE_BOLD : 0;
                style |= value.indexOf("italic") >= 0 ? Font.STYLE_ITALIC : 0;
                style |= value.indexOf("underlined") >= 0 ? Font.STYLE_UNDERLINED : 0;
                return new Integer(style);
            } else if ("font-size".equals(name)) {
                // Any value but "small" or "large" gives the medium size; likewise any unknown
                // face gives the system face.
                return new Integer("small".equals(value) ? Font.SIZE_SMALL
                        : "large".equals(value) ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
            } else if ("font-face".equals(name)) {
                return new Integer("monospace".equals(value) ? Font.FACE_MONOSPACE
                        : "proportional".equals(value) ? Font.FACE_PROPORTIONAL : Font.FACE_SYSTEM);
            }
        } catch (RuntimeException e) {
            // Only thrown errors are reported. An unknown property name falls through to null
            // silently.
            System.err.println("Bad value for " + name + ": " + value);
        }
        return null;
    }

    /** "inlinelayout(horizontal, align)", "flowlayout(align)" or "stacklayout". */
    private static ItemListener parseLayout(String value) {
        // Names are matched by prefix. An inline layout takes its first argument as a boolean
        // through ExitAction.isTrue, and a missing argument throws into parseValue's catch. Any
        // other value, including an empty one, gives the shared StackLayout.INSTANCE.
        String[] args = arguments(value);
        if (value.startsWith("inlinelayout")) {
            return new ContainerLayout(ExitAction.isTrue(args[0]), args.length > 1 ? Alignment.parse(args[1]) : Alignment.DEFAULT);
        } else if (value.startsWith("flowlayout")) {
            return new WrapLayout(args.length > 0 ? Alignment.parse(args[0]) : Alignment.DEFAULT);
        }
        return StackLayout.INSTANCE;
    }

    /** The comma separated arguments inside the parentheses of a value. */
    private static String[] arguments(String value) {
        // Everything between the first '(' and the last ')' is taken and split on commas, with
        // each piece trimmed; "fade(300)" gives {"300"}. No parentheses, or a ')' before the '(',
        // gives an empty array.
        int open = value.indexOf('(');
        int close = value.lastIndexOf(')');
        if (open < 0 || close < open) {
            return new String[0];
        }
        Tokenizer t = new Tokenizer(value.substring(open + 1, close), ",");
        String[] args = new String[t.countTokens()];
        for (int i = 0; i < args.length; i++) {
            args[i] = t.nextToken().trim();
        }
        return args;
    }

    /** "slide(left)" or "fade(duration in ms)". */
    static Renderable parseTransition(String value) {
        // A bad fade duration throws NumberFormatException to the caller, because nothing here
        // catches it. An unknown name or a missing argument returns null.
        String[] args = arguments(value);
        if (value.startsWith("slide") && args.length > 0) {
            return new SlideTransition(Alignment.parse(args[0]));
        } else if (value.startsWith("fade") && args.length > 0) {
            return new FadeEffect(Integer.parseInt(args[0]));
        }
        return null;
    }

    /** A sprite transform by name, as javax.microedition.lcdui.game.Sprite numbers them. */
    public static int parseTransform(String value) {
        // The array index is the returned number. Matching is case-sensitive, and unknown names
        // give 0, the same as "none".
        String[] names = { "none", "mirror_rot180", "mirror", "rot180", "mirror_rot270", "rot90", "rot270",
                "mirror_rot90" };
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /** The integers of a delimited list; null when it holds fewer than min of them. */
    public static int[] parseIntArray(String value, int min, String delimiters) {
        Tokenizer t = new Tokenizer(value, delimiters);
        int[] v = new int[t.countTokens()];
        // The count is checked before parsing. A token that is not a number throws
        // NumberFormatException to the caller.
        if (v.length < min) {
            return null;
        }
        for (int i = 0; i < v.length; i++) {
            v[i] = Integer.parseInt(t.nextToken().trim());
        }
        return v;
    }
}
