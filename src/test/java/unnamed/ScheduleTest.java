package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

/**
 * The schedule job: the days, a day's timeline with a row per stage and a block per performance,
 * picking a block (a tap, or fire under the crosshair) opens the artist, back releases the view.
 */
public class ScheduleTest {

    @Test
    public void dayTimelineMatchesStoreAndPicksOpenArtist() throws Exception {
        MidletHarness.start();
        MidletHarness.key(4); // the update question: left leaves it
        MidletHarness.send("schedule", null);
        Screen days = MidletHarness.current();
        assertEquals("SCHEDULE|THURSDAY|FRIDAY|SATURDAY|BACK|", MidletHarness.texts(days));
        MidletHarness.select(MidletHarness.action(days, "FRIDAY|"));
        final TimelineView view = (TimelineView) MidletHarness.current().findChild("scheduleWidget");

        // one row per stage; its blocks are that stage's performances of the day
        Vector rows = (Vector) get(view, "rows");
        assertEquals(App.dataStore.countStages(), rows.size());
        Vector all = App.dataStore.getAllArtists();
        int blocks = 0;
        for (int r = 0; r < rows.size(); r++) {
            StageGroup row = (StageGroup) rows.elementAt(r);
            StringBuffer expected = new StringBuffer(), shown = new StringBuffer();
            for (int i = 0; i < all.size(); i++) {
                Performance p = (Performance) all.elementAt(i);
                // Rank 2 is expected, matching the 2 passed to new TimelineView below.
                if (p.stageId == row.stage.recordId && p.rank == 2) {
                    expected.append(p.artistName).append('|');
                }
            }
            for (int i = 0; i < row.items.size(); i++) {
                shown.append(((PerformanceLabel) row.items.elementAt(i)).performance.artistName).append('|');
            }
            assertEquals(row.stage.name, expected.toString(), shown.toString());
            blocks += row.items.size();
        }
        assertTrue(blocks > 3);

        // the first key reaches the timeline; the crosshair goes onto a block and fire picks it
        final PerformanceLabel target = (PerformanceLabel) ((StageGroup) rows.elementAt(2)).items.elementAt(0);
        MidletHarness.waitFor("the timeline painted", new MidletHarness.Condition() {
            public boolean holds() {
                // A positive top shows the block has been placed.
                return target.top > 0;
            }
        });
        int before = num(view, "cursorX") + num(view, "scrollX");
        // Key 8 moves right one 25 px step, measured as cursor plus scroll.
        MidletHarness.key(8);
        assertEquals(before + 25, num(view, "cursorX") + num(view, "scrollX"));
        // Up to 200 steps on each axis, aiming 10 px inside the block's start and top.
        for (int n = 0; n < 200 && num(view, "scrollX") + num(view, "cursorX") < target.start + 10; n++) {
            MidletHarness.key(8);
        }
        for (int n = 0; n < 200 && num(view, "scrollY") + num(view, "cursorY") < target.top + 10; n++) {
            // Key 2 raises cursorY.
            MidletHarness.key(2);
        }
        MidletHarness.key(16);
        assertArtist(target.performance);

        // back to the timeline; a tap on that block
        MidletHarness.send("back", null);
        assertSame(view, MidletHarness.current().findChild("scheduleWidget"));
        // Timeline coordinates become screen ones: add the view's absolute position and subtract
        // the scroll. The point is 20 px into the block and half a block down.
        int x = view.getAbsoluteX() + target.start + 20 - num(view, "scrollX");
        int y = view.getAbsoluteY() + target.top + ScheduleConstants.blockHeight / 2 - num(view, "scrollY");
        // Types 20 and 21 are the press and the release.
        pointer(20, x, y);
        pointer(21, x, y);
        assertArtist(target.performance);

        // back twice: the days again, the timeline released
        MidletHarness.send("back", null);
        MidletHarness.send("back", null);
        assertSame(days, MidletHarness.current());
        // Leaving releases the rows and detaches the view.
        assertNull(get(view, "rows"));
        assertNull(view.parent);

        // four weeks after the day's first hour is still 180 px an hour to the right
        Method toX = TimelineView.class.getDeclaredMethod("timeToX", new Class[] { long.class });
        toX.setAccessible(true);
        // 28 days is 2,419,200,000 ms, more than Integer.MAX_VALUE. A result of 28 × 24 × 180 =
        // 120960 shows the offset is not cut to int.
        long fourWeeks = ((Long) get(view, "startTime")).longValue() + 28 * 24 * 3600000L;
        assertEquals(new Integer(28 * 24 * 180), toX.invoke(view, new Object[] { new Long(fourWeeks) }));

        // a data store that fails to load gives a timeline without rows
        App.dataStore.stageStore.closeRecordStore();
        App.dataStore.artistStore.closeRecordStore();
        assertEquals(0, ((Vector) get(new TimelineView(2), "rows")).size());
    }

    private static void assertArtist(Performance p) {
        Screen screen = MidletHarness.current();
        assertNotNull(screen.findChild("favIcon"));
        assertTrue(MidletHarness.texts(screen).startsWith(p.artistName.toUpperCase() + "|"));
    }

    /** A key through the focus handler on top, as the canvas sends it. */
    private static void pointer(int type, int x, int y) {
        synchronized (UiManager.getDesktop()) {
            UiManager.getDesktop().getTopFocusHandler().handlePointer((byte) type, x, y);
        }
    }

    private static Object get(Object o, String name) throws Exception {
        // Always looks the field up on TimelineView, whatever o is.
        Field f = TimelineView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int num(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }
}
