/*
 * Action item whose defaults are a centred ContainerLayout for "layout" and CENTER for "align";
 * other attributes fall back to ActionItem's defaults.
 */
package unnamed;

public class ButtonElement extends ActionItem
{
    private static final ItemListener defaultLayout;
    
    static {
        // One layout instance is shared by every button.
        defaultLayout = new ContainerLayout(true, Alignment.CENTER);
    }
    
    public ButtonElement() {
        super("button");
    }
    
    public ButtonElement(final String s) {
        super(s);
    }
    
    protected final Object getDefaultAttribute(final String s) {
        if ("layout".equals(s)) {
            return ButtonElement.defaultLayout;
        }
        if ("align".equals(s)) {
            return Alignment.CENTER;
        }
        return super.getDefaultAttribute(s);
    }
}
