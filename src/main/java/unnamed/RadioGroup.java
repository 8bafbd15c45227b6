/*
 * Keeps at most one button selected: select with true unmarks the previous button before marking
 * the new one, while select with false clears the selection only if that button holds it.
 */
package unnamed;

/**
 * Radio buttons of which one at a time is selected.
 */
public class RadioGroup extends Item {
    private RadioButton selected;

    public RadioGroup(String name) {
        super(name);
    }

    public final RadioButton getSelected() {
        return selected;
    }

    public void select(RadioButton button, boolean state) {
        if (state) {
            if (selected != null && selected != button) {
                selected.setSelectedState(false);
            }
            selected = button;
            button.setSelectedState(true);
        } else if (button == selected) {
            selected = null;
            button.setSelectedState(false);
        }
    }
}
