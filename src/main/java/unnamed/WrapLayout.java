/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would not fit or when a child is named "break". wrapLayout first groups children into a linked
 * list of Rows, each holding a chain of the children's ItemSize objects, and adds up the total
 * size. When measuring it only reports that total plus padding. When applying it offsets the whole
 * block by the item's alignment, offsets each row within the widest row, and offsets each child
 * within its row height by this layout's own alignment, stretching the child to the row height
 * when that alignment is fill.
 */
package unnamed;

public final class WrapLayout implements unnamed.ItemListener
{
    private Alignment alignment;

    public WrapLayout()
    {
        this( Alignment.DEFAULT );
    }

    public WrapLayout( final Alignment alignment )
    {
        this.alignment = alignment;
    }

    public final void measure(
        final unnamed.Item item, final int availWidth, final unnamed.ItemSize outSize )
    {
        wrapLayout( item, false, availWidth, outSize );
    }

    public final void layout( final unnamed.Item item )
    {
        wrapLayout( item, true, item.getWidth(), null );
    }

    private void wrapLayout(
        final unnamed.Item item, final boolean doApply, final int availWidth,
        final unnamed.ItemSize outSize )
    {
        // This local is the item's alignment and is used for the block and row offsets; the
        // layout's own field is used per child below.
        final Alignment alignment = item.getAlignment();
        final Insets padding = item.getPadding();
        final unnamed.ItemSize minSize = item.getMinSize();
        final Gap spacing = item.getGap();

        final int innerWidth = availWidth - (padding.left + padding.right);
        final int innerHeight = item.getHeight() - (padding.top + padding.bottom);

        int resultWidth = 0;
        int resultHeight = 0;

        Row rows = new Row( this );
        final Row firstRow = rows;

        // collect rows
        for ( Item child = item.getFirstChild() ; child != null ; child = child.nextSibling )
        {
            if ( !child.isVisible() )
            {
                continue;
            }

            final boolean lineBreak = "break".equals( child.getName() );

            final ItemSize size = child.getPreferredSize( innerWidth );

            // With innerWidth 100, a row already 60 wide, a gap of 5 and a child 40 wide,
            // 60+5+40=105 is over 100, so the child opens a new row.
            if ( lineBreak ||
                 rows.width +
                 (rows.width != 0 ? spacing.horizontalGap : 0) +
                 size.width > innerWidth )
            {
                // wrap
                resultWidth = Math.max( resultWidth, rows.width );
                // The finished row's height is added, with a vertical gap only once some height
                // has already been counted, so an empty first row adds nothing.
                resultHeight += rows.height +
                                (resultHeight != 0 ? spacing.verticalGap : 0);

                rows.next = new Row( this );

                rows = rows.next;
                // The new row starts with this child's size; for a break child that is the break's
                // own size, even though the break is not linked into the row.
                rows.width = size.width;
                rows.height = size.height;
            }
            else
            {
                rows.width +=
                    (rows.width != 0 ? spacing.horizontalGap : 0) + size.width;
                rows.height = Math.max( rows.height, size.height );
            }

            // Break children only end a row; they are never linked into a row, so they get no
            // bounds.
            if ( !lineBreak )
            {
                final ItemSize e = size;
                final Row r = rows;
                // Each row keeps a singly linked chain of its children's sizes through
                // ItemSize.next, and r.last is the tail where new entries are appended.
                if ( r.first == null )
                {
                    r.last = e;
                    r.first = r.last;
                }
                else
                {
                    r.last.next = e;
                    r.last = r.last.next;
                }
            }
        }
        // The last open row is counted only if it holds some width.
        if ( rows.width != 0 )
        {
            resultWidth = Math.max( resultWidth, rows.width );
            resultHeight += rows.height +
                            (resultHeight != 0 ? spacing.verticalGap : 0);
        }

        if ( !doApply )
        {
            // we're done just collecting sizes
            outSize.width =
                padding.left + Math.max( minSize.width, resultWidth ) + padding.right;
            outSize.height =
                padding.top + Math.max( minSize.height, resultHeight ) + padding.bottom;
            return;
        }

        // now position items
        int originX = padding.left;
        int curY = padding.top;
        int curX = 0;

        if ( alignment != null )
        {
            // The whole block of rows is offset inside the inner area according to the item's
            // alignment.
            originX += alignment.offsetX( innerWidth, resultWidth );
            curY += alignment.offsetY( innerHeight, resultHeight );
        }
        final int top = curY;

        for ( Row r = firstRow ; r != null ; r = r.next )
        {
            curX = 0;
            if ( alignment != null )
            {
                // Each row is offset within the widest row's width, so for example centring works
                // row by row.
                curX = alignment.offsetX( resultWidth, r.width );
            }

            ItemSize e = r.first;
            while ( e != null )
            {
                final Item child = e.item;
                final ItemSize size = e;
                int h = size.height;
                // The child is offset vertically within its row's height by the layout's own
                // alignment field.
                int y = this.alignment.offsetY( r.height, h );
                if ( this.alignment.isFill() )
                {
                    h = r.height;
                }

                child.setBounds( originX + curX, curY + y, size.width, h );

                // Each child advances the x position by its width plus the horizontal gap.
                curX += size.width + spacing.horizontalGap;
                e = e.next;
            }

            // As in the measure, the gap follows a row only once some height stands above it.
            curY += r.height + (r.height != 0 || curY != top ? spacing.verticalGap : 0);
        }
    }
}
