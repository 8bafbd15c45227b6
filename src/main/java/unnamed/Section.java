package unnamed;

/**
 * A part of a screen that can be hidden, with the layout data its items share.
 */
final class Section {
    LayoutHint style;
    /**
     * When true, every item of the section is hidden.
     */
    boolean hidden;
}
