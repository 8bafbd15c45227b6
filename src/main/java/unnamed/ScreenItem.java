package unnamed;

final class ScreenItem extends Form {
    private ChoiceElement navigator;

    ScreenItem(ChoiceElement navigator, String name) {
        super(name);
        this.navigator = navigator;
    }

    public final String getTagName() {
        return "screen";
    }

    protected final boolean handleInput(MenuElement element, boolean pressed, boolean fire)
    {
        Command command;
        // A fire press with a host command is passed to that command.
        if ((fire) && ((command = getHost().getCommand()) != null)) {
            command.handleKey((byte) 10, 16);
            
            return true;
        }

        // Any other input restores the screen; both paths report the input as handled.
        ChoiceElement.restoreScreen(this.navigator);
        
        return true;
    }

}
