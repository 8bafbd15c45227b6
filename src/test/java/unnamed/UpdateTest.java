/*
 * Checks the MIDlet's feed update against a local FeedServer that the JVM's HTTP proxy properties
 * point at. The tests run in name order and share one started MIDlet, the store in App.dataStore
 * and the static server, so b_ starts from the data and last-sync time that a_ left. syncNow needs
 * the update question on screen, so each later sync first brings it back through the SYNC action
 * or an askUpdate(all) message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.FeedServer;

/**
 * The update job against the feed server stand-in (stubs.FeedServer) on a free local port; the
 * MIDlet's HTTP goes through it as a proxy. The first test answers the first run's question.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateTest {

    /**
     * Static because b_ replaces it with a new server on a new port, and the proxy port property
     * must follow it.
     */
    private static FeedServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server bind any free port, so the real port is known only after start()
        // and the proxy properties are set afterwards.
        server = new FeedServer(0);
        server.start();
        // These standard Java networking properties are set before the MIDlet starts, so its HTTP
        // connections go through the server with absolute URIs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MidletHarness.start();
    }

    /** Answers YES to the update question on screen and waits until the sync is over. */
    private static void syncNow() throws Exception {
        // The question's popup is the parent of the element named updateQuestion, and selecting
        // its YES| action starts the sync.
        MidletHarness.select(MidletHarness.action(UiManager.getDesktop().findChild("updateQuestion").parent, "YES|"));
        // The popup is taken right after the selection so its text can be checked and its closed
        // flag polled until the sync ends.
        final Popup loading = AppController.getSyncPopup(AppController.instance);
        assertEquals("Updating...", ((TextElement) loading.findChild("popupText")).getText());
        MidletHarness.waitFor("the end of the sync", new MidletHarness.Condition() {
            public boolean holds() {
                return loading.closed;
            }
        });
    }

    private static String newsTitles() {
        StringBuffer sb = new StringBuffer();
        // Each news item is written as "id title|", so a check can look for one entry, such as "5
        // Doors open early|".
        for (int i = 0; i < App.dataStore.getAllNews().size(); i++) {
            NewsItem n = (NewsItem) App.dataStore.getAllNews().elementAt(i);
            sb.append(n.id).append(' ').append(n.title).append('|');
        }
        return sb.toString();
    }

    @Test
    public void a_updateStoresTheFeedsAndLaterAsksOnlyForNewerNews() throws Exception {
        // Artist 3 is marked before the sync, so the last check can show that the update keeps the
        // mark.
        FavoritesTest.favourite(3, true);
        syncNow(); // the first run's question: a forced full update
        List requests = server.getRequests();
        // Only the first four requests are compared, because the counter hit is also recorded in
        // the request list.
        assertEquals("[GET http://feed.example/xml/news.php, GET http://festival.example/xml/stages.php, "
                + "GET http://festival.example/xml/lineup.php, GET http://festival.example/xml/poi.php]",
                requests.subList(0, 4).toString());
        assertEquals(1, server.getCounterHits().size());
        assertTrue(newsTitles().indexOf("5 Doors open early|") >= 0);
        assertTrue(App.dataStore.findStage(2).description.indexOf("second bar") > 0);
        assertNull(App.dataStore.findPoi(8));
        // The leading comma lets ",19," match the first key too: for keys 19 and 20 the buffer
        // reads ",19,20,".
        StringBuffer artists = new StringBuffer(",");
        for (int i = 0; i < App.dataStore.getAllArtists().size(); i++) {
            artists.append(((Performance) App.dataStore.getAllArtists().elementAt(i)).key).append(',');
        }
        assertTrue(artists.toString(), artists.indexOf(",19,") >= 0 && artists.indexOf(",18,") < 0);
        assertTrue(App.dataStore.getArtist(3).isFavorite()); // the user's mark outlives the update

        // from the main menu, the same day: news changed since the last sync only, no counter
        server.clearRecords();
        // The server drops items whose changedate is not after sincedate, so item 1 (2010) is
        // never sent and keeps its old title, while items 6 and 3 (2099) arrive and 3 is removed.
        server.setFeed("news.xml", "<news><item nid=\"1\" changedate=\"2010-08-10 10:00:00\"><title>Old</title></item>"
                + "<item nid=\"6\" changedate=\"2099-01-01 00:00:00\"><title>Late news</title></item>"
                + "<item nid=\"3\" changedate=\"2099-01-01 00:00:00\" remove=\"true\"/></news>");
        MidletHarness.select(MidletHarness.action(MidletHarness.current(), "SYNC|"));
        syncNow();
        // Exactly one request, news with sincedate and no counter, shows the later sync is
        // incremental.
        assertEquals(1, server.getRequests().size());
        assertTrue(server.getRequests().get(0).toString().startsWith("GET http://feed.example/xml/news.php?sincedate="));
        assertEquals(0, server.getCounterHits().size());
        String titles = newsTitles();
        assertTrue(titles, titles.indexOf("1 Gates open Thursday|") >= 0 && titles.indexOf("6 Late news|") >= 0
                && titles.indexOf("3 ") < 0);
    }

    @Test
    public void b_failuresEndTheSyncAndAnUnreadableFeedShowsTheError() throws Exception {
        long lastSync = App.dataStore.findTimeValue(1);
        server.stop();
        // The message puts the update question back on screen for syncNow.
        MidletHarness.send("askUpdate(all)", MidletHarness.current());
        syncNow(); // no connection: the sync ends quietly and keeps the date of the last sync
        // With the server stopped, the connection fails and the stored time under key 1 must stay
        // as it was.
        assertEquals(lastSync, App.dataStore.findTimeValue(1));
        assertNull(UiManager.getDesktop().findChild("popupText"));

        server = new FeedServer(0);
        server.start();
        // The new server has a new port, so the proxy property is updated before the next request.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The id "x" is not a number, and the 2099 changedate lets the item pass any sincedate
        // filter, so the MIDlet's parse fails.
        server.setFeed("news.xml", "<news><item nid=\"x\" changedate=\"2099-01-01 00:00:00\"/></news>");
        MidletHarness.send("askUpdate(all)", MidletHarness.current());
        syncNow();
        Item error = UiManager.getDesktop().findChild("popupText").parent;
        String texts = MidletHarness.texts(error);
        // The error popup's texts start with the exception text and end with its BACK button,
        // joined by "|".
        assertTrue(texts, texts.startsWith("NumberFormatException: For input string: \"x\"|") && texts.endsWith("|BACK|"));
        MidletHarness.select(MidletHarness.action(error, "BACK|"));
        assertNull(UiManager.getDesktop().findChild("popupText"));
    }
}
