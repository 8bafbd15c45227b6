/*
 * Drop-down style choice: an in-place container child, plus a transient screen titled with the
 * PLEASE_SELECT string that holds a panel with a radio group. Selecting the item deactivates the
 * desktop's current view, remembers it and shows the choice screen; restoreScreen later shows that
 * view again and restores its active flag. getChild exposes the three named parts, findChild
 * searches the choice screen before this item's own tree, and addChild discards whatever it is
 * given.
 */
package unnamed;

public final class ChoiceElement extends ActionItem
{
    final Item container;
    private final Screen screen;
    private final RadioGroup radioGroup;
    private Screen previousScreen;
    private boolean previousState;
    RadioButton selectedButton;
    Item item;
    
    public ChoiceElement() {
        super("choice");
        this.previousState = false;
        this.selectedButton = null;
        // super.addChild is needed because this class's own addChild discards items.
        super.addChild(this.container = new DelegatingWidget(this, "choicecontainer"));
        (this.screen = new ScreenItem(this, "choicescreen")).setTransient();
        this.screen.setTitle(UiManager.getString("PLEASE_SELECT"));
        final Panel panel;
        this.screen.addChild(panel = new Panel());
        this.radioGroup = new RadioGroupItem(this, "choiceradiogroup");
        panel.addChild(this.radioGroup);
    }
    
    public final boolean setAttribute(final String s, final String s2) {
        if ("title".equals(s)) {
            this.screen.setTitle(s2);
            return true;
        }
        return super.setAttribute(s, s2);
    }

    public final Item getChild(final String s) {
        if ("choicecontainer".equals(s)) {
            return this.container;
        }
        if ("choicescreen".equals(s)) {
            return this.screen;
        }
        if ("choiceradiogroup".equals(s)) {
            return this.radioGroup;
        }
        return super.getChild(s);
    }

    public final ItemListener getLayout() {
        return Themes.LAYOUT;
    }

    /**
     * Items inside the choice screen win over same-named items in this item's own tree.
     */
    public final Item findChild(final String s) {
        final Item found;
        if ((found = this.screen.findChild(s)) == null) {
            return super.findChild(s);
        }
        return found;
    }

    /**
     * Discards the item and returns this, so content can only reach the named parts directly.
     */
    public final Item addChild(final Item item) {
        return this;
    }

    public final void onShow() {
        super.onShow();
        this.screen.onShow();
    }

    /**
     * Without a desktop nothing is opened and only super.onSelect runs.
     */
    public final boolean onSelect() {
        final Desktop desktop;
        if ((desktop = UiManager.getDesktop()) != null) {
            if (this.selectedButton != null) {
                // The selected button is handed the in-place container before the screen opens.
                this.selectedButton.beforeOpen(this.container);
            }
            // Remembers the current screen so it can be restored once a choice is made.
            this.previousScreen = desktop.currentView;
            // The active flag is saved before being cleared so restoreScreen can put back the
            // exact earlier value.
            this.previousState = this.previousScreen.active;
            this.previousScreen.active = false;
            this.screen.show();
        }
        return super.onSelect();
    }

    /**
     * Undoes onSelect; clearing previousScreen makes a second call do nothing until the item is
     * selected again.
     */
    static void restoreScreen(final ChoiceElement choiceElement) {
        if (choiceElement.previousScreen != null) {
            choiceElement.previousScreen.show();
            choiceElement.previousScreen.active = choiceElement.previousState;
            choiceElement.previousScreen = null;
        }
    }
}
