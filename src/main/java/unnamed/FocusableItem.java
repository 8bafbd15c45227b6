/*
 * FocusableItem adds three flags to Item: selectable, enabled and selected, plus screen-file
 * attributes for the first two. Changing enabled or selected marks the item dirty.
 */
package unnamed;

/**
 * A widget that can take the focus, be enabled or disabled and be selected.
 */
public class FocusableItem extends Item {
    /**
     * By default an item can be selected and is enabled, but is not selected.
     */
    private boolean selectable = true;
    private boolean enabled = true;
    private boolean selected;

    public FocusableItem() {
        super("widget");
    }

    public FocusableItem(String name) {
        super(name);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public final void setSelectable(boolean selectable) {
        // Unlike the other setters, this one does not mark the item dirty.
        this.selectable = selectable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // The item is marked dirty only on a real change, so setting the same value again causes
        // no repaint.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            setDirty(true);
        }
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelectedState(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            setDirty(true);
        }
    }

    /** A size that fills the parent's inner height, for a view that draws all it holds itself. */
    protected final ItemSize fillParentHeight(int availWidth) {
        ItemSize s = new ItemSize();
        s.width = availWidth;
        // The height is the parent's height minus its top and bottom padding: 200 with padding 4
        // and 6 gives 190. Without a parent, the canvas height is used.
        s.height = parent != null ? parent.getHeight() - parent.getPadding().top - parent.getPadding().bottom : UiManager.getCanvas().getHeight();
        s.item = this;
        return s;
    }

    public boolean setAttribute(String name, String value) {
        if ("enabled".equals(name)) {
            // The value is read through ExitAction.isTrue. Names not handled here go to
            // Item.setAttribute.
            setEnabled(ExitAction.isTrue(value));
            return true;
        } else if ("selectable".equals(name)) {
            setSelectable(ExitAction.isTrue(value));
            return true;
        }
        return super.setAttribute(name, value);
    }
}
