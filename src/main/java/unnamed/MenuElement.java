/*
 * Menu item that can own a popup of child items and place that popup on the Desktop overlay. The
 * popup is created lazily the first time the "menupopup" child is requested. Selecting the menu
 * lays the popup out if it is not already shown. Opening a top-level menu first removes every
 * popup on the overlay. Refresh, hide and dispose are passed on to the popup, and a refresh is
 * passed up from a submenu to the menu that owns it.
 */
package unnamed;

public class MenuElement extends MenuItem
{
    protected MenuPopup popupMenu;

    public MenuElement()
    {
        this( "menu" );
    }

    public MenuElement( final String name )
    {
        super( name );
    }

    /**
     * The popup object is created on first request and then reused, so repeated lookups return the
     * same MenuPopup.
     */
    public final Item getChild( final String name )
    {
        if ( "menupopup".equals( name ) )
        {
            if ( popupMenu == null )
            {
                popupMenu = new MenuPopup( this );
            }
            return popupMenu;
        }
        else
        {
            return super.getChild( name );
        }
    }

    /**
     * Counts how many popups deep this item is nested by walking up through each MenuPopup's
     * owner; a menu not inside a popup has depth 0.
     */
    private int getMenuDepth()
    {
        if ( parent instanceof MenuPopup )
        {
            return ((MenuPopup)parent).owner.getMenuDepth() + 1;
        }
        else
        {
            return 0;
        }
    }

    public void layoutPopup()
    {
        // Passes the item's bottom-right corner, so the popup's bottom edge lines up with the
        // item's bottom and it opens to the right of the item.
        positionPopup( getAbsoluteX() + getWidth(),
                       getAbsoluteY() + getHeight() );
    }

    public final void positionPopup( final int x, final int y )
    {
        // Only a top-level menu clears the overlay; a submenu must leave its parent popups open.
        if ( getMenuDepth() == 0 )
        {
            closeOpenPopups();
        }

        if ( popupMenu != null )
        {
            final MenuPopup popup = popupMenu;
            final Desktop screen = getDesktop();
            if ( screen != null )
            {
                final int screenW = screen.getWidth();
                final int screenH = screen.getHeight();

                final ItemSize size = popup.getPreferredSize( screenW );
                final int w = size.width;
                // The popup's height is capped at the screen height so the clamping below can keep
                // it fully visible.
                final int h = Math.min( size.height, screenH );

                int popupX = x;
                int popupY = y;
                // The popup opens upward, so its bottom edge sits at y; e.g. y=200, h=80 gives top
                // 120. Without room above it opens downward from y, kept on screen.
                popupY -= h;
                if ( popupY < 0 )
                {
                    popupY = Math.min( y, screenH - h );
                }
                // A popup that would run off the right edge is moved left to end at the edge; e.g.
                // x=200, w=80, screenW=240 gives popupX=160.
                if ( x + w > screenW )
                {
                    popupX = screenW - w;
                }
                // The position is stored as offsets in the popup's style before it is added to the
                // desktop as a dialog.
                popup.style.offsetX = popupX;
                popup.style.offsetY = popupY;
                screen.addDialog( popup );
                // Focus is updated after the popup is added so focus can move into it.
                UiManager.getCanvas().updateFocus();
            }
        }
    }

    public final void updatePopup()
    {
        if ( popupMenu != null )
        {
            popupMenu.dismissMenu();
        }
    }

    public void refresh()
    {
        // A submenu passes the refresh to the menu that owns its popup, so only the top-level menu
        // dismisses its popup.
        if ( parent != null && parent instanceof MenuPopup )
        {
            ((MenuPopup)parent).owner.refresh();
        }
        else
        {
            updatePopup();
        }
    }

    /**
     * Detaches every overlay child named "menupopup" and leaves all other overlay children in
     * place.
     */
    protected static void closeOpenPopups()
    {
        final Desktop desktop = UiManager.getDesktop();

        // next is read before detach() so removing an item does not break the sibling walk.
        for ( Item next,
              item = desktop.overlay.getFirstChild() ;
              item != null ; item = next )
        {
            if ( "menupopup".equals( item.getName() ) )
            {
                next = item.nextSibling;
                item.detach();
            }
            else
            {
                next = item.nextSibling;
            }
        }
    }

    public final void onHide()
    {
        super.onHide();
        // Hiding the menu dismisses its popup and then passes the hide on to the popup itself.
        updatePopup();
        if ( popupMenu != null )
        {
            popupMenu.onHide();
        }
    }

    public final void dispose()
    {
        super.dispose();
        // The popup is disposed and the reference cleared, so a later getChild("menupopup") would
        // create a new one.
        if ( popupMenu != null )
        {
            popupMenu.dispose();
            popupMenu = null;
        }
    }

    public boolean onSelect()
    {
        if ( popupMenu != null )
        {
            // A popup with no parent is not shown, so it is laid out; an already-open popup is
            // left as it is. Either way, a menu that has a popup consumes the selection.
            if ( popupMenu.parent == null )
            {
                layoutPopup();
            }
            return true;
        }
        return super.onSelect();
    }
}
