/*
 * Runs the MIDlet in a headless emulator whose device has keys but no pointer, then drives the map
 * with game-action and soft key presses. Helpers wait for screens, popups and the map's buffer,
 * find action items by their text, and read the map's label by painting into a Graphics that
 * records the last string drawn. mapJob adds four timed performances to a stage, then walks
 * cursor, stage popup, stage and performance screens, partner pages and back; the second test
 * checks double-select zoom, leftover timer threads and the polygon test of Area.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The map job on the phone without a touch screen: the arrows move the cursor, select acts as a
 * tap, and the name under the cursor is the label the map paints.
 */
public class MapTest {
    /**
     * Game actions; keys turns them into this device's key codes.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

    @BeforeClass
    public static void startKeysOnly() throws Exception {
        // The device file is found under the devices folder through the system class loader;
        // startup runs on its own, so the update question is awaited.
        Headless.main(new String[] { "--usesystemclassloader", "-cp", new java.io.File("devices").toURI().toString(), "--device",
                "org/microemu/device/default/keys.xml", "be.obravia.pukkelpop2010.Main" });
        MidletHarness.waitFor("the update question", new MidletHarness.Condition() {
            public boolean holds() {
                return UiManager.getDesktop() != null && UiManager.getDesktop().findChild("updateQuestion") != null;
            }
        });
        // The device must report no pointer, so navigation here is by keys only.
        assertFalse(((Canvas) UiManager.getCanvas()).hasPointerEvents());
        synchronized (UiManager.getDesktop()) {
            // The popup is closed under the desktop's lock so the UI thread is not changing the
            // tree meanwhile.
            popupOf(UiManager.getDesktop().findChild("updateQuestion")).close();
        }
    }

    static Popup popupOf(Item i) {
        // Climbs parents from the item up to the enclosing Popup.
        while (!(i instanceof Popup)) {
            i = i.parent;
        }
        return (Popup) i;
    }

    /** Presses keys on the canvas: game actions, or the soft key codes -6 / -7. */
    static void keys(int key, int times) throws Exception {
        Navigation nav = (Navigation) UiManager.getCanvas();
        for (int i = 0; i < times; i++) {
            // Negative values are soft key codes passed as they are; game actions become key codes
            // first.
            nav.dispatchKey((byte) 10, key < 0 ? key : nav.getKeyCode(key));
        }
        // The pause lets the UI react before the caller reads the screen.
        Thread.sleep(100);
    }

    /** The ActionItem holding a text, the way a row or button is found on screen. */
    static ActionItem action(Item root, String text) {
        for (Item c = root.getFirstChild(); c != null; c = c.nextSibling) {
            // A text match climbs to its nearest ActionItem, itself included; with none above it,
            // the search goes on into its children.
            if (c instanceof TextElement && text.equals(((TextElement) c).getText())) {
                for (Item i = c; i != null; i = i.parent) {
                    if (i instanceof ActionItem) {
                        return (ActionItem) i;
                    }
                }
            }
            ActionItem found = action(c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static MapScreen openedMap() throws Exception {
        MidletHarness.waitFor("the map laid out", new MidletHarness.Condition() {
            public boolean holds() {
                Item m = MidletHarness.current().findChild("map");
                // The map counts as opened only once its buffer exists.
                return m != null && ((MapScreen) m).mapBuffer != null;
            }
        });
        return (MapScreen) MidletHarness.current().findChild("map");
    }

    /** The name the map paints under the cursor, or null. */
    static String label(MapScreen map) {
        final String[] drawn = new String[1];
        synchronized (UiManager.getDesktop()) {
            // Only the last drawString is kept, so the label must be the last string the map
            // paints; a paint that draws no string leaves null.
            map.paintContent(new Graphics() {
                public void drawString(String s, int x, int y, int anchor) {
                    drawn[0] = s;
                }
                public void setColor(int c) { }
                public void setFont(javax.microedition.lcdui.Font f) { }
                public void fillRect(int x, int y, int w, int h) { }
                public void drawRect(int x, int y, int w, int h) { }
                public void drawImage(javax.microedition.lcdui.Image i, int x, int y, int a) { }
            });
        }
        return drawn[0];
    }

    static void waitForScreen(final String text) throws Exception {
        MidletHarness.waitFor(text, new MidletHarness.Condition() {
            public boolean holds() {
                return MidletHarness.texts(MidletHarness.current()).startsWith(text);
            }
        });
    }

    static Popup stagePopup() throws Exception {
        MidletHarness.waitFor("the stage popup", new MidletHarness.Condition() {
            public boolean holds() {
                return UiManager.getDesktop().findChild("artistList") != null;
            }
        });
        return popupOf(UiManager.getDesktop().findChild("artistList"));
    }

    static void home() throws Exception {
        Item popup = UiManager.getDesktop().findChild("artistList");
        if (popup != null) {
            popupOf(popup).close();
        }
        // At most six left soft key presses; the loop stops as soon as the main menu shows.
        for (int i = 0; i < 6 && MidletHarness.current().findChild("mainMenu") == null; i++) {
            keys(-6, 1);
        }
    }

    static Performance performance(int stageId, String name, long startMinutes) {
        Performance p = new Performance();
        // The key is 900 plus the start minutes, so the four added performances get 810, 1050, 870
        // and 960 and stay distinct.
        p.key = 900 + (int) startMinutes;
        p.artistName = name;
        p.bio = p.imageName = "";
        // The lowercase name serves as the time text, which is what the stage popup shows under
        // each heading.
        p.timeText = name.toLowerCase();
        p.stageId = stageId;
        p.startTime = System.currentTimeMillis() + startMinutes * 60000L;
        // Each lasts an hour: Over ended 30 minutes ago, Playing runs from 30 minutes ago to 30
        // ahead, Next starts in an hour, Later in two and a half.
        p.endTime = p.startTime + 60 * 60000L;
        return p;
    }

    static int timerThreads() {
        int n = 0;
        for (Object t : Thread.getAllStackTraces().keySet().toArray()) {
            // java.util.Timer names its threads Timer- and a number, so this counts live timers.
            n += ((Thread) t).getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mapJob() throws Exception {
        Vector stages = App.dataStore.getAllStages();
        int marquee = -1;
        for (int i = 0; i < stages.size(); i++) {
            if ("Marquee".equals(((Stage) stages.elementAt(i)).name)) {
                // The last stage named Marquee wins; with none, -1 is used.
                marquee = ((Stage) stages.elementAt(i)).recordId;
            }
        }
        // Besides the 2010 line-up: one over, one playing, the next one and one after it.
        App.dataStore.saveArtist(performance(marquee, "Over", -90));
        App.dataStore.saveArtist(performance(marquee, "Later", 150));
        App.dataStore.saveArtist(performance(marquee, "Playing", -30));
        App.dataStore.saveArtist(performance(marquee, "Next", 60));

        home();
        MidletHarness.send("map", MidletHarness.current());
        MapScreen map = openedMap();
        // The cursor starts over nothing.
        assertNull(label(map));
        // Three right and four up reach the Marquee; its popup lists only the playing and the next
        // performance, not Over or Later.
        keys(RIGHT, 3);
        keys(UP, 4);
        assertEquals("MARQUEE", label(map));
        keys(FIRE, 1);
        Popup popup = stagePopup();
        assertEquals("MARQUEE|PLAYING|playing|NEXT|next|STAGE|CLOSE|", MidletHarness.texts(popup));
        MidletHarness.select(action(popup, "STAGE"));
        waitForScreen("MARQUEE|");
        assertNull(UiManager.getDesktop().findChild("artistList"));
        // The left soft key goes back to the same map object.
        keys(-6, 1);
        assertSame(map, openedMap());
        keys(FIRE, 1);
        MidletHarness.select(action(stagePopup(), "PLAYING"));
        waitForScreen("PLAYING|");
        assertNull(UiManager.getDesktop().findChild("artistList"));
        keys(-6, 1);
        assertSame(map, openedMap());

        // Four left and four down leave the cursor one step left of where it started, over
        // Brewery.
        keys(LEFT, 4);
        keys(DOWN, 4);
        assertEquals("Brewery", label(map));
        keys(FIRE, 1);
        waitForScreen("BREWERY|");
        // Two backs leave the map altogether, which releases its buffer.
        keys(-6, 2);
        assertNull(map.mapBuffer);

        MidletHarness.send("partnerList", MidletHarness.current());
        MidletHarness.select(action(MidletHarness.current(), "PHONE CO"));
        waitForScreen("PHONE CO|");
        // The partner page's center control opens the map with the cursor on that partner.
        MidletHarness.select(MidletHarness.current().findChild("center"));
        assertEquals("Phone Co", label(openedMap()));
        // From the open map, its cursor pushed into a corner, a partner is shown under the cursor.
        keys(LEFT, 20);
        keys(UP, 20);
        // The right soft key leaves the map for a screen with a Brewery row.
        keys(-7, 1);
        MidletHarness.select(action(MidletHarness.current(), "BREWERY"));
        MidletHarness.select(MidletHarness.current().findChild("center"));
        assertEquals("Brewery", label(openedMap()));
        // Back past the map, the first partner's SHOW ON MAP opens the map again.
        keys(-6, 1);
        waitForScreen("PHONE CO|");
        MidletHarness.select(MidletHarness.current().findChild("center"));
        assertEquals("Phone Co", label(openedMap()));
        home();
    }

    @Test
    public void doubleSelectTogglesZoomAroundTheCursorAndOpensNothing() throws Exception {
        home();
        MidletHarness.send("map", MidletHarness.current());
        MapScreen map = openedMap();
        // Timer threads are counted before any select so leftovers can be spotted.
        int timers = timerThreads();
        keys(LEFT, 1);
        assertEquals("Brewery", label(map));
        // Zoom 2 to 1: a step is now 25 map pixels, so one step right stays on the partner.
        keys(FIRE, 2);
        // The wait leaves time for a single select to open something; the same map still current
        // shows none did.
        Thread.sleep(700);
        assertSame(map, openedMap());
        keys(RIGHT, 1);
        assertEquals("Brewery", label(map));
        // And back to 2: one step left is 50 map pixels and leaves it.
        keys(FIRE, 2);
        keys(LEFT, 1);
        assertNull(label(map));
        // A select over nothing opens nothing; no tap leaves its timer's thread behind.
        keys(FIRE, 1);
        Thread.sleep(700);
        assertSame(map, openedMap());
        assertEquals(timers, timerThreads());

        // Stage areas are polygons: an L-shape holds its arm but not its notch.
        Area l = new Area(new int[] { 0, 100, 100, 40, 40, 0 }, new int[] { 0, 0, 40, 40, 100, 100 });
        // The L runs across the top to x 100 and down the left to y 100, with the notch from 40 to
        // 100 on both axes: (80,20) and (20,80) lie in the arms, (80,80) in the notch, (101,20)
        // past the right edge.
        assertTrue(l.contains(80, 20) && l.contains(20, 80));
        assertFalse(l.contains(80, 80) || l.contains(101, 20));
        Area t = new Area(new int[] { 0, 100, 0 }, new int[] { 0, 0, 100 });
        // The triangle's long side is x + y = 100: (60,30) sums to 90 and is inside, (60,50) sums
        // to 110 and is outside.
        assertTrue(t.contains(60, 30));
        assertFalse(t.contains(60, 50));
        home();
    }
}
