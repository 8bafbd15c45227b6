/*
 * Box element that answers the inherited "layout-data" lookup with LayoutPresets.COMPACT and
 * passes every other attribute name on to BoxElement.
 */
package unnamed;

final class LayoutDataElement extends BoxElement
{
    LayoutDataElement( final TabFolder owner, final String name,
                                        final boolean enableByDefault )
    {
        super( name, false );
    }

    protected final Object getInheritedAttribute( final String name )
    {
        if ( "layout-data".equals( name ) )
        {
            return LayoutPresets.COMPACT;
        }
        else
        {
            return super.getInheritedAttribute( name );
        }
    }
}
