package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The widget: a node of the item tree with bounds, layout, style lookup, attributes, data binding,
 * painting, focus and key and pointer events.
 */
public class Item {

    /**
     * DEFAULT_MARGIN and DEFAULT_BORDER are this same object, and its fields are public: writing
     * to any of them changes all three defaults for every item.
     */
    public static final Insets DEFAULT_PADDING = new Insets(0, 0, 0, 0);
    public static final Insets DEFAULT_MARGIN = DEFAULT_PADDING;
    public static final Insets DEFAULT_BORDER = DEFAULT_PADDING;

    /**
     * Children form a doubly linked list whose ends are firstChild and lastChild; the last child
     * is painted last and hit-tested first.
     */
    public Item parent;
    public Item nextSibling;
    public Item previousSibling;
    private Item firstChild;
    private Item lastChild;
    /** The desktop of an item that has no parent but belongs to one (the overlay). */
    protected Desktop page;

    private String tag;
    private String id;
    private String styleClass;
    private Hashtable localStyle;
    private boolean visible = true;
    private boolean focused;

    private int x, y, width, height;
    private boolean valid;
    private ItemSize cachedSize;
    /**
     * -1 matches no real width; needsMeasure also treats a null cachedSize as unmeasured.
     */
    private int cachedWidth = -1;

    private DataProvider dataProvider;
    private LinkedNodeList templates;
    /** The key of the items attribute: its scopes become children built from the template. */
    private String itemsKey;
    private XmlNode itemTemplate;

    public Item() {
        this("item");
    }

    public Item(String tag) {
        this.tag = tag;
    }

    // ------------------------------------------------------------------ tree

    public final Item getFirstChild() {
        return firstChild;
    }

    /** The topmost child, the one painted last. */
    public final Item getTopChild() {
        return lastChild;
    }

    public final Item getContent() {
        return firstChild;
    }

    public final Item getParent() {
        return parent;
    }

    /**
     * A null child is ignored. A child that already has a parent is removed first, even when that
     * parent is this item, so adding it again moves it to the top.
     */
    public Item addChild(Item child) {
        if (child == null) {
            return this;
        }
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        child.previousSibling = lastChild;
        child.nextSibling = null;
        if (lastChild == null) {
            firstChild = child;
        } else {
            lastChild.nextSibling = child;
        }
        lastChild = child;
        // Runs once the links are in place, so the hook sees the child as lastChild.
        onChildAdded(child);
        invalidate();
        return this;
    }

    /**
     * Does nothing for a child of another parent. The child's links are cleared so it can be added
     * elsewhere.
     */
    public void removeChild(Item child) {
        if (child == null || child.parent != this) {
            return;
        }
        if (child.previousSibling != null) {
            child.previousSibling.nextSibling = child.nextSibling;
        } else {
            firstChild = child.nextSibling;
        }
        if (child.nextSibling != null) {
            child.nextSibling.previousSibling = child.previousSibling;
        } else {
            lastChild = child.previousSibling;
        }
        child.parent = null;
        child.nextSibling = null;
        child.previousSibling = null;
        onChildRemoved(child);
        invalidate();
    }

    public final void removeAllChildren() {
        // Each removal moves lastChild back one, so the loop ends once the list is empty.
        while (lastChild != null) {
            removeChild(lastChild);
        }
    }

    /** Takes this item out of its parent. */
    public void detach() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    public void dispose() {
        detach();
    }

    protected void onChildAdded(Item child) {
    }

    protected void onChildRemoved(Item child) {
    }

    public Desktop getDesktop() {
        // Checked before the parent, so an overlay without a parent still finds its desktop.
        if (page != null) {
            return page;
        }
        return parent == null ? null : parent.getDesktop();
    }

    /** The loaded screen this item belongs to, or null. */
    public final Screen getScreen() {
        for (Item i = this; i != null; i = i.parent) {
            if (i instanceof Screen) {
                return (Screen) i;
            }
        }
        return null;
    }

    /** The focus manager this item holds for its children, or null. */
    public FocusHandler getFocusHandler() {
        return null;
    }

    /** An internal child the loader asks for by tag (a menu's popup, a screen's bars), or null. */
    public Item getChild(String tag) {
        return null;
    }

    /** Depth-first search of this subtree by id. */
    public Item findChild(String id) {
        // id must not be null. An item whose own id is null never matches.
        if (id.equals(this.id)) {
            return this;
        }
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            Item found = c.findChild(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ names

    public final String getName() {
        return tag;
    }

    /** The type name style rules match. */
    public String getTagName() {
        return tag;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public String toString() {
        return tag + (id != null ? "#" + id : "");
    }

    // ------------------------------------------------------------------ attributes and style

    public boolean setAttribute(String name, String value) {
        // Returns false for a name this item does not handle, so a subclass can try it next.
        if ("id".equals(name)) {
            id = value;
        } else if ("class".equals(name)) {
            styleClass = value;
            // Changing the class or style can change which rules match, so the whole subtree drops
            // its cached sizes.
            setDirty(true);
        } else if ("visible".equals(name)) {
            setVisible(ExitAction.isTrue(value));
        } else if ("style".equals(name)) {
            localStyle = UiManager.parseDeclarations(value, localStyle);
            setDirty(true);
        } else if ("items".equals(name)) {
            itemsKey = UiManager.bindingKey(value);
        } else if (BaseComponentFactory.isStyleProperty(name)) {
            if (localStyle == null) {
                localStyle = new Hashtable();
            }
            localStyle.put(name, BaseComponentFactory.parseValue(name, value));
            setDirty(true);
        } else {
            return false;
        }
        return true;
    }

    public boolean setObjectAttribute(String name, Object value) {
        return false;
    }

    public boolean hasAttribute(String name) {
        return "id".equals(name) || "class".equals(name);
    }

    public Object getAttribute(String name) {
        if ("id".equals(name)) {
            return id;
        } else if ("class".equals(name)) {
            return styleClass;
        }
        return null;
    }

    public final String getStyleClass() {
        return styleClass;
    }

    /** A value the item's type supplies when neither the item nor a style rule sets it. */
    protected Object getDefaultAttribute(String name) {
        return null;
    }

    /** The item's own value: inline style, then style sheet rules, then the type's default. */
    protected Object getInheritedAttribute(String name) {
        Object v = localStyle == null ? null : localStyle.get(name);
        if (v == null) {
            v = UiManager.lookupStyle(this, name);
        }
        if (v == null) {
            v = getDefaultAttribute(name);
        }
        return v;
    }

    /**
     * Climbs to the parent only when this item's inline style, style rules and type default all
     * give null. A type default therefore stops inheritance.
     */
    protected Object resolveAttribute(String name, boolean inherit) {
        Object v = getInheritedAttribute(name);
        if (v == null && inherit && parent != null) {
            v = parent.resolveAttribute(name, true);
        }
        return v;
    }

    /** Drops cached styles and sizes of this subtree. */
    public void setDirty(boolean dirty) {
        // Children are marked before this item; setDirty(false) only walks the subtree and changes
        // nothing.
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.setDirty(dirty);
        }
        if (dirty) {
            invalidate();
        }
    }

    public ItemListener getLayout() {
        Object l = resolveAttribute("layout", false);
        // A "layout" value that is not an ItemListener throws ClassCastException here; the same
        // applies to the casts of the other getters.
        return l != null ? (ItemListener) l : Themes.LAYOUT;
    }

    public LayoutHint getLayoutData() {
        return (LayoutHint) resolveAttribute("layout-data", false);
    }

    public Alignment getAlignment() {
        return (Alignment) resolveAttribute("align", false);
    }

    public Gap getGap() {
        Object g = resolveAttribute("gap", false);
        return g != null ? (Gap) g : Themes.NO_GAP;
    }

    public Insets getPadding() {
        Object i = resolveAttribute("padding", false);
        return i != null ? (Insets) i : DEFAULT_PADDING;
    }

    public Insets getMargin() {
        Object i = resolveAttribute("margin", false);
        return i != null ? (Insets) i : DEFAULT_MARGIN;
    }

    public Insets getBorder() {
        Object i = resolveAttribute("border", false);
        return i != null ? (Insets) i : DEFAULT_BORDER;
    }

    public ItemSize getMinSize() {
        ItemSize s = new ItemSize();
        Object w = resolveAttribute("min-width", false);
        Object h = resolveAttribute("min-height", false);
        // min-width and min-height values must be Integer objects; a missing one counts as 0.
        s.width = w != null ? ((Integer) w).intValue() : 0;
        s.height = h != null ? ((Integer) h).intValue() : 0;
        return s;
    }

    public final Color getBackground() {
        return (Color) resolveAttribute("background-color", false);
    }

    public final Color getColor() {
        // Colour is the only getter here that inherits from ancestors; the background, insets and
        // layout values do not.
        Object c = resolveAttribute("color", true);
        return c != null ? (Color) c : Color.BLACK;
    }

    public final Color getShadeColor() {
        return (Color) resolveAttribute("shade-color", false);
    }

    // ------------------------------------------------------------------ data binding

    /** The data provider of this item or of its nearest ancestor that has one. */
    static DataProvider getResolver(Item item) {
        for (Item i = item; i != null; i = i.parent) {
            if (i.dataProvider != null) {
                return i.dataProvider;
            }
        }
        return null;
    }

    public final DataProvider getDataProvider() {
        return getResolver(this);
    }

    public final void setDataProvider(DataProvider provider) {
        this.dataProvider = provider;
    }

    /** Keeps a template attribute value up to date with the data provider. */
    public final void bindAttribute(String name, String template) {
        if (templates == null) {
            templates = new LinkedNodeList();
        }
        // Templates are expanded in the order they were bound.
        templates.add(new TemplateItem(this, name, null, template));
    }

    /** The template that builds one child per scope bound under the items key. */
    final void setItemTemplate(XmlNode template) {
        this.itemTemplate = template;
    }

    /** Called once the provider has taken this item: expands templates and fills bound lists. */
    public void onAdded() {
        DataProvider provider = getDataProvider();
        if (templates != null) {
            for (Linked l = templates.head; l != null; l = l.getNext()) {
                TemplateItem t = (TemplateItem) l;
                Object value = null;
                // Only a template that is exactly one binding, such as "@{name}", resolves to the
                // provider's raw object. "Hi @{name}" fails the check because its first '}' is not
                // the last character, so it is expanded as text.
                if (provider != null && t.label.startsWith("@{") && t.label.indexOf('}') == t.label.length() - 1) {
                    value = provider.resolve(UiManager.bindingKey(t.label));
                }
                // A non-string value goes through setObjectAttribute. A null or string result is
                // set as expanded text.
                if (value != null && !(value instanceof String)) {
                    setObjectAttribute(t.key, value);
                } else {
                    setAttribute(t.key, t.expand(t.label));
                }
            }
        }
        // Rows are built only when the bound value is a FilteredIterator; any other value adds
        // nothing. Each element must be a DataProvider.
        if (itemsKey != null && itemTemplate != null && provider != null) {
            Object bound = provider.resolve(itemsKey);
            if (bound instanceof FilteredIterator) {
                FilteredIterator it = (FilteredIterator) bound;
                while (it.hasNext()) {
                    addScopeItem((DataProvider) it.next());
                }
            }
        }
        // Children that share this provider; the rows just built have their own and are done.
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            if (c.dataProvider == null) {
                c.onAdded();
            }
        }
    }

    private void addScopeItem(DataProvider scope) {
        Item child = UiManager.build(itemTemplate);
        if (child != null) {
            addChild(child);
            // The child is in the tree before the scope takes it. A template that builds nothing
            // gives the scope no widget.
            scope.addWidget(child);
        }
    }

    /**
     * A change of the provider: 1 a scope bound under key, 4 a scope unbound, 7 the key removed.
     */
    public void dispatch(byte action, String key, DataProvider scope, FilteredIterator filter) {
        // key is read only for an item with both an items key and a template; for such an item it
        // must not be null.
        if (itemsKey != null && itemTemplate != null && key.equals(itemsKey)) {
            if (action == 1) {
                addScopeItem(scope);
            } else if (action == 4) {
                for (Item c = firstChild; c != null; c = c.nextSibling) {
                    if (c.dataProvider == scope) {
                        removeChild(c);
                        // Needed: removeChild clears c.nextSibling, so the loop cannot go on. Only
                        // the first row bound to the scope is removed.
                        break;
                    }
                }
            } else if (action == 7) {
                removeAllChildren();
            }
        }
        // Runs after the rows change, so rows added here are walked too. Only children that share
        // this item's provider are passed the change.
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            if (c.dataProvider == null) {
                c.dispatch(action, key, scope, filter);
            }
        }
    }

    // ------------------------------------------------------------------ bounds and layout

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** The x of this item on the canvas. */
    public final int getAbsoluteX() {
        // Each level's scroll moves its children, not the level itself, so this item's own scroll
        // is added back. Example: x 10 with scroll 5 inside a parent at x 20 with scroll 3 gives
        // 10-5+20-3+5 = 27.
        int ax = 0;
        for (Item i = this; i != null; i = i.parent) {
            ax += i.x - i.getScrollX();
        }
        return ax + getScrollX();
    }

    public final int getAbsoluteY() {
        int ay = 0;
        for (Item i = this; i != null; i = i.parent) {
            ay += i.y - i.getScrollY();
        }
        return ay + getScrollY();
    }

    /** How far the children of this item are scrolled. */
    protected int getScrollX() {
        return 0;
    }

    protected int getScrollY() {
        return 0;
    }

    public void setBounds(int x, int y, int width, int height) {
        // A move alone keeps the layout valid and calls no sizeChanged.
        boolean resized = width != this.width || height != this.height;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (resized) {
            valid = false;
            sizeChanged(this);
        }
    }

    protected void sizeChanged(Item source) {
    }

    public boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    /** Marks this item and its ancestors for a new layout and asks for a repaint. */
    public void invalidate() {
        // The mark climbs to the root, so each ancestor lays out again. Only the root (or its
        // desktop) repaints, over its whole bounds.
        valid = false;
        cachedSize = null;
        if (parent != null) {
            parent.invalidate();
        } else if (page != null && page != this) {
            page.invalidate();
        } else {
            repaint();
        }
    }

    public final boolean isValid() {
        return valid;
    }

    protected void relayout() {
        layout();
        repaint();
    }

    /** Places the children; subclasses that place their own content end with layoutChildren. */
    protected void layout() {
        layoutChildren();
    }

    protected final void layoutChildren() {
        // This item's layout runs before its children lay out their own content; hidden children
        // are skipped.
        ItemListener l = getLayout();
        if (l != null) {
            l.layout(this);
        }
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            if (c.visible) {
                c.layout();
            }
        }
        // Set only after the children are done; each child sets its own flag in its own
        // layoutChildren.
        valid = true;
    }

    protected final boolean needsMeasure(int availWidth) {
        return cachedSize == null || cachedWidth != availWidth;
    }

    /** The size measured last; subclasses that add to a measured size add to this one. */
    protected final ItemSize getCachedSize() {
        // Precondition: a size is cached. next is cleared so a chain from an earlier layout pass
        // does not leak into the caller's chain.
        cachedSize.next = null;
        return cachedSize;
    }

    /** The size this item wants at the given width, padding included. */
    public ItemSize getPreferredSize(int availWidth) {
        // Only the last width is kept. Measuring at 240, then 176, then 240 measures three times;
        // invalidate() also drops the cache.
        if (!needsMeasure(availWidth)) {
            return getCachedSize();
        }
        ItemSize s = new ItemSize();
        ItemListener l = getLayout();
        // Without a layout or children the size is padding plus the minimum size. Example: padding
        // 2 on each side and min-width 40 give width 44.
        if (l != null && firstChild != null) {
            l.measure(this, availWidth, s);
        } else {
            Insets p = getPadding();
            ItemSize min = getMinSize();
            s.width = p.left + min.width + p.right;
            s.height = p.top + min.height + p.bottom;
        }
        s.item = this;
        cachedSize = s;
        cachedWidth = availWidth;
        return s;
    }

    // ------------------------------------------------------------------ painting

    public void repaint() {
        Desktop d = getDesktop();
        if (d != null) {
            d.repaintRegion(getAbsoluteX(), getAbsoluteY(), width, height);
        }
    }

    /** Paints this item at its place in the parent's coordinates. */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // clipRect only narrows the clip, so the old clip is saved here and restored after the
        // offset is undone.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(x, y);
        g.clipRect(0, 0, width, height);
        // An item wholly outside the clip is skipped together with its children.
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paintAll(g);
        }
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    public void paintAll(Graphics g) {
        paintItem(g);
    }

    /** Background, border and content, in this item's own coordinates. */
    public void paintItem(Graphics g) {
        paintBackground(g);
        Insets b = getBorder();
        // Borders are four filled bands inside the bounds, overlapping at the corners; without a
        // border-color they are black.
        if (b.top + b.left + b.bottom + b.right > 0) {
            Object bc = resolveAttribute("border-color", false);
            g.setColor(bc != null ? ((Color) bc).getRgb() : 0);
            g.fillRect(0, 0, width, b.top);
            g.fillRect(0, height - b.bottom, width, b.bottom);
            g.fillRect(0, 0, b.left, height);
            g.fillRect(width - b.right, 0, b.right, height);
        }
        paintContent(g);
    }

    /** The style's background colour; a list row may paint its own. */
    public void paintBackground(Graphics g) {
        Color bg = getBackground();
        if (bg != null) {
            g.setColor(bg.getRgb());
            g.fillRect(0, 0, width, height);
        }
    }

    protected void paintContent(Graphics g) {
        int sx = getScrollX(), sy = getScrollY();
        g.translate(-sx, -sy);
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.paint(g);
        }
        g.translate(sx, sy);
    }

    // ------------------------------------------------------------------ focus and events

    public boolean isSelectable() {
        return false;
    }

    /** Whether selecting this item closes the menu or screen it sits in. */
    public boolean isTransient() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public final boolean isFocusable() {
        return visible && isSelectable() && isEnabled();
    }

    public final boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            setDirty(true);
        }
    }

    /** Whether this item is on the desktop and shown. */
    public boolean isActive() {
        // An item counts as shown only when it and every ancestor are visible.
        for (Item i = this; i != null; i = i.parent) {
            if (!i.visible) {
                return false;
            }
        }
        return getDesktop() != null;
    }

    /** Whether this item has left the desktop. */
    public boolean isFinished() {
        return getDesktop() == null;
    }

    public void setActive(boolean active) {
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.setActive(active);
        }
    }

    public void onShow() {
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.onShow();
        }
    }

    public void onHide() {
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.onHide();
        }
    }

    protected void onAttach(Item source) {
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.onAttach(source);
        }
    }

    protected void onDetach(Item source) {
        for (Item c = firstChild; c != null; c = c.nextSibling) {
            c.onDetach(source);
        }
    }

    /** A key event: type 10 pressed, 12 repeated; key is one of the canvas's action bits. */
    public boolean onKey(byte type, int key) {
        return false;
    }

    public boolean onKeyUp(byte type, int key) {
        return false;
    }

    /** A pointer event in canvas coordinates: 20 press, 21 release, 22 drag, 23 drop. */
    public boolean onPointer(byte type, int x, int y) {
        return false;
    }

    public boolean onSelect() {
        return false;
    }

    /** The deepest visible item under the canvas point, or null. */
    public Item getItemAt(int px, int py) {
        // px and py are in this item's own coordinates; each child gets them shifted by the scroll
        // and by the child's position.
        if (!visible || px < 0 || py < 0 || px >= width || py >= height) {
            return null;
        }
        int sx = getScrollX(), sy = getScrollY();
        // Children are tried from the top down, so the item painted last wins. An empty spot
        // inside the bounds returns this item.
        for (Item c = lastChild; c != null; c = c.previousSibling) {
            Item found = c.getItemAt(px + sx - c.x, py + sy - c.y);
            if (found != null) {
                return found;
            }
        }
        return this;
    }
}
