package unnamed;

/**
 * A label whose text a mover shifts back and forth.
 */
public class Animatable extends Text {
    public int position;
    public int step = 1;

    public Animatable() {
        super("text");
    }

    /**
     * The text is drawn shifted by position; step starts at 1.
     */
    protected int getTextOffset() {
        return position;
    }
}
