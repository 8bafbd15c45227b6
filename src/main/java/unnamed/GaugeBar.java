package unnamed;

/**
 * The filled part of a gauge; the gauge sets its width through the layout data.
 */
final class GaugeBar extends Item {
    private final Gauge gauge;

    GaugeBar(Gauge gauge, String name) {
        super(name);
        this.gauge = gauge;
    }

    /**
     * Bypasses the style lookup: the bar always lays out with its gauge's style object.
     */
    public LayoutHint getLayoutData() {
        return gauge.style;
    }
}
