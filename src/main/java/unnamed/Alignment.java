/*
 * Alignment packs horizontal placement, vertical placement and fill flags into one immutable int
 * bit set. The constants and parse build these sets, and combine merges two of them. offsetX and
 * offsetY turn a set into a pixel offset inside the space given. The is... queries read single
 * flags; isLeft, isUp and isDown also require the other axis to be unset, so they name a side.
 */
package unnamed;

/**
 * Where content sits in the space it is given, and whether it fills that space; also the side a
 * slide transition comes from.
 */
public final class Alignment {
    /**
     * Each flag has its own bit so flags join by OR: horizontal is 1, 2, 4; vertical is 8, 16, 32;
     * fill is 64 and 128.
     */
    private static final int H_LEFT = 1, H_CENTER = 2, H_RIGHT = 4, V_TOP = 8, V_CENTER = 16,
            V_BOTTOM = 32, H_FILL = 64, V_FILL = 128;

    public static final Alignment TOP_LEFT = new Alignment(H_LEFT | V_TOP);
    public static final Alignment DEFAULT = TOP_LEFT;
    /**
     * LEFT has no vertical bit, so isLeft is true for it; TOP_LEFT and BOTTOM_LEFT carry V_TOP or
     * V_BOTTOM and give false.
     */
    public static final Alignment LEFT = new Alignment(H_LEFT);
    public static final Alignment RIGHT = new Alignment(H_RIGHT);
    public static final Alignment TOP = new Alignment(V_TOP);
    public static final Alignment BOTTOM = new Alignment(V_BOTTOM);
    public static final Alignment CENTER = new Alignment(H_CENTER | V_CENTER);
    public static final Alignment BOTTOM_LEFT = new Alignment(H_LEFT | V_BOTTOM);
    public static final Alignment BOTTOM_CENTER = new Alignment(H_CENTER | V_BOTTOM);
    /**
     * FILL still offsets to 0,0 like TOP_LEFT, while isFill reports true.
     */
    public static final Alignment FILL = new Alignment(H_LEFT | V_TOP | H_FILL | V_FILL);
    /** A list row: children centred on the row's height. */
    public static final Alignment LIST = new Alignment(H_LEFT | V_CENTER);
    /** The side of the first soft-key menu, and of the second. */
    public static final Alignment PRIMARY = LEFT;
    public static final Alignment SECONDARY = RIGHT;
    /**
     * SMALL has the same bits as LIST but is a separate object.
     */
    public static final Alignment SMALL = new Alignment(H_LEFT | V_CENTER);

    private final int bits;

    private Alignment(int bits) {
        this.bits = bits;
    }

    /** The horizontal part of b replaces a's; a null side keeps the other. */
    public static Alignment combine(Alignment a, Alignment b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // When b has any horizontal bit, a's horizontal bits are cleared and b's are put in, and
        // b's vertical and fill bits are not taken. For example, TOP_LEFT with RIGHT gives 8|4,
        // which is top-right. Otherwise the bits are ORed, so TOP_LEFT with BOTTOM holds both
        // V_TOP and V_BOTTOM, and offsetY then lets bottom win.
        int h = H_LEFT | H_CENTER | H_RIGHT;
        int bh = b.bits & h;
        return new Alignment(bh != 0 ? (a.bits & ~h) | bh : a.bits | b.bits);
    }

    /**
     * Words are split on spaces and hyphens and matched in lower case, and unknown words are
     * skipped. An empty result has no bits and offsets as top-left. "center" sets both axes, so
     * "top center" still centres vertically, because offsetY never checks V_TOP.
     */
    public static Alignment parse(String s) {
        int bits = 0;
        Tokenizer t = new Tokenizer(s.toLowerCase(), " -");
        while (t.hasMoreTokens()) {
            String p = t.nextToken();
            if ("left".equals(p)) {
                bits |= H_LEFT;
            } else if ("right".equals(p)) {
                bits |= H_RIGHT;
            } else if ("top".equals(p)) {
                bits |= V_TOP;
            } else if ("bottom".equals(p)) {
                bits |= V_BOTTOM;
            } else if ("center".equals(p)) {
                bits |= H_CENTER | V_CENTER;
            } else if ("fill".equals(p)) {
                bits |= H_FILL | V_FILL;
            }
        }
        return new Alignment(bits);
    }

    /**
     * Right is checked before centre. The centre case truncates toward zero: available 10 and size
     * 5 give 2, and available 5 and size 10 give -2.
     */
    public final int offsetX(int available, int size) {
        if ((bits & H_RIGHT) != 0) {
            return available - size;
        } else if ((bits & H_CENTER) != 0) {
            return (available - size) / 2;
        }
        return 0;
    }

    public final int offsetY(int available, int size) {
        if ((bits & V_BOTTOM) != 0) {
            return available - size;
        } else if ((bits & V_CENTER) != 0) {
            return (available - size) / 2;
        }
        return 0;
    }

    public final boolean isFill() {
        return (bits & (H_FILL | V_FILL)) != 0;
    }

    public final boolean isLeft() {
        return (bits & H_LEFT) != 0 && (bits & (V_TOP | V_BOTTOM)) == 0;
    }

    public final boolean isRight() {
        return (bits & H_RIGHT) != 0;
    }

    public final boolean isHCenter() {
        return (bits & H_CENTER) != 0;
    }

    public final boolean isBottom() {
        return (bits & V_BOTTOM) != 0;
    }

    public final boolean isVCenter() {
        return (bits & V_CENTER) != 0;
    }

    /**
     * True only for top with neither left nor right, so TOP gives true and TOP_LEFT gives false.
     */
    public final boolean isUp() {
        return (bits & V_TOP) != 0 && (bits & (H_LEFT | H_RIGHT)) == 0;
    }

    public final boolean isDown() {
        return (bits & V_BOTTOM) != 0 && (bits & (H_LEFT | H_RIGHT)) == 0;
    }
}
