package unnamed;

/**
 * A row of the info list: its title and the action its pageId names.
 */
public class Page extends DataProvider {

    public final String title;
    public String pageId;

    public Page(String title, String pageId) {
        this.title = title;
        this.pageId = pageId;
    }

    /**
     * Title is upper-cased for display, so a null title makes this lookup throw.
     */
    protected Object lookup(String key) {
        if ("pageTitle".equals(key)) {
            return title.toUpperCase();
        } else if ("pageId".equals(key)) {
            return pageId;
        }
        return null;
    }
}
