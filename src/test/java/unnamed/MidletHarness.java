package unnamed;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator without a window, in this class loader, with record
 * stores in memory, and drives its screens the way the user does.
 */
final class MidletHarness {

    private MidletHarness() {
    }

    /** Starts the MIDlet and waits until the first run is over and the main screen is current. */
    static void start() throws Exception {
        // --usesystemclassloader loads the MIDlet in this class loader, so tests read App and
        // UiManager directly.
        Headless.main(new String[] { "--usesystemclassloader", "be.obravia.pukkelpop2010.Main" });
        waitFor("the main screen", new Condition() {
            public boolean holds() {
                Desktop d = UiManager.getDesktop();
                return d != null && d.currentView != null && d.currentView.findChild("mainMenu") != null;
            }
        });
        // The update question follows the main screen, and the tests expect it to be open.
        waitFor("the update question", new Condition() {
            public boolean holds() {
                return UiManager.getDesktop().findChild("updateQuestion") != null;
            }
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition c) throws Exception {
        // Polls every 50 ms for up to 30 s. A condition that throws ends the wait with that
        // exception.
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    static Screen current() {
        return UiManager.getDesktop().currentView;
    }

    /** Sends a pressed key (an action bit) to the focus handler on top, as the canvas does. */
    static void key(int key) {
        synchronized (UiManager.getDesktop()) {
            // Type 10 is a key press. The desktop lock is held as in the other UI calls here.
            UiManager.getDesktop().getTopFocusHandler().handleKey((byte) 10, key);
        }
    }

    /** The first action item whose visible texts are these, or null. */
    static Item action(Item root, String texts) {
        if (root instanceof ActionItem && texts.equals(texts(root))) {
            return root;
        }
        for (Item c = root.getFirstChild(); c != null; c = c.nextSibling) {
            Item found = action(c, texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Selects the item the way a fire key does. */
    static void select(Item item) {
        synchronized (UiManager.getDesktop()) {
            // 16 is the fire bit, as in key(16).
            item.onKey((byte) 10, 16);
        }
    }

    /** Sends a message as a screen action does. */
    static void send(String script, Item source) {
        synchronized (UiManager.getDesktop()) {
            UiManager.dispatch(UiManager.createInvocation(script, source));
        }
    }

    /** The visible texts under an item, in tree order, joined by '|', once laid out as painted. */
    static String texts(Item root) {
        Desktop d = UiManager.getDesktop();
        synchronized (d) {
            // Layout comes first so that visibility and texts match what would be painted.
            if (!d.isValid()) {
                d.relayout();
            }
        }
        StringBuffer sb = new StringBuffer();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(Item item, StringBuffer sb) {
        // A hidden item's whole subtree is skipped.
        if (!item.isVisible()) {
            return;
        }
        if (item instanceof TextElement && ((TextElement) item).getText() != null) {
            sb.append(((TextElement) item).getText()).append('|');
        }
        for (Item c = item.getFirstChild(); c != null; c = c.nextSibling) {
            collect(c, sb);
        }
    }

    static int records(RecordStore store) throws Exception {
        return store.getNumRecords();
    }
}
