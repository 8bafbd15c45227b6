/*
 * Base for list rows: an ActionItem whose layout attribute defaults to one ContainerLayout
 * instance shared by every list item.
 */
package unnamed;

public class ListItemBase extends ActionItem {

    private static final ItemListener layoutAttr = new ContainerLayout(true, Alignment.LIST);

    public ListItemBase() {
        this("listitem");
    }

    public ListItemBase(String typeName) {
        super(typeName);
    }

    protected final Object getDefaultAttribute(String name) {
        if ("layout".equals(name)) {
            return layoutAttr;
        }
        return super.getDefaultAttribute(name);
    }
}
