/*
 * Checks the favourites screen and the row data behind it. The first test marks five artists
 * favourite in the store, opens the list from the main menu and reads its texts while rows are
 * removed and toggled from an artist's detail, the list redrawing in place. The other tests build
 * rows from Performance values timed from the clock: one reads the keys a row exposes, the other
 * paints a playing row into an image and reads its pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The favourites job: groups by festival day in time order, remove, the toggle from an artist's
 * detail reaching the open list; the state rules of a performance; the now-playing progress bar.
 */
public class FavoritesTest {

    /**
     * Texts that follow the name of a performance already over: the state text twice, then the
     * remove control.
     */
    private static final String PAST = "|It's over!|It's over!|REMOVE|";

    /**
     * The change reaches the store only through updateArtist; setting the flag alone leaves the
     * record as it was.
     */
    static void favourite(int id, boolean on) throws Exception {
        Performance p = App.dataStore.getArtist(id);
        p.setFavorite(on);
        App.dataStore.updateArtist(p);
    }

    static Item row(int n) {
        return ArtistsTest.find(MidletHarness.current(), FavListItem.class, n);
    }

    @Test
    public void groupedByDayRemoveAndToggleFromDetail() throws Exception {
        ArtistsTest.start();
        // Five ids give the five rows below: two on Thursday, one on Friday, two on Saturday.
        int[] ids = { 2, 3, 9, 14, 15 };
        for (int i = 0; i < ids.length; i++) {
            favourite(ids[i], true);
        }
        MidletHarness.select(ArtistsTest.find(MidletHarness.current(), ListItemBase.class, 2));
        Screen list = MidletHarness.current();
        String sat = "SATURDAY|LUMEN" + PAST + "MOTH & FLAME" + PAST + "BACK|";
        assertEquals("FAVORITES|THURSDAY|ANTS IN PANTS" + PAST + "2MANYDJS" + PAST + "FRIDAY|GLASS LANTERNS" + PAST
                + sat, MidletHarness.texts(list));

        // The control after the first row's parent is its REMOVE; it clears artist 3 and the same
        // list object loses that row.
        MidletHarness.select(row(0).getParent().nextSibling);
        assertFalse(App.dataStore.getArtist(3).isFavorite());
        assertEquals("FAVORITES|THURSDAY|2MANYDJS" + PAST + "FRIDAY|GLASS LANTERNS" + PAST + sat,
                MidletHarness.texts(list));

        // After the removal the third row is Lumen's; its detail's first button toggles the flag
        // while the list stays open underneath.
        MidletHarness.select(row(2));
        Item toggle = ArtistsTest.find(MidletHarness.current(), ButtonElement.class, 0);
        MidletHarness.select(toggle);
        // The first toggle drops Lumen from the open list, leaving Moth & Flame alone under
        // Saturday.
        assertEquals("FAVORITES|THURSDAY|2MANYDJS" + PAST + "FRIDAY|GLASS LANTERNS" + PAST + "SATURDAY|MOTH & FLAME"
                + PAST + "BACK|", MidletHarness.texts(list));
        // Toggling again restores the Saturday group as it was.
        MidletHarness.select(toggle);
        assertEquals("FAVORITES|THURSDAY|2MANYDJS" + PAST + "FRIDAY|GLASS LANTERNS" + PAST + sat,
                MidletHarness.texts(list));
        MidletHarness.send("back", null);
        assertSame(list, MidletHarness.current());
    }

    /**
     * The slot runs from start to start plus length, both offsets from the current time, so the
     * state depends on when the row is read.
     */
    static ArtistItem at(long startFromNow, long length) {
        Performance p = new Performance();
        p.artistName = "Lumen";
        p.timeText = "17:00-18:00";
        p.startTime = System.currentTimeMillis() + startFromNow;
        p.endTime = p.startTime + length;
        return new ArtistItem(p);
    }

    static String state(ArtistItem item) {
        String[] keys = { "nameClass", "stageClass", "timeClass", "artistFavorite", "artistTime",
                "remainingTextVisible" };
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            // A key with no value prints as null, as the future row's favourite image shows.
            sb.append(item.getString(keys[i])).append('|');
        }
        return sb.toString();
    }

    @Test
    public void stateAndRemainingTime() throws Exception {
        long min = 60000;
        // Started 61 minutes ago for 60, it ended a minute ago and is past; 30 minutes into 60 is
        // playing; 45 minutes ahead is future and the only case showing remaining time.
        assertEquals("favoritePastName|favoritePastStage|favoritePastTime|favorite_passed.png|It's over!|false|",
                state(at(-61 * min, 60 * min)));
        assertEquals("favoriteNowName|favoriteNowStage|favoriteNowTime|favorite_playing.png|17:00-18:00|false|",
                state(at(-30 * min, 60 * min)));
        assertEquals("favoriteFutureName|favoriteFutureStage|favoriteFutureTime|null|17:00-18:00|true|",
                state(at(45 * min, 60 * min)));
        long[] starts = { 45, 59, 60, 63, 90, 36 * 60 };
        String[] texts = { "45m", "59m", "1.0h", "1.0h", "1.5h", "1.5d" };
        for (int i = 0; i < starts.length; i++) {
            // The extra second keeps each gap above its whole minute while the test runs. Below 60
            // minutes whole minutes show; 60 and 63 both read 1.0h, 90 reads 1.5h, and 2160
            // minutes, 36 hours, read 1.5d.
            assertEquals(texts[i], at(starts[i] * min + 1000, min).getString("remainingText"));
        }
    }

    @Test
    public void nowPlayingRowPaintsProgress() throws Exception {
        ArtistsTest.start();
        Performance saved = App.dataStore.getArtist(14);
        // This record is set 15 minutes into a 60 minute slot, a quarter through; saved is written
        // back once the row is laid out.
        Performance p = App.dataStore.getArtist(14);
        p.setFavorite(true);
        p.startTime = System.currentTimeMillis() - 15 * 60000;
        p.endTime = p.startTime + 60 * 60000;
        App.dataStore.updateArtist(p);
        MidletHarness.send("favorites", null);
        Item row = null;
        // Rows are tried one by one until the one showing artist 14 is found.
        for (int i = 0; row == null || ((ArtistItem) row.getDataProvider()).performance.artistId != 14; i++) {
            row = ArtistsTest.find(MidletHarness.current(), FavListItem.class, i);
        }
        final Item shown = row;
        // The row has no width until the UI has laid it out.
        MidletHarness.waitFor("the layout", new MidletHarness.Condition() {
            public boolean holds() {
                return shown.getWidth() > 0;
            }
        });
        App.dataStore.updateArtist(saved);
        int w = row.getWidth();
        Image img = Image.createImage(w, row.getHeight());
        synchronized (UiManager.getDesktop()) {
            row.paintItem(img.getGraphics());
        }
        int[] rgb = new int[w];
        img.getRGB(rgb, 0, w, 0, 1, w, 1);
        // Reading the top pixel row, the pixel just left of a quarter of the width has the
        // progress colour, which depends on focus, and the pixel just right of it is white.
        assertEquals(row.isFocused() ? 0xF03296 : 0x96DCE6, rgb[w / 4 - 2] & 0xFFFFFF);
        assertEquals(0xFFFFFF, rgb[w / 4 + 2] & 0xFFFFFF);
    }
}
