/*
 * Item that stacks its children and asks for top-left layout data with both size values at
 * FixedPoint 100, built anew on each call; the screen argument is not kept.
 */
package unnamed;

final class SpacerItem extends Item
{
    SpacerItem(final Screen screen) {
    }
    
    public final ItemListener getLayout() {
        return StackLayout.INSTANCE;
    }
    
    public final LayoutHint getLayoutData() {
        return new LayoutData(Alignment.TOP_LEFT, FixedPoint.toFixed(100), FixedPoint.toFixed(100));
    }
}
