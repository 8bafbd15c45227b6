package unnamed;

/**
 * The focus manager of a screen or popup: moves the focus between the selectable items under its
 * root and hands keys and pointer events to them.
 */
public class FocusHandler {
    /**
     * Bit values; handleKey compares the key against UP and DOWN.
     */
    public static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16;

    protected final Item root;
    protected Item focused;
    /**
     * Whether moving past the last item starts again from the first.
     */
    private final boolean wrap;
    /**
     * The item a press landed on; the following events go to it even after the pointer leaves it.
     */
    private Item pressed;

    public FocusHandler(Item root, boolean wrap) {
        this.root = root;
        this.wrap = wrap;
    }

    public final Item getCurrent() {
        return focused;
    }

    public final void setFocus(Item item) {
        // Setting the same item again does nothing, so it causes no scroll.
        if (item != focused) {
            if (focused != null) {
                focused.setFocused(false);
            }
            focused = item;
            if (item != null) {
                item.setFocused(true);
                Screen screen = item.getScreen();
                if (screen != null) {
                    screen.scrollTo(item);
                }
            }
        }
    }

    public final void clear() {
        setFocus(null);
    }

    /** Focuses the next focusable item after the current one, or the first. */
    public final boolean advance() {
        return move(true);
    }

    /** Focuses the next (or previous) focusable item; wraps round when asked, or when none has focus. */
    private boolean move(boolean forward) {
        Item next = find(focused, forward);
        if (next == null && (wrap || focused == null)) {
            next = find(null, forward);
        }
        if (next != null) {
            setFocus(next);
            return true;
        }
        return false;
    }

    /** The first focusable item after (or before) from in tree order; from null starts at an end. */
    private Item find(Item from, boolean forward) {
        Item result = null;
        boolean passed = from == null;
        // Depth-first walk from root over the whole tree on every move; root itself is never
        // returned.
        for (Item i = root; i != null; i = nextInTree(i)) {
            if (i == from) {
                if (forward) {
                    passed = true;
                    continue;
                }
                // Backward search: the last focusable item before from, or null when from is the
                // first.
                return result;
            }
            if (i != root && i.isFocusable()) {
                if (forward && passed) {
                    return i;
                }
                if (!forward) {
                    result = i;
                }
            }
        }
        // When from is not under root, forward gives null and backward gives the last focusable
        // item.
        return forward ? null : result;
    }

    private Item nextInTree(Item i) {
        if (i.getFirstChild() != null && i.isVisible()) {
            return i.getFirstChild();
        }
        // Climbs until it finds a sibling, never past root, so the walk stays under root.
        for (; i != null && i != root; i = i.parent) {
            if (i.nextSibling != null) {
                return i.nextSibling;
            }
        }
        return null;
    }

    /** A key: the focused item and its ancestors first, then focus movement. */
    public boolean handleKey(byte type, int key) {
        // A focused item that has left the desktop loses the focus.
        if (focused != null && focused.getDesktop() == null) {
            focused = null;
        }
        if (focused == null && root.isFocusable()) {
            focused = root;
        }
        // Items added after the screen was shown have no focus yet: the first key focuses the first.
        boolean first = focused == null && advance();
        for (Item i = focused; i != null; i = i.parent) {
            if (i.onKey(type, key)) {
                return true;
            }
            if (i == root) {
                break;
            }
        }
        if (type == 10 || type == 12) {
            // The key that just gave the first focus is used up instead of also moving it.
            if (first && (key == DOWN || key == UP)) {
                return true;
            } else if (key == DOWN) {
                // With no further item and no wrap, up and down scroll the content instead.
                return advance() || scroll(1);
            } else if (key == UP) {
                return move(false) || scroll(-1);
            }
        }
        return false;
    }

    /** A pointer event in canvas coordinates, sent to the item under it and its ancestors. */
    public boolean handlePointer(byte type, int x, int y) {
        Item target;
        // A type-20 event, or any event with no earlier target, picks the item under the point.
        // Later events go to that item.
        if (type == 20 || pressed == null) {
            // getItemAt takes coordinates relative to root, while onPointer gets canvas
            // coordinates.
            target = root.getItemAt(x - root.getAbsoluteX(), y - root.getAbsoluteY());
            pressed = target;
            if (type == 20) {
                for (Item i = target; i != null; i = i.parent) {
                    if (i.isFocusable()) {
                        setFocus(i);
                        break;
                    }
                    if (i == root) {
                        break;
                    }
                }
            }
        } else {
            target = pressed;
        }
        // Types 21 and 23 end the gesture.
        if (type == 21 || type == 23) {
            pressed = null;
        }
        for (Item i = target; i != null; i = i.parent) {
            if (i.onPointer(type, x, y)) {
                return true;
            }
            if (i == root) {
                break;
            }
        }
        return false;
    }

    /** With no item to move the focus to, up and down scroll the screen's content. */
    private boolean scroll(int direction) {
        // Assumes a screen's content is a Panel; any other content throws ClassCastException.
        return root instanceof Screen && ((Panel) ((Screen) root).content).scrollBy(direction);
    }

    /** What a key that nobody took does: nothing. */
    protected boolean handleUnconsumed(byte type, int key) {
        return false;
    }

    /** Closes the popup this handler belongs to. */
    public void dismiss() {
        if (root instanceof Popup) {
            ((Popup) root).close();
        }
    }
}
