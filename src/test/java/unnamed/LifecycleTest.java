/*
 * Drives the MIDlet's lifecycle through MicroEmulator's MIDletAccess, as the emulator does when
 * its window is iconified and restored. Tests run in name order, so pause and resume comes before
 * exit, which ends the MIDlet. The first checks that the task runner stops while paused and runs a
 * queued task after resuming, with the UI objects kept; the second fires the canvas's first
 * command and checks that the six record stores are closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Pause and resume as MicroEmulator does them (window iconified / restored), then the Exit command. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {

    /**
     * Handle on the running MIDlet, taken once in start and used by both tests.
     */
    private static MIDletAccess host;

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start();
        host = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void a_pauseStopsTheRunnerAndStartResumesWithoutLoadingAgain() throws Exception {
        Desktop desktop = UiManager.getDesktop();
        Screen main = MidletHarness.current();
        Item question = desktop.findChild("updateQuestion");
        final int[] ticks = new int[1];
        // While paused a newly added task must not tick; 300 ms gives it time to show if it did.
        host.pauseApp();
        assertFalse(TaskRunner.instance.isRunning());
        TaskRunner.instance.addTask(new Expirable() {
            public boolean tick() {
                ticks[0]++;
                return true;
            }
        });
        Thread.sleep(300);
        assertEquals(0, ticks[0]);

        // Resuming runs the queued task once and keeps the same desktop, screen and popup, so
        // nothing was rebuilt.
        host.startApp();
        MidletHarness.waitFor("the queued task", new MidletHarness.Condition() {
            public boolean holds() {
                return ticks[0] == 1;
            }
        });
        assertSame(desktop, UiManager.getDesktop());
        assertSame(main, MidletHarness.current());
        assertSame(question, desktop.findChild("updateQuestion"));
        assertNull(desktop.findChild("popupText")); // no second first-run load
    }

    @Test
    public void b_exitCommandClosesEveryStore() throws Exception {
        DataStore ds = App.dataStore;
        // Store references are taken before the exit so they can be probed after it.
        RecordStore[] stores = { ds.newsStore, ds.stageStore, ds.artistStore, ds.poiStore, ds.timeStore, ds.practicalStore };
        Displayable canvas = UiManager.getCanvas();
        // getCommands is not public on Displayable, so it is reached by reflection to get the Exit
        // command.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command exit = (Command) ((Vector) commands.invoke(canvas)).elementAt(0);
        assertEquals("Exit", exit.getLabel());
        // The command goes through the display access, as a press of the command would.
        host.getDisplayAccess().commandAction(exit, canvas);
        MidletHarness.waitFor("the exit", new MidletHarness.Condition() {
            public boolean holds() {
                return UiManager.getDesktop() == null;
            }
        });
        assertFalse(TaskRunner.instance.isRunning());
        int closed = 0;
        for (int i = 0; i < stores.length; i++) {
            try {
                // A closed store throws RecordStoreNotOpenException here, so each throw counts one
                // closed store; all six must throw.
                stores[i].getNumRecords();
            } catch (RecordStoreNotOpenException e) {
                closed++;
            }
        }
        assertEquals(6, closed);
    }
}
