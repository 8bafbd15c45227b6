package unnamed;

/**
 * Layout spacer that fills the full 100 by 100 area of its parent.
 */
final class SpacerItem extends Item
{
    SpacerItem(final ScreenHost screen) {
    }
    
    public final ItemListener getLayout() {
        return StackLayout.INSTANCE;
    }
    
    public final LayoutConstraints getConstraints() {
        return new LayoutData(Alignment.TOP_LEFT, FixedPoint.toFixed(100), FixedPoint.toFixed(100));
    }
}
