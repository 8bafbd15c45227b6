/*
 * Drives the news screens of the running MIDlet through MidletHarness and checks what they paint
 * as '|'-joined text. A listener on emulator messages appends every message text to one shared
 * buffer, so a link handed to the platform is checked by the URL at the end of that buffer. Both
 * tests call start(), which registers the listener and starts the MIDlet only once. The second
 * test saves two news items straight into the data store and deletes them in a finally block, so
 * the first test's fixed list still holds whichever test runs first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The news job: the list newest first, an item's detail with its styled body, a link in the body
 * handed to the platform, the news picker, and back.
 */
public class NewsTest {

    /**
     * Set only after the harness has started; start() is synchronized so two callers cannot both
     * pass the check and start twice.
     */
    private static boolean started;
    /**
     * Only ever appended to, so waits test what it ends with, not its whole content.
     */
    static final StringBuffer requests = new StringBuffer();

    static synchronized void start() throws Exception {
        if (!started) {
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable t) {
                    requests.append(text);
                }
            });
            MidletHarness.start();
            started = true;
        }
    }

    /** The list row, or the child of a body, whose texts read so. */
    static Item find(Item parent, String texts) {
        // Only direct children are compared, each by its whole joined text, so "site|" matches a
        // body child whose only visible text is that word.
        for (Item i = parent.getFirstChild(); i != null; i = i.nextSibling) {
            if (MidletHarness.texts(i).equals(texts)) {
                return i;
            }
        }
        // Failing here rather than returning null puts the parent's texts into the failure
        // message.
        throw new AssertionError("no " + texts + " in " + MidletHarness.texts(parent));
    }

    static Item body() throws Exception {
        // The body item exists before its word children do, so the wait polls for a first child,
        // up to the harness's 30 second limit.
        final Item body = MidletHarness.current().findChild("newsBody");
        MidletHarness.waitFor("the body's words", new MidletHarness.Condition() {
            public boolean holds() {
                return body.getFirstChild() != null;
            }
        });
        return body;
    }

    @Test
    public void listDetailLinkPickerAndBack() throws Exception {
        start();
        MidletHarness.send("news", null);
        Screen list = MidletHarness.current();
        assertEquals("NEWS|Weather forecast|18/8/2010 18:00|Shuttle buses|15/8/2010 9:30|"
                + "Timetable online|12/8/2010 12:00|Gates open Thursday|10/8/2010 10:00|BACK|MORE|",
                MidletHarness.texts(list));

        // newsId sits inside a row; two parents up is the container whose children are the rows
        // that find() compares.
        Item rows = list.findChild("newsId").parent.parent;
        MidletHarness.select(find(rows, "Timetable online|12/8/2010 12:00|"));
        Item body = body();
        assertTrue(MidletHarness.texts(MidletHarness.current()).startsWith("NEWS|Timetable online|12/8/2010 12:00|"));
        // The body is split into one text per word, each keeping its trailing space, with lone
        // spaces between some runs.
        assertTrue(MidletHarness.texts(body).endsWith("|Check |the |full |timetable| |now.| |More |on |site|.|"));

        MidletHarness.select(find(body, "site|"));
        MidletHarness.waitFor("the platform request", new MidletHarness.Condition() {
            public boolean holds() {
                return requests.toString().endsWith("the following URL: http://example.org");
            }
        });

        MidletHarness.send("back", null);
        assertEquals(list, MidletHarness.current());
        // Selecting the secondary menu item opens the news picker screen.
        MidletHarness.select(MidletHarness.current().secondaryMenu);
        assertEquals("NEWS|ALL NEWS|GET THE LATEST NEWS|BACK|", MidletHarness.texts(MidletHarness.current()));
        MidletHarness.send("back", null);
        assertEquals(list, MidletHarness.current());
    }

    @Test
    public void sortsOnPublicationDateAndRendersMarkup() throws Exception {
        start();
        // stored first, changed first, but published last
        App.dataStore.saveNews(news(20, "Newest", "2010-08-30 08:00:00", "2010-08-01 08:00:00",
                "<b>Big</b> <i>news</i><br/>See <a href=\"http://a.example/x?y=1,2\">this</a>"));
        // stored last, changed last, but published first
        App.dataStore.saveNews(news(10, "Oldest", "2010-07-01 08:00:00", "2010-08-31 08:00:00", "Old"));
        try {
            assertNewestFirstAndMarkup();
        } finally {
            // Deleting in finally keeps both items out of the other test's expected list even when
            // an assertion fails.
            App.dataStore.deleteNews(20);
            App.dataStore.deleteNews(10);
        }
    }

    private static void assertNewestFirstAndMarkup() throws Exception {
        MidletHarness.send("news", null);
        String texts = MidletHarness.texts(MidletHarness.current());
        // Newest was saved first and changed earliest but published latest, Oldest the reverse, so
        // this order holds only if the list sorts on publication time.
        assertTrue(texts, texts.matches("NEWS\\|Newest\\|.*\\|Gates open Thursday\\|.*\\|Oldest\\|.*"));

        // The first newsId's parent is the first row, which must be Newest.
        MidletHarness.select(MidletHarness.current().findChild("newsId").parent);
        Item body = body();
        // The text inside the b tag and the one inside the i tag inherit different font-style
        // values, 1 and 2.
        assertEquals(new Integer(1), ((Text) find(body, "Big|")).getInheritedAttribute("font-style"));
        assertEquals(new Integer(2), ((Text) find(body, "news|")).getInheritedAttribute("font-style"));
        // The br tag becomes a sibling item named break right after the italic word.
        assertEquals("break", find(body, "news|").nextSibling.getName());
        MidletHarness.select(find(body, "this|"));
        MidletHarness.waitFor("the whole address", new MidletHarness.Condition() {
            public boolean holds() {
                // The comma in the href must reach the platform, so the wait asks for the address
                // through "1,2".
                return requests.toString().endsWith("the following URL: http://a.example/x?y=1,2");
            }
        });
    }

    /**
     * timestamp takes the publication date and updated the change date, both parsed from text such
     * as "2010-08-30 08:00:00".
     */
    private static NewsItem news(int id, String title, String pubDate, String changeDate, String body) {
        NewsItem n = new NewsItem();
        n.id = id;
        n.title = title;
        n.timestamp = DateUtil.parseDateTime(pubDate).getTime();
        n.updated = DateUtil.parseDateTime(changeDate).getTime();
        n.body = body;
        return n;
    }
}
