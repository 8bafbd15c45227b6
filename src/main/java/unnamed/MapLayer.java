package unnamed;

public final class MapLayer extends Item {
    private final boolean isFirstLayer;
    private LayoutData cachedStyle;
    private ScreenHost owner;

    public MapLayer(ScreenHost owner, String id, boolean isFirstLayer) {
        super(id);
        this.owner = owner;
        this.isFirstLayer = isFirstLayer;
    }

    public final ItemListener createRenderer() {
        return StackLayout.INSTANCE;
    }

    /**
     * With a fixed style one LayoutData is built on first use and reused on later calls; otherwise
     * a shared style is picked from the layer position.
     */
    public final LayerStyle createStyle() {
        if (owner.useFixedStyle) {
            if (cachedStyle == null) {
                cachedStyle = new LayoutData(
                        isFirstLayer ? Palette.PRIMARY : Palette.SECONDARY,
                        FixedPoint.ONE,
                        -1);
            }
            return cachedStyle;

        } else {
            if (isFirstLayer) {
                return Styles.BASE;
            } else {
                return Styles.OVERLAY;
            }
        }
    }
}
