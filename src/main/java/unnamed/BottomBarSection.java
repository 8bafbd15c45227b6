/*
 * Item for a screen's bottom bar that stacks its children and, while the owner's bottomBarVisible
 * flag is set, asks for bottom-left layout data with size values FixedPoint.ONE and -1; otherwise
 * it returns the NONE preset.
 */
package unnamed;

final class BottomBarSection extends Item
{
    private LayoutData cachedLayout;
    private Screen owner;
    
    BottomBarSection(final Screen owner, final String s) {
        super(s);
        this.owner = owner;
    }
    
    public final String getTagName() {
        return "screenbottombar";
    }
    
    public final ItemListener getLayout() {
        return StackLayout.INSTANCE;
    }
    
    public final LayoutHint getLayoutData() {
        if (this.owner.bottomBarVisible) {
            // The layout data is built once and then reused.
            if (this.cachedLayout == null) {
                this.cachedLayout = new LayoutData(Alignment.BOTTOM_LEFT, FixedPoint.ONE, -1);
            }
            return this.cachedLayout;
        }
        return LayoutPresets.NONE;
    }
}
