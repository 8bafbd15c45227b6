package unnamed;

/**
 * A column of items that scrolls when they are taller than the panel.
 */
public class Panel extends Item {
    private int scrollY;
    private int lastPointerY;

    public Panel() {
        super("panel");
    }

    protected int getScrollY() {
        return scrollY;
    }

    /**
     * Bottom edge of the lowest visible child, plus bottom padding. Hidden children add nothing.
     */
    private int getContentHeight() {
        int h = 0;
        for (Item c = getFirstChild(); c != null; c = c.nextSibling) {
            if (c.isVisible()) {
                h = Math.max(h, c.getY() + c.getHeight());
            }
        }
        return h + getPadding().bottom;
    }

    private void setScrollY(int y) {
        // Scroll range is 0 to content height minus panel height. For example, content 500 in a
        // panel of 200 allows 0 to 300; shorter content pins it at 0.
        int max = Math.max(0, getContentHeight() - getHeight());
        y = Math.max(0, Math.min(max, y));
        // Repaints only on a real change, so clamped calls at either end cost nothing.
        if (y != scrollY) {
            scrollY = y;
            repaint();
        }
    }

    /** Scrolls half a panel down (1) or up (-1); false when already at that end. */
    public final boolean scrollBy(int direction) {
        int old = scrollY;
        // Half the panel height per call: a 200-high panel moves 100, clamped to the range.
        setScrollY(scrollY + direction * getHeight() / 2);
        return scrollY != old;
    }

    /** Scrolls so that the item, which lies in this panel, is shown. */
    public final void scrollTo(Item item) {
        int top = 0;
        Item i = item;
        // Adds up offsets until this panel is reached. An item outside the panel runs into null,
        // and nothing scrolls.
        for (; i != null && i != this; i = i.parent) {
            top += i.getY();
        }
        if (i == null) {
            return;
        }
        // Scrolls the least amount: the top edge is aligned when the item is above the view, the
        // bottom edge when it is below.
        if (top < scrollY) {
            setScrollY(top);
        } else if (top + item.getHeight() > scrollY + getHeight()) {
            setScrollY(top + item.getHeight() - getHeight());
        }
    }

    public boolean onPointer(byte type, int x, int y) {
        // Type 20 only records y. Type 22 scrolls by the distance moved since the last y and
        // consumes the event; moving up 30 scrolls down 30.
        if (type == 20) {
            lastPointerY = y;
        } else if (type == 22) {
            setScrollY(scrollY + lastPointerY - y);
            lastPointerY = y;
            return true;
        }
        return false;
    }
}
