/*
 * Builds a screen from three parts and sizes them itself in layout: a top bar with the title text,
 * a content panel, and a bottom bar with two aligned menus. Children added from outside go to the
 * content panel. Looking up a bar or menu tag returns the built part and switches the matching bar
 * on. show makes the screen the desktop's current view, moves focus into it and refreshes the
 * canvas.
 */
package unnamed;

/**
 * A loaded screen: a title bar, the content, and a bottom bar with the two soft-key menus.
 */
public class Screen extends Item {
    /**
     * A Panel, which scrollTo relies on when it casts this field.
     */
    public final Item content = new Panel();
    /**
     * Hidden until a non-empty title is set or its tag is looked up in getChild.
     */
    private final MapLayer topBar;
    private final Text titleText = new Text("screentitle");
    private final BottomBarSection bottomBar;
    public final AlignedMenuElement primaryMenu;
    public final AlignedMenuElement secondaryMenu;
    /**
     * Created on first use by getFocusHandler and reused after that.
     */
    private FocusHandler focusHandler;
    private Renderable transition;
    private boolean transientScreen;
    public boolean active;
    /**
     * Decides whether layout reserves room for the bottom bar and whether getSoftKeyItem returns a
     * menu; getChild sets it for the menu and bar tags.
     */
    public boolean bottomBarVisible;
    public boolean useFixedStyle;

    public Screen() {
        this("screen");
    }

    public Screen(String name) {
        super(name);
        topBar = new MapLayer(this, "screentopbar", true);
        topBar.addChild(titleText);
        topBar.setVisible(false);
        bottomBar = new BottomBarSection(this, "screenbottombar");
        primaryMenu = new AlignedMenuElement(this, "screenfirstmenu", false, true);
        secondaryMenu = new AlignedMenuElement(this, "screensecondmenu", true, false);
        bottomBar.addChild(primaryMenu);
        bottomBar.addChild(secondaryMenu);
        // Uses super.addChild because this class's addChild sends children into content; the order
        // is top bar, content, bottom bar.
        super.addChild(topBar);
        super.addChild(content);
        super.addChild(bottomBar);
    }

    /** New children go into the content. */
    public Item addChild(Item child) {
        content.addChild(child);
        return this;
    }

    public Item getChild(String tag) {
        // Looking up either menu by tag also turns the bottom bar on.
        if ("screenfirstmenu".equals(tag)) {
            bottomBarVisible = true;
            return primaryMenu;
        } else if ("screensecondmenu".equals(tag)) {
            bottomBarVisible = true;
            return secondaryMenu;
        } else if ("screentopbar".equals(tag)) {
            topBar.setVisible(true);
            return topBar;
        } else if ("screenbottombar".equals(tag)) {
            bottomBarVisible = true;
            return bottomBar;
        }
        return super.getChild(tag);
    }

    public boolean setAttribute(String name, String value) {
        if ("title".equals(name)) {
            setTitle(value);
            return true;
        } else if ("transition".equals(name)) {
            transition = BaseComponentFactory.parseTransition(value);
            return true;
        }
        return super.setAttribute(name, value);
    }

    public final void setTitle(String title) {
        titleText.setText(title);
        // A null or empty title hides the bar, so layout gives its height to the content.
        topBar.setVisible(title != null && title.length() != 0);
    }

    public final void setTransient() {
        transientScreen = true;
    }

    public boolean isTransient() {
        return transientScreen;
    }

    public final Renderable getTransition() {
        return transition;
    }

    /**
     * No ItemListener layout; layout() below places the three parts directly.
     */
    public ItemListener getLayout() {
        return null;
    }

    public LayoutHint getLayoutData() {
        return LayoutPresets.FILL;
    }

    protected void layout() {
        int w = getWidth();
        // Example: height 320 with a 20-high top bar and a 30-high bottom bar puts content at y 20
        // with height 270; a hidden bar counts as 0.
        int top = topBar.isVisible() ? topBar.getPreferredSize(w).height : 0;
        int bottom = bottomBarVisible ? bottomBar.getPreferredSize(w).height : 0;
        topBar.setBounds(0, 0, w, top);
        bottomBar.setVisible(bottomBarVisible);
        bottomBar.setBounds(0, getHeight() - bottom, w, bottom);
        content.setBounds(0, top, w, getHeight() - top - bottom);
        layoutChildren();
    }

    public FocusHandler getFocusHandler() {
        if (focusHandler == null) {
            focusHandler = new KeyHandler(this, this, false);
        }
        return focusHandler;
    }

    /** Makes this the desktop's current screen and focuses its first selectable item. */
    public void show() {
        UiManager.getDesktop().setCurrentView(this);
        active = true;
        FocusHandler f = getFocusHandler();
        // Focus advances only when nothing is focused or the focused item belongs to another
        // screen, so coming back to a screen keeps its earlier focus.
        if (f.getCurrent() == null || f.getCurrent().getScreen() != this) {
            f.advance();
        }
        onShow();
        UiManager.getCanvas().refresh();
    }

    public void setActive(boolean active) {
        this.active = active;
        super.setActive(active);
    }

    final void scrollTo(Item item) {
        ((Panel) content).scrollTo(item);
    }

    /** The menu a soft key selects: 32 the first, 64 the second. */
    public final MenuItem getSoftKeyItem(int key) {
        if (!bottomBarVisible) {
            return null;
        }
        // Any key other than 32 or 64, or a menu that is not visible, yields null.
        MenuItem menu = key == 32 ? primaryMenu : key == 64 ? secondaryMenu : null;
        return menu != null && menu.isVisible() ? menu : null;
    }

    /** Lets the screen take a soft-key menu's selection; false leaves it to the menu. */
    protected boolean handleSelect(MenuElement menu, boolean expanded, boolean ownersMenu) {
        return false;
    }

    public final void closeMenus() {
        MenuElement.closeOpenPopups();
    }

    public final void onItemSelected() {
        closeMenus();
    }

    public final Object resolveValue(String name, boolean inherit) {
        return resolveAttribute(name, inherit);
    }
}
