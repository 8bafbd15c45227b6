/*
 * Drag placeholder that floats a single lifted item on the desktop overlay. placeAt centres the
 * item on the pointer, remembers where it came from and adopts it, which puts the placeholder on
 * the overlay. Later pointer events move the shared floating layout data so the item follows the
 * pointer until the drop. Removing the child empties the placeholder and takes it off the overlay.
 */
package unnamed;

final class PlaceholderNode extends Item
{
    Item originalParent;
    private Desktop owner;
    PlaceholderNode( final Desktop owner )
    {
        this.owner = owner;
    }

    public final LayoutHint getLayoutData()
    {
        // The placeholder's position lives in the Desktop's shared floatingLayoutData, which
        // placeAt and onPointer both update.
        return owner.floatingLayoutData;
    }

    protected final void placeAt(
        final Item child, final int x, final int y )
    {
        // Only an empty placeholder takes a child, so a second placeAt during a drag is ignored.
        if ( getFirstChild() == null )
        {
            // Subtracting half the size centres the item on the point; e.g. x=100 with width 40
            // gives offsetX=80.
            owner.floatingLayoutData.offsetX = x - child.getWidth() / 2;
            owner.floatingLayoutData.offsetY = y - child.getHeight() / 2;

            originalParent = child.parent;

            super.addChild( child );
        }
    }

    public final Item addChild( final Item item )
    {
        // The public addChild ignores the item, so placeAt's call to super.addChild is the only
        // way a child gets in.
        return this;
    }

    public final boolean onPointer(
        final byte action, final int x, final int y )
    {
        // A drop gives the item back to where it was lifted from.
        if ( action == 23 )
        {
            owner.popCurrent( true );
            return true;
        }
        // Any other action recentres the placeholder on the pointer and invalidates it so it is
        // laid out again.
        owner.floatingLayoutData.offsetX = x - getWidth() / 2;
        owner.floatingLayoutData.offsetY = y - getHeight() / 2;
        invalidate();
        return true;
    }

    protected final void onChildAdded( final Item child )
    {
        owner.overlay.addChild( this );
    }

    protected final void onChildRemoved( final Item child )
    {
        // Losing the child ends the drag, so the saved origin is cleared and the placeholder takes
        // itself off the overlay.
        originalParent = null;
        detach();
    }
}
