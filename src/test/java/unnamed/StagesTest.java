package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

/**
 * The stages job: the list in order, a stage's artists by day, previous/next with wrap-around
 * replacing the screen in the history, and back to the list.
 */
public class StagesTest {

    @Test
    public void stagesListArtistsByDayAndWrapAround() throws Exception {
        MidletHarness.start();
        MidletHarness.send("stages", null);
        Screen list = MidletHarness.current();
        assertEquals("STAGES|MAIN STAGE|MARQUEE|CLUB|DANCE HALL|BACK|", MidletHarness.texts(list));

        // the last row, the way the user picks it
        Item row = list.findChild("stageId").parent;
        while (row.nextSibling != null) {
            row = row.nextSibling;
        }
        MidletHarness.select(row);
        assertStage("DANCE HALL");

        // next from the last stage: the arrow button on touch
        MidletHarness.select(MidletHarness.action(MidletHarness.current(), ">|"));
        assertStage("MAIN STAGE");

        // previous from the first stage: the left key on a row (keys-only phones)
        final Item first = MidletHarness.current().findChild("day1").getFirstChild();
        // The key goes in while holding the desktop's monitor, the same lock these tests take
        // around every change to the UI.
        synchronized (UiManager.getDesktop()) {
            first.onKey((byte) 10, 4);
        }
        assertStage("DANCE HALL");

        // left and right replaced the stage screen: back goes to the list
        MidletHarness.send("back", null);
        assertSame(list, MidletHarness.current());
    }

    /** The current screen shows this stage and its artists by day, each day in time order. */
    private static void assertStage(String name) {
        Screen screen = MidletHarness.current();
        Stage stage = ((StageNameProperty) screen.getDataProvider()).stage;
        assertEquals(name, stage.name.toUpperCase());
        // The screen's texts begin with the stage name, then the "|" separator.
        assertEquals(name + "|", MidletHarness.texts(screen).substring(0, name.length() + 1));
        Vector all = App.dataStore.getAllArtists();
        int count = 0;
        for (int day = 1; day <= 3; day++) {
            Vector sorted = new Vector();
            for (int i = 0; i < all.size(); i++) {
                Performance p = (Performance) all.elementAt(i);
                // A performance counts for this stage only when its stage id, its flags and its
                // rank all match: the record id, the key and the day.
                if (p.stageId == stage.recordId && p.flags == stage.key && p.rank == day) {
                    // Insertion by start time. A performance whose start time equals one already
                    // placed goes before it.
                    int at = 0;
                    while (at < sorted.size() && ((Performance) sorted.elementAt(at)).startTime < p.startTime) {
                        at++;
                    }
                    sorted.insertElementAt(p, at);
                }
            }
            StringBuffer expected = new StringBuffer();
            for (int i = 0; i < sorted.size(); i++) {
                Performance p = (Performance) sorted.elementAt(i);
                expected.append(p.timeText).append('|').append(p.artistName.toUpperCase()).append('|');
            }
            count += sorted.size();
            assertEquals(name + " day " + day, expected.toString(),
                    MidletHarness.texts(screen.findChild("day" + day)));
        }
        // This keeps the test from passing on empty days, where every expected and shown text
        // would be "".
        assertEquals(true, count > 2);
    }
}
