package unnamed;

/**
 * Shared layouts.
 */
public final class Themes {
    /** Children on top of each other: the desktop, screens and popups. */
    public static final ItemListener DEFAULT = StackLayout.INSTANCE;
    /** Children in a column, each as wide as the widest. */
    public static final ItemListener LAYOUT = new ContainerLayout(false, Alignment.FILL);
    /**
     * One shared Gap built with its defaults.
     */
    public static final Gap NO_GAP = new Gap();
}
