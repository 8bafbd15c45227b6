package unnamed;

final class ScreenItem extends Screen {
    private ChoiceElement navigator;

    ScreenItem(ChoiceElement navigator, String name) {
        super(name);
        this.navigator = navigator;
    }

    public final String getTagName() {
        return "screen";
    }

    protected final boolean handleSelect(MenuElement menu, boolean expanded, boolean ownersMenu)
    {
        Item focused;
        // A selection of the screen's own menu with a focused item is passed to that item as fire.
        if ((ownersMenu) && ((focused = getFocusHandler().getCurrent()) != null)) {
            focused.onKey((byte) 10, FocusHandler.FIRE);
            
            return true;
        }

        // Any other input restores the screen; both paths report the input as handled.
        ChoiceElement.restoreScreen(this.navigator);
        
        return true;
    }

}
