package unnamed;

/**
 * Shared layout data values.
 */
public final class LayoutPresets {
    /** Fills the parent's inner area. */
    public static final LayoutData FILL = new LayoutData(Alignment.TOP_LEFT, FixedPoint.ONE, FixedPoint.ONE);
    /** Full width, preferred height. */
    public static final LayoutData COMPACT = new LayoutData(Alignment.TOP_LEFT, FixedPoint.ONE, -1);
    /** Takes no space. */
    public static final LayoutData NONE = new LayoutData(Alignment.TOP_LEFT, 0, 0);
    /**
     * The same values as COMPACT, but a separate object.
     */
    public static final LayoutData BASE = new LayoutData(Alignment.TOP_LEFT, FixedPoint.ONE, -1);
    /**
     * Full width at preferred height (-1), anchored to the bottom left.
     */
    public static final LayoutData OVERLAY = new LayoutData(Alignment.BOTTOM_LEFT, FixedPoint.ONE, -1);
}
