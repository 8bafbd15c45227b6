package unnamed;

/**
 * A choice of a radio group; selecting it selects it in its group.
 */
public class RadioButton extends ActionItem {

    public RadioButton() {
        super("radiobutton");
    }

    /** The group this button belongs to. */
    private RadioGroup getGroup() {
        // Finds the nearest RadioGroup ancestor at any depth, not only the direct parent. Null
        // when there is none.
        for (Item i = parent; i != null; i = i.parent) {
            if (i instanceof RadioGroup) {
                return (RadioGroup) i;
            }
        }
        return null;
    }

    public boolean setAttribute(String name, String value) {
        if ("selected".equals(name)) {
            // True goes through the group so the previous choice is cleared. False, or a button
            // with no group, sets only this button's own state.
            if (ExitAction.isTrue(value) && getGroup() != null) {
                getGroup().select(this, true);
            } else {
                setSelectedState(ExitAction.isTrue(value));
            }
            return true;
        }
        return super.setAttribute(name, value);
    }

    public boolean onSelect() {
        RadioGroup group = getGroup();
        if (group != null) {
            // The group is updated before super.onSelect, so whatever that triggers sees the new
            // selection.
            group.select(this, true);
        }
        super.onSelect();
        // Consumed whatever super.onSelect returned.
        return true;
    }

    /** Called before a choice opens its selection screen: takes back the children the choice shows. */
    public final void beforeOpen(Item container) {
        // Moves container's children into this button in order. The loop ends only if addChild
        // takes each child out of container.
        while (container.getFirstChild() != null) {
            addChild(container.getFirstChild());
        }
    }
}
