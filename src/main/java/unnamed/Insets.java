package unnamed;

/**
 * Space around an item's content: padding, margin or border widths.
 */
public final class Insets {
    public int top;
    public int left;
    public int bottom;
    public int right;

    /**
     * Arguments run top, left, bottom, right, not clockwise.
     */
    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
