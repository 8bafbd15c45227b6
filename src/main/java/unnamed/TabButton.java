package unnamed;

public final class TabButton extends ButtonElement
{
    /**
     * The associated action.
     */
    TabAction action;

    /**
     * The tab content element.
     */
    TabPanel content;

    /**
     * The TabElement owning this button.
     */
    private TabElement owner;

    /**
     * Creates a new TabButton.
     */
    public TabButton( final TabElement owner )
    {
        super( "tabitembutton" );
        this.owner = owner;
    }

    /**
     * Always consumes the selection, even when no listener is set.
     */
    public final boolean onSelect()
    {
        if ( TabElement.getListener( owner ) != null )
        {
            TabElement.getListener( owner ).onTabSelected( owner );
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
