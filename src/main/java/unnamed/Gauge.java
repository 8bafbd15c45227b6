/*
 * Horizontal gauge whose value is a fixed-point fraction from 0 to FixedPoint.ONE, optionally
 * snapped to an increment. Attributes, LEFT and RIGHT keys and pointer presses all go through
 * setValue, which clamps the value, invalidates the gauge and runs the onchange script. layout
 * turns the value into the width hint that sizes the gaugebar child. The gauge starts
 * unselectable, so keys, pointer input and change scripts have no effect until it is made
 * selectable.
 */
package unnamed;

public final class Gauge extends FocusableItem {
    final LayoutData style;
    private final Item gaugeBar;
    private int value;
    private int increment = 0;
    private String onChangeScript;

    public Gauge() {
        super("gauge");
        style = new LayoutData(Alignment.SMALL, 0, -1);
        gaugeBar = new GaugeBar(this, "gaugebar");
        addChild(gaugeBar);
        setSelectable(false);
    }

    public final boolean setAttribute(String name, String value) {
        if ("value".equals(name)) {
            setValue(FixedPoint.parseFixed(value));
            return true;
        } else if ("increment".equals(name)) {
            increment = FixedPoint.parseFixed(value);
            return true;
        } else if ("onchange".equals(name)) {
            onChangeScript = value;
            return true;
        } else {
            return super.setAttribute(name, value);
        }
    }

    public final Object getAttribute(String name) {
        if ("value".equals(name)) {
            return FixedPoint.format(value);
        }
        return super.getAttribute(name);
    }

    public final Item getChild(String name) {
        if ("gaugebar".equals(name)) {
            return gaugeBar;
        } else {
            return super.getChild(name);
        }
    }

    private void setValue(int value) {
        if (value != this.value) {
            if (increment != 0) {
                // The value is rounded up to a multiple of the increment. With increment 0.25, a
                // value of 0.3 is 1.2 steps, which ceils to 2, so the value becomes 0.5.
                value = FixedPoint.multiply(FixedPoint.ceil(FixedPoint.divide(value, increment)), increment);
            }
            value = Math.min(FixedPoint.ONE, Math.max(0, value));
            if (value != this.value) {
                this.value = value;
                invalidate();
                // The value still changes while the gauge is unselectable; only the script is held
                // back.
                if (isSelectable() && onChangeScript != null) {
                    UiManager.dispatch(UiManager.createInvocation(onChangeScript, this));
                }
            }
        }
    }

    public final ItemListener getLayout() {
        return StackLayout.INSTANCE;
    }

    protected final void layout() {
        Insets padding = getPadding();
        int width = FixedPoint.multiply(FixedPoint.toFixed(getWidth() - padding.left - padding.right), value);
        // A nonzero bar narrower than one pixel is widened to 1.1, so a small value stays visible.
        if (width != 0 && width < FixedPoint.ONE) {
            width = FixedPoint.parseFixed("1.1");
        }
        style.widthHint = width;
        super.layout();
    }

    public final boolean onKey(byte inputMode, int modifiers) {
        if (isSelectable()) {
            if (inputMode == 10 || inputMode == 12) {
                switch (modifiers) {
                    case FocusHandler.LEFT:
                        // With increment 0 these keys leave the value unchanged but still consume
                        // the event.
                        setValue(value - increment);
                        return true;
                    case FocusHandler.RIGHT:
                        setValue(value + increment);
                        return true;
                    default:
                        break;
                }
            }
        }
        return super.onKey(inputMode, modifiers);
    }

    public final boolean onPointer(byte type, int x, int y) {
        if (isSelectable() && (type == 20 || type == 22)) {
            Item item = this;
            // Subtracting the x of this item and of every ancestor turns x into a position
            // relative to the gauge.
            while (item != null) {
                x -= item.getX();
                item = item.parent;
            }
            Insets padding = getPadding();
            // The fraction is measured across the inner width left by padding. With left padding 5
            // and an inner width of 100, a local x of 55 gives 0.5.
            setValue(FixedPoint.divide(FixedPoint.toFixed(x - padding.left),
                    FixedPoint.toFixed(getWidth() - padding.left - padding.right)));
            return true;
        } else {
            return super.onPointer(type, x, y);
        }
    }

}
