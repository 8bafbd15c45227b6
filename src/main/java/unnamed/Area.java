package unnamed;

/**
 * A polygon on the map, in full-resolution map coordinates.
 */
public final class Area {
    private final int[] xs;
    private final int[] ys;
    /** The mean of the corners; 0 for an area without corners. */
    public final int centerX;
    public final int centerY;

    public Area(int[] xs, int[] ys) {
        // Extra coordinates in the longer array are dropped. Both arrays are copied, so later
        // changes by the caller do not move the area.
        int n = Math.min(xs.length, ys.length);
        this.xs = new int[n];
        this.ys = new int[n];
        System.arraycopy(xs, 0, this.xs, 0, n);
        System.arraycopy(ys, 0, this.ys, 0, n);
        // Summed as long so many large coordinates cannot overflow before the division.
        long sx = 0, sy = 0;
        for (int i = 0; i < n; i++) {
            sx += xs[i];
            sy += ys[i];
        }
        centerX = n == 0 ? 0 : (int) (sx / n);
        centerY = n == 0 ? 0 : (int) (sy / n);
    }

    /** Even-odd test: whether the point lies inside the polygon. */
    public boolean contains(int x, int y) {
        int n = xs.length;
        // Fewer than three corners enclose nothing.
        if (n < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            if ((ys[i] > y) != (ys[j] > y)) {
                // x of the edge at height y, compared without division
                long lhs = (long) (x - xs[i]) * (ys[j] - ys[i]);
                long rhs = (long) (xs[j] - xs[i]) * (y - ys[i]);
                // Multiplying by a negative edge height flips the inequality, so the sign of ys[j]
                // - ys[i] picks the comparison.
                if (ys[j] > ys[i] ? lhs < rhs : lhs > rhs) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
