package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class LifecycleTest {

    @Test
    public void explore() throws Exception {
        MidletHarness.start();
        final MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        Desktop desktop = UiManager.getDesktop();
        Screen main = MidletHarness.current();
        access.pauseApp();
        System.out.println("after pause running=" + TaskRunner.instance.isRunning());
        Thread.sleep(200);
        access.startApp();
        System.out.println("after start running=" + TaskRunner.instance.isRunning() + " same=" + (desktop == UiManager.getDesktop()) + (main == MidletHarness.current()));
        Displayable canvas = UiManager.getCanvas();
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector cmds = (Vector) m.invoke(canvas);
        System.out.println("cmds " + cmds.size() + " " + ((Command) cmds.elementAt(0)).getLabel());
        access.getDisplayAccess().commandAction((Command) cmds.elementAt(0), canvas);
        Thread.sleep(1000);
        System.out.println("after exit running=" + TaskRunner.instance.isRunning() + " desktop=" + UiManager.getDesktop());
        RecordStore[] all = { App.dataStore.newsStore, App.dataStore.stageStore, App.dataStore.artistStore, App.dataStore.poiStore, App.dataStore.timeStore, App.dataStore.practicalStore };
        for (int i = 0; i < all.length; i++) {
            try {
                all[i].getNumRecords();
                System.out.println("OPEN " + i);
            } catch (RecordStoreNotOpenException e) {
                System.out.println("closed " + i);
            }
        }
    }
}
