/*
 * Holds the data store and content loader as shared static references.
 */
package unnamed;

public final class App
{

    public static DataStore dataStore;
    public static ContentLoader contentLoader;

    public App()
    {
    }

}
