/*
 * Answers the "infoTitle" key with the title in upper case, empty by default, and hands every
 * other key to the superclass lookup.
 */
package unnamed;

public final class TitleHolder extends DataProvider
{
    private final String title;

    public TitleHolder() {
        this.title = "";
    }

    public TitleHolder(String title) {
        this.title = title;
    }

    protected final Object lookup(String key)
    {
        if ("infoTitle".equals(key)) {
            return this.title.toUpperCase();
        }

        return super.lookup(key);
    }

}
