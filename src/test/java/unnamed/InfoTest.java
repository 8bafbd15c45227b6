/*
 * Walks the info section of the running MIDlet, finding rows by their text and waiting for page
 * words that appear after a screen opens. It checks the row lists, a nested entry down to a leaf
 * page, the paged manual with its next key, credits and partners, each back step returning to the
 * same Screen object. Last it checks that saving a bare TreeNode adds one record to the practical
 * store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The info job: the rows, a practical entry with children, a leaf's page, the manual's pages
 * with next, credits, partners, and back.
 */
public class InfoTest {

    static Item row(String title) {
        // Rows sit under the first child of the screen's content; a row matches only when its one
        // text equals the title.
        Item rows = MidletHarness.current().content.getFirstChild();
        for (Item i = rows.getFirstChild(); i != null; i = i.nextSibling) {
            if (MidletHarness.texts(i).equals(title + "|")) {
                return i;
            }
        }
        // Fails with the texts that were present, so the message shows what was there instead.
        throw new AssertionError("no " + title + " in " + MidletHarness.texts(rows));
    }

    static String page() throws Exception {
        final Item area = MidletHarness.current().content.getFirstChild();
        // A page's words are filled in after the screen opens, so the area may still be empty at
        // first.
        MidletHarness.waitFor("the page's words", new MidletHarness.Condition() {
            public boolean holds() {
                return area.getFirstChild() != null;
            }
        });
        return MidletHarness.texts(MidletHarness.current());
    }

    @Test
    public void infoPracticalPagesManualCreditsPartners() throws Exception {
        MidletHarness.start();
        // The first-run update question is closed before anything else is selected.
        MidletHarness.send("closePopup(popup)", UiManager.getDesktop().findChild("updateQuestion"));
        MidletHarness.send("info", null);
        Screen info = MidletHarness.current();
        String rows = MidletHarness.texts(info);
        assertTrue(rows, rows.startsWith("INFO|PARTNERS|CREDITS|MANUAL|"));
        // Only the first rows are fixed in order; the rest are checked by total length and
        // presence, so their order may vary.
        assertEquals(rows.length(), "INFO|PARTNERS|CREDITS|MANUAL|TICKETS|CAMPING|TRANSPORT|LOCKERS|BACK|".length());
        assertTrue(rows, rows.indexOf("|TICKETS|") > 0 && rows.indexOf("|CAMPING|") > 0 && rows.indexOf("|LOCKERS|") > 0);

        // an entry with children lists them; a leaf opens its page, entities decoded
        MidletHarness.select(row("TRANSPORT"));
        Screen transport = MidletHarness.current();
        // Length alone is compared, leaving the order of the three children open.
        assertEquals(MidletHarness.texts(transport).length(), "TRANSPORT|BUS|TRAIN|PARKING|BACK|".length());
        MidletHarness.select(row("PARKING"));
        assertTrue(page().startsWith("PARKING|Car parks P1 and P2"));
        assertTrue(page().endsWith("|parking |costs |\u20ac5.|BACK|"));
        MidletHarness.send("back", null);
        assertSame(transport, MidletHarness.current());
        MidletHarness.send("back", null);
        assertSame(info, MidletHarness.current());

        // the manual: page 1 of 8 with next (the right soft key); Down scrolls a long page on keys
        MidletHarness.select(row("MANUAL"));
        assertTrue(page().indexOf("|The |following |is |a |list ") > 0);
        assertTrue(page().endsWith("|BACK|NEXT|"));
        Panel panel = (Panel) MidletHarness.current().content;
        MidletHarness.key(2);
        assertTrue(panel.getScrollY() > 0);
        MidletHarness.key(64);
        // The second page begins with its heading tags as plain text.
        assertTrue(page().startsWith("MANUAL|<strong>NEWS</strong>"));
        MidletHarness.send("manual(8)", null);
        Screen last = MidletHarness.current();
        // manual(8) opens the last page directly; it has no NEXT, and the next key leaves the same
        // screen current.
        assertTrue(page().startsWith("MANUAL|<strong>MAP</strong>"));
        assertTrue(page().endsWith("|BACK|"));
        MidletHarness.key(64);
        assertSame(last, MidletHarness.current());
        // Three backs undo the last page, the second page and the first, returning to info.
        for (int i = 0; i < 3; i++) {
            MidletHarness.send("back", null);
        }
        assertSame(info, MidletHarness.current());

        MidletHarness.select(row("CREDITS"));
        assertTrue(page().startsWith("CREDITS|Festival guide"));
        MidletHarness.send("back", null);
        MidletHarness.select(row("PARTNERS"));
        assertTrue(MidletHarness.texts(MidletHarness.current()).startsWith("PARTNERS|"));
        MidletHarness.send("back", null);
        assertSame(info, MidletHarness.current());

        // a node made without a name is saved with an empty one
        int saved = MidletHarness.records(App.dataStore.practicalStore);
        // The node is saved with no fields set, and the store grows by exactly one record.
        new TreeNode().save();
        assertEquals(saved + 1, MidletHarness.records(App.dataStore.practicalStore));
    }
}
