/*
 * Layout that puts every visible child inside the padded area independently, so children overlap.
 * measure and layout share doLayout: measure reports the largest child size plus padding, never
 * below the item's minimum size, and layout applies each child's bounds. How a child's LayoutData
 * is read decides its size and position; a child with any other hint gets its preferred size at
 * the top-left.
 */
package unnamed;

public final class StackLayout implements unnamed.ItemListener
{
    /**
     * A singleton instance of this class.
     */
    public static final unnamed.StackLayout INSTANCE = new unnamed.StackLayout();

    private StackLayout()
    {
    }

    public final void measure(
        final unnamed.Item item, final int availWidth, final unnamed.ItemSize outSize )
    {
        // Measuring passes no outSize use for bounds and leaves children unchanged; only outSize
        // is written.
        unnamed.StackLayout.doLayout( item, false, availWidth, outSize );
    }

    public final void layout( final unnamed.Item item )
    {
        // Laying out uses the item's current width and passes null for outSize, which is never
        // read when applying.
        unnamed.StackLayout.doLayout( item, true, item.getWidth(), null );
    }

    private static void doLayout(
        final unnamed.Item item, final boolean doApply, final int availWidth,
        final unnamed.ItemSize outSize )
    {
        final Insets padding = item.getPadding();
        final unnamed.ItemSize minSize = item.getMinSize();

        final int innerWidth = availWidth - (padding.left + padding.right);
        // The inner height always comes from the item's current height, even while measuring a
        // different width, so fractional heights and bottom or centre alignment depend on the last
        // applied size.
        final int innerHeight = item.getHeight() - (padding.top + padding.bottom);

        int resultWidth = 0;
        int resultHeight = 0;
        for ( unnamed.Item child = item.getFirstChild() ; child != null ;
              child = child.nextSibling )
        {
            if ( !child.isVisible() )
            {
                continue;
            }

            final LayoutHint maybeLayoutData = child.getLayoutData();
            int w, h;
            int x = 0;
            int y = 0;
            if ( maybeLayoutData instanceof LayoutData )
            {
                final LayoutData layoutData = (LayoutData)maybeLayoutData;

                final Alignment alignment = layoutData.alignment;
                x = layoutData.offsetX;
                y = layoutData.offsetY;

                ItemSize tmpSize = null;
                // hints above ONE are absolute sizes, others are fractions of the inner size
                if ( layoutData.widthHint > FixedPoint.ONE )
                {
                    // A hint above ONE is taken as an absolute fixed-point size and converted to
                    // pixels.
                    w = FixedPoint.toInt( layoutData.widthHint );
                }
                else if ( layoutData.widthHint < 0 )
                {
                    // A negative hint uses the preferred size, and the result is kept so a
                    // preferred height can reuse it.
                    tmpSize = child.getPreferredSize( innerWidth );
                    w = tmpSize.width;
                }
                else
                {
                    // Otherwise the hint is a fraction of the inner width; e.g. innerWidth 200
                    // with a hint of ONE/2 gives w=100.
                    w = FixedPoint.toInt(
                        FixedPoint.multiply( FixedPoint.toFixed( innerWidth ),
                                             layoutData.widthHint ) );
                }

                if ( layoutData.heightHint > FixedPoint.ONE )
                {
                    h = FixedPoint.toInt( layoutData.heightHint );
                }
                else if ( layoutData.heightHint < 0 )
                {
                    if ( tmpSize == null )
                    {
                        // If the width was not the preferred one, the preferred size is measured
                        // at the chosen width w.
                        tmpSize = child.getPreferredSize( w );
                    }
                    h = tmpSize.height;
                }
                else
                {
                    h = FixedPoint.toInt(
                        FixedPoint.multiply(
                            FixedPoint.toFixed( innerHeight ), layoutData.heightHint ) );
                }

                if ( alignment != null )
                {
                    if ( alignment.isRight() )
                    {
                        // Right alignment adds the leftover space to the offset; e.g. innerWidth
                        // 200, w 50, offsetX 10 gives x=160.
                        x += innerWidth - w;
                    }
                    else if ( alignment.isHCenter() )
                    {
                        // Centring adds half the leftover space; for innerWidth 200 and w 50 that
                        // adds 75.
                        x += (innerWidth - w) / 2;
                    }

                    if ( alignment.isBottom() )
                    {
                        y += innerHeight - h;
                    }
                    else if ( alignment.isVCenter() )
                    {
                        y += (innerHeight - h) / 2;
                    }
                }
            }
            else
            {
                final unnamed.ItemSize sz = child.getPreferredSize( innerWidth );
                w = sz.width;
                h = sz.height;
            }

            if ( doApply )
            {
                // Positions are relative to the padded content area, so padding.left and
                // padding.top are added here.
                child.setBounds( padding.left + x,
                                padding.top + y,
                                w, h );
            }
            // Only child sizes count toward the measured result; offsets and alignment shifts do
            // not enlarge it.
            resultWidth = Math.max( resultWidth, w );
            resultHeight = Math.max( resultHeight, h );
        }
        if ( !doApply )
        {
            outSize.width =
                padding.left + Math.max( minSize.width, resultWidth ) + padding.right;
            outSize.height =
                padding.top + Math.max( minSize.height, resultHeight ) + padding.bottom;
        }
    }
}
