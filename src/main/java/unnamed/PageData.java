package unnamed;

/**
 * Data for a screen that names its own screen file.
 */
public class PageData extends DataProvider {

    /**
     * Name of the screen file this data belongs to, e.g. "page_detail.xml".
     */
    public String layoutName;
}
