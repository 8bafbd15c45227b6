/*
 * Drives the artists list through the running MIDlet by walking its widget tree: find locates the
 * n-th widget of a class depth first, key presses a key on the list, and page reads every text of
 * the current screen. start launches the MIDlet once per JVM and then backs out to the main menu,
 * so each test begins there whichever ran first. Each test selects widgets, then checks the page
 * text, the stored favourite flag or the image object a widget holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The artists job (touch canvas): five pages by name with wrap-around, titles, the detail, and
 * the favourite switched from the list and from the detail.
 */
public class ArtistsTest {

    /**
     * Text that follows each artist name on the list pages.
     */
    private static final String ROW = "|FAVORITE ON/OFF|";

    /** The n-th widget of a class under root, in tree order. */
    static Item find(Item root, Class type, int[] n) {
        // n[0] is shared by the whole recursion and drops only when a widget of the class is met;
        // for n = 1 the first match compares 1 with 0 and fails, and the second compares 0 and is
        // returned.
        if (type.isInstance(root) && n[0]-- == 0) {
            return root;
        }
        // Children are searched before later siblings, so the count follows pre-order tree order.
        for (Item c = root.getFirstChild(); c != null; c = c.nextSibling) {
            Item r = find(c, type, n);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    static Item find(Item root, Class type, int n) {
        return find(root, type, new int[] { n });
    }

    /** The image a Picture or PictureButton shows now. */
    static Object image(Item picture) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there, not inherited.
        java.lang.reflect.Field f = picture.getClass().getDeclaredField("image");
        f.setAccessible(true);
        return f.get(picture);
    }

    static void assertIcon(String name, Item picture) throws Exception {
        // Passes only when the cache returns the very object the widget shows.
        assertSame(name, UiManager.getImageCache().loadImage(name), image(picture));
    }

    static void key(int key) {
        // Holding the desktop's lock keeps the key from running while the UI thread changes the
        // tree.
        synchronized (UiManager.getDesktop()) {
            find(MidletHarness.current(), ArtistListItem.class, 0).onKey((byte) 10, key);
        }
    }

    private static boolean started;

    /** Both tests share one MIDlet: each class runs in its own JVM. */
    static void start() throws Exception {
        if (!started) {
            MidletHarness.start();
            started = true;
        }
        // Backing out until the main menu shows puts each test on the same start screen.
        while (MidletHarness.current().findChild("mainMenu") == null) {
            MidletHarness.send("back", null);
        }
    }

    static String page() {
        return MidletHarness.texts(MidletHarness.current());
    }

    @Test
    public void pagesWrapAroundSortedWithoutAccentsAndTitled() throws Exception {
        start();
        Screen main = MidletHarness.current();
        MidletHarness.select(find(main, ListItemBase.class, 1));
        assertEquals("ARTISTS (#-E)|<|>|2MANYDJS" + ROW + "ANTS IN PANTS" + ROW + "BLUE HARBOUR" + ROW
                + "COPPER KETTLE" + ROW + "DELTA NINE" + ROW + "ECHO VALLEY" + ROW + "BACK|", page());
        // From the first page this key shows the É-G page.
        key(8);
        assertEquals("ARTISTS (É-G)|<|>|ÉRIC LUMIÈRE" + ROW + "FOXGLOVE" + ROW + "GLASS LANTERNS" + ROW
                + "BACK|", page());
        // Two presses of the other key land on the N-P page.
        key(4);
        key(4);
        assertEquals("ARTISTS (N-P)|<|>|NOVA DRIFT" + ROW + "ORCHARD LIGHTS" + ROW + "PAPER OWLS" + ROW + "BACK|",
                page());
        // The second button brings back the first page.
        MidletHarness.select(find(MidletHarness.current(), ButtonElement.class, 1));
        assertTrue(page().startsWith("ARTISTS (#-E)|<|>|2MANYDJS"));
        MidletHarness.send("back", null);
        // Back returns to the very Screen object the test started from.
        assertSame(main, MidletHarness.current());
    }

    @Test
    public void favouriteFromListAndDetailIsStoredAndShown() throws Exception {
        start();
        MidletHarness.send("artists", null);
        Screen list = MidletHarness.current();
        // The second PictureButton is the icon watched for the rest of the test; selecting the
        // fourth button sets artist 3's flag, and that same icon must switch image.
        Item icon = find(list, PictureButton.class, 1);
        assertIcon("favorite_off.png", icon);
        MidletHarness.select(find(list, ButtonElement.class, 3));
        assertTrue(App.dataStore.getArtist(3).isFavorite());
        assertIcon("favorite_on.png", icon);

        // The second row opens the artist whose flag was just set, so its detail icon starts on.
        MidletHarness.select(find(list, ArtistListItem.class, 1));
        Screen detail = MidletHarness.current();
        assertTrue(MidletHarness.texts(detail).startsWith(
                "ANTS IN PANTS|FAVORITE ON/OFF|THU 15:00-16:00|Marquee|Ants in Pants plays live"));
        assertIcon("favorite_on.png", detail.findChild("favIcon"));
        // The detail's first button clears the flag, and both the detail icon and the list icon
        // follow.
        MidletHarness.select(find(detail, ButtonElement.class, 0));
        assertFalse(App.dataStore.getArtist(3).isFavorite());
        assertIcon("favorite_off.png", detail.findChild("favIcon"));
        assertIcon("favorite_off.png", icon);
        MidletHarness.send("back", null);
        assertSame(list, MidletHarness.current());
    }
}
