/*
 * Opens the map from the main screen and checks the points of interest list, a detail screen
 * without and with a website, the website request and the way back to the map centred on a
 * partner. Two records are saved before the map opens, and the list must show one row per name.
 * Message texts are gathered into a vector by a listener added after start, so the website request
 * is its first element. The final tap in the map's middle must open the same partner's detail
 * again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The points of interest from the map (touch phone): one per name by priority, a partner's detail
 * with its website, and back to the map centred on the partner.
 */
public class PoiTest {

    /**
     * The version field carries the priority; empty url and label leave the detail without a
     * website button.
     */
    static PoiRecord poi(int id, String name, int type, int priority) {
        PoiRecord p = new PoiRecord();
        p.sortKey = id;
        p.name = name;
        p.type = type;
        p.version = priority;
        p.url = p.label = "";
        p.description = "Fresh bread.";
        p.setCoordinates("10,10;20,10;20,20");
        return p;
    }

    @Test
    public void poiListAndPartnerDetailFromTheMap() throws Exception {
        MidletHarness.start();
        final Vector requests = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                requests.addElement(text);
            }
        });
        // First by priority, a partner without a website; and a second toilets, by another case.
        App.dataStore.savePoi(poi(20, "Bakery", 0, 0));
        App.dataStore.savePoi(poi(21, "TOILETS", 1, 4));
        synchronized (UiManager.getDesktop()) {
            // The update question must be closed before the map message, under the desktop lock
            // because it changes the item tree.
            MapTest.popupOf(UiManager.getDesktop().findChild("updateQuestion")).close();
        }
        MidletHarness.send("map", MidletHarness.current());
        MapScreen map = MapTest.openedMap();
        MapTest.keys(-7, 1);
        assertEquals("POINTS OF INTEREST|BAKERY|BREWERY|RADIO WAVE|PHONE CO|TOILETS|MEDIC|FOOD|INFO|BACK|",
                MidletHarness.texts(MidletHarness.current()));

        MidletHarness.select(MapTest.action(MidletHarness.current(), "BAKERY"));
        // The description appears once whole and once split into words.
        assertEquals("BAKERY|Fresh bread.|Fresh |bread.|SHOW ON MAP|BACK|", MidletHarness.texts(MidletHarness.current()));
        MapTest.keys(-6, 1);
        MidletHarness.select(MapTest.action(MidletHarness.current(), "BREWERY"));
        Screen detail = MidletHarness.current();
        assertEquals("BREWERY|The festival beer, brewed nearby.|The |festival |beer, |brewed |nearby.|WEBSITE|SHOW ON MAP|BACK|", MidletHarness.texts(detail));
        // The partner image is scaled to the canvas width.
        assertEquals(UiManager.getCanvas().getWidth(),
                ((Image) detail.getDataProvider().resolve("partnerImage")).getWidth());
        MidletHarness.select(detail.findChild("website"));
        MidletHarness.waitFor("the platform request", new MidletHarness.Condition() {
            public boolean holds() {
                return requests.size() > 0;
            }
        });
        // The brewery record is not one saved here, so its website comes from the bundled data.
        assertTrue(((String) requests.elementAt(0)).endsWith("http://brewery.example.org"));

        // Back on the map, two screens down, centred: a tap in the middle opens the partner.
        MidletHarness.select(detail.findChild("center"));
        assertSame(map, MapTest.openedMap());
        Navigation nav = (Navigation) UiManager.getCanvas();
        // Centre of the map's absolute box; a press then a release at the same point acts as a
        // tap.
        int x = map.getAbsoluteX() + map.getWidth() / 2, y = map.getAbsoluteY() + map.getHeight() / 2;
        nav.pointerPressed(x, y);
        nav.pointerReleased(x, y);
        MapTest.waitForScreen("BREWERY|");
    }
}
