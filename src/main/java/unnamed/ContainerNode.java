/*
 * Tab-folder content area that stacks its children with StackLayout and fills its parent. When the
 * folder's selected tab is removed, it tells the folder to pick a new selection.
 */
package unnamed;

final class ContainerNode extends Item
{
    private TabFolder owner;
    ContainerNode( final TabFolder owner,
                                final String name )
    {
        super( name );
        this.owner = owner;
    }

    public final ItemListener getLayout()
    {
        return StackLayout.INSTANCE;
    }

    public final LayoutHint getLayoutData()
    {
        return LayoutPresets.FILL;
    }

    protected final void onChildRemoved( final unnamed.Item child )
    {
        // Only removing the selected tab forces a reselection; other removals leave the selection
        // as it is.
        if ( child == owner.selectedTab )
        {
            owner.updateSelection( true, true );
        }
    }
}
