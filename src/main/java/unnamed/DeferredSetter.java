/*
 * Holds a map screen and a value so that apply() can later call centerOnPoi with them; the
 * controller argument is not kept.
 */
package unnamed;

public class DeferredSetter {
    public final MapScreen target;
    public final int value;

    public void apply() {
        this.target.centerOnPoi(this.value);
    }

    public DeferredSetter(final AppController appController, final MapScreen target, final int value) {
        this.target = target;
        this.value = value;
    }
}
