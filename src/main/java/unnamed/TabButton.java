package unnamed;

public final class TabButton extends ButtonElement
{
    /**
     * The label text, or null.
     */
    Text label;

    /**
     * The icon picture, or null.
     */
    Picture icon;

    /**
     * The TabItem owning this button.
     */
    private TabItem owner;

    /**
     * Creates a new TabButton.
     */
    public TabButton( final TabItem owner )
    {
        super( "tabitembutton" );
        this.owner = owner;
    }

    /**
     * Always consumes the selection, even when the tab has no group.
     */
    public final boolean onSelect()
    {
        if ( TabItem.getTabGroup( owner ) != null )
        {
            TabItem.getTabGroup( owner ).onTabSelected( owner );
        }
        return true;
    }

    /**
     * Not selectable through focus traversal, though onSelect still reports the tab.
     */
    public final boolean isSelectable()
    {
        return false;
    }
}
