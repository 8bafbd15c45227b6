/*
 * Answers the page detail screen's lookups for one tree node: its name upper-cased as the title
 * and its label as the text, along with the styled flag and level given at construction, and names
 * page_detail.xml as its screen file.
 */
package unnamed;

/**
 * Exposes a practical entry's name and text to the page detail screen.
 */
public final class PageDetailProvider extends PageData {

    private final TreeNode node;
    private final int level;
    private final boolean styled;

    public PageDetailProvider(TreeNode node, int level, boolean styled) {
        this.node = node;
        this.level = level;
        this.styled = styled;
        this.layoutName = "page_detail.xml";
    }

    protected final Object lookup(String key) {
        if ("pageTitle".equals(key)) {
            return node.name.toUpperCase();
        } else if ("pageText".equals(key)) {
            return node.label;
        } else if ("pageStyled".equals(key)) {
            // The flag goes out through ExitAction.booleanToString and the level as decimal text;
            // any key not matched here gives null.
            return ExitAction.booleanToString(styled);
        } else if ("pageLevel".equals(key)) {
            return String.valueOf(level);
        }
        return null;
    }
}
