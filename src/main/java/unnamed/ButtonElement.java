package unnamed;

/**
 * Button that lays out its children in a centered line.
 */
public final class ButtonElement extends ButtonBase
{
    private static final ItemListener defaultLayout;
    
    static {
        defaultLayout = new LinearLayout(true, Alignment.CENTER);
    }
    
    public ButtonElement() {
        super("button");
    }
    
    public ButtonElement(final String s) {
        super(s);
    }
    
    protected final Object getAlign(final String s) {
        if ("layout".equals(s)) {
            return ButtonElement.defaultLayout;
        }
        if ("align".equals(s)) {
            return Alignment.CENTER;
        }
        return super.getAlign(s);
    }
}
