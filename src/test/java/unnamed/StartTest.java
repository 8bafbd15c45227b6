package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start job: splash, styles, the first run loads the bundled data, asks to update, and the
 * main menu is current.
 */
public class StartTest {

    @Test
    public void firstRunLoadsBundledDataAndShowsMainMenu() throws Exception {
        MidletHarness.start();
        Screen main = MidletHarness.current();
        assertEquals("FESTIVAL GUIDE|NEWS|ARTISTS|FAVORITES|STAGES|SCHEDULE|MAP|INFO|SYNC|EXIT|",
                MidletHarness.texts(main));
        // On the first run every store is filled from the bundled data before the main menu is
        // current.
        assertTrue(MidletHarness.records(App.dataStore.stageStore) > 0);
        assertTrue(MidletHarness.records(App.dataStore.artistStore) > 5);
        assertTrue(MidletHarness.records(App.dataStore.newsStore) > 0);
        assertTrue(MidletHarness.records(App.dataStore.poiStore) > 0);
        assertTrue(MidletHarness.records(App.dataStore.practicalStore) > 0);
        assertNotNull(App.dataStore.getPracticalRoot());
        assertTrue(App.dataStore.getPracticalRoot().children.size() > 0);

        // The splash picture cut in two frames, shown in the update question, steps on to its
        // second frame.
        final Picture splash = new Picture();
        // The picture's attributes and its place in the tree are set under the desktop's lock,
        // like every other UI change.
        synchronized (UiManager.getDesktop()) {
            splash.setAttribute("framewidth", "48");
            splash.setAttribute("frameduration", "1000");
            splash.setSrc("splash.png");
            UiManager.getDesktop().findChild("updateQuestion").parent.addChild(splash);
        }
        // The condition allows a null sprite until the picture has been laid out and painted.
        UiManager.getCanvas().refresh();
        MidletHarness.waitFor("the splash's second frame", new MidletHarness.Condition() {
            public boolean holds() {
                return Picture.getSprite(splash) != null && Picture.getSprite(splash).getFrame() == 1;
            }
        });
    }
}
