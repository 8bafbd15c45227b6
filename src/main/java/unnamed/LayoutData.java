/*
 * Layout hint that StackLayout reads. It holds an alignment, x/y offsets, and width/height hints.
 * A hint of -1 means preferred size, a value up to FixedPoint.ONE is a fraction of the inner size,
 * and a value above ONE is an absolute size.
 */
package unnamed;

public final class LayoutData implements LayoutHint
{
    /**
     * Under StackLayout, hints of exactly ONE mean the full inner width and height.
     */
    public static final LayoutData DEFAULT = new LayoutData(
        Alignment.DEFAULT,
        FixedPoint.ONE,
        FixedPoint.ONE );

    public int offsetX, offsetY;
    public Alignment alignment;
    public int widthHint, heightHint;

    public LayoutData( final Alignment alignment )
    {
        this( alignment, -1, -1 );
    }

    public LayoutData(
        final Alignment alignment,
        final int widthHint,
        final int heightHint )
    {
        this.alignment = alignment;
        this.widthHint = widthHint;
        this.heightHint = heightHint;
    }
}
