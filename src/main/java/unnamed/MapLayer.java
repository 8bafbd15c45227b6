/*
 * A map layer item that always lays out its children with StackLayout.INSTANCE and picks its own
 * layout data from the owning screen's useFixedStyle flag: a LayoutData built once, or the shared
 * BASE or OVERLAY preset.
 */
package unnamed;

public final class MapLayer extends Item {
    private final boolean isFirstLayer;
    private LayoutData cachedStyle;
    private Screen owner;

    public MapLayer(Screen owner, String id, boolean isFirstLayer) {
        super(id);
        this.owner = owner;
        this.isFirstLayer = isFirstLayer;
    }

    public final ItemListener getLayout() {
        return StackLayout.INSTANCE;
    }

    public final LayoutHint getLayoutData() {
        if (owner.useFixedStyle) {
            // Built on first use only, then the same object is returned whenever the flag is set;
            // its alignment comes from isFirstLayer.
            if (cachedStyle == null) {
                cachedStyle = new LayoutData(
                        isFirstLayer ? Alignment.PRIMARY : Alignment.SECONDARY,
                        FixedPoint.ONE,
                        -1);
            }
            return cachedStyle;

        } else {
            if (isFirstLayer) {
                return LayoutPresets.BASE;
            } else {
                return LayoutPresets.OVERLAY;
            }
        }
    }
}
