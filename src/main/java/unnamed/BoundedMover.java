/*
 * An Expirable task that bounces an Animatable's position back and forth within a range and
 * reports when the animation has finished. The class also holds a static, stable insertion sort
 * over a Vector.
 */
package unnamed;

import java.util.Vector;

public class BoundedMover implements Expirable {

    private Animatable animatable;

    private int minValue;

    private int maxValue;

    BoundedMover(Animatable animatable, int minValue, int maxValue) {
        this.animatable = animatable;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public final boolean tick() {
        // The bounds are checked before the move, so the position can overshoot by up to one step.
        // For example, with max 10, position 10 and step 3: 10 is not above 10, so the position
        // becomes 13. On the next tick 13 is above 10, the step flips to -3 and the position
        // returns to 10.
        if (animatable.isActive()) {
            // Reverse direction once the position leaves the bounds
            if (animatable.position < minValue || animatable.position > maxValue) {
                animatable.step = -animatable.step;
            }
            animatable.position += animatable.step;
            this.animatable.invalidate();
        }
        // Returning false signals that the animation has finished.
        if (animatable.isFinished()) {
            return false;
        }
        return true;
    }

    public BoundedMover() {
    }

    // Insertion sort in place; descending order when ascending is false
    public static Vector sort(Vector t, Comparator c, boolean ascending) {
        int i, j;
        Object index;
        if (ascending) {
            for (i = 1; i < t.size(); i++) {
                index = t.elementAt(i);
                j = i;
                while ((j > 0)
                        && (c.compare(t.elementAt(j - 1), index) > 0)) {
                    t.setElementAt(t.elementAt(j - 1), j);
                    --j;
                }
                t.setElementAt(index, j);
            }
        } else {
            for (i = 1; i < t.size(); i++) {
                index = t.elementAt(i);
                j = i;
                while ((j > 0)
                        && (c.compare(t.elementAt(j - 1), index) < 0)) {
                    t.setElementAt(t.elementAt(j - 1), j);
                    --j;
                }
                t.setElementAt(index, j);
            }
        }
        return t;
    }
}
