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

    protected final boolean handleSelect(MenuElement element, boolean pressed, boolean fire)
    {
        Item command;
        // A fire press with a focused item is passed to that item.
        if ((fire) && ((command = getFocusHandler().getCurrent()) != null)) {
            command.onKey((byte) 10, 16);
            
            return true;
        }

        // Any other input restores the screen; both paths report the input as handled.
        ChoiceElement.restoreScreen(this.navigator);
        
        return true;
    }

}
