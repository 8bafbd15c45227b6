package unnamed;

/**
 * A row of items that may or may not take the focus itself.
 */
class BoxElement extends FocusableItem {
    /**
     * One instance shared by every box as its default layout: horizontal, with Alignment.FILL.
     */
    private static final ItemListener ROW = new ContainerLayout(true, Alignment.FILL);

    BoxElement(String name, boolean selectable) {
        super(name);
        setSelectable(selectable);
    }

    protected Object getDefaultAttribute(String name) {
        if ("layout".equals(name)) {
            return ROW;
        }
        return super.getDefaultAttribute(name);
    }
}
