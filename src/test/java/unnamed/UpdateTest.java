package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import stubs.FeedServer;

public class UpdateTest {

    static ActionItem button(Item root, String label) {
        for (Item c = root.getFirstChild(); c != null; c = c.nextSibling) {
            if (c instanceof ActionItem && MidletHarness.texts(c).equals(label + "|")) {
                return (ActionItem) c;
            }
            ActionItem found = button(c, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        FeedServer server = new FeedServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        MidletHarness.start();
        final Item popup = UiManager.getDesktop().findChild("updateQuestion").parent;
        System.out.println("POPUP " + MidletHarness.texts(popup) + " " + popup);
        MidletHarness.select(button(popup, "YES"));
        for (int i = 0; i < 40; i++) {
            Item t = UiManager.getDesktop().findChild("popupText");
            System.out.println("T " + i + " " + (t == null ? null : MidletHarness.texts(t.parent)));
            Thread.sleep(50);
        }
        System.out.println("REQ " + server.getRequests());
        System.out.println("HITS " + server.getCounterHits());
        System.out.println("news " + App.dataStore.getAllNews().size());
        server.stop();
        MidletHarness.send("askUpdate(all)", null);
        Item popup2 = UiManager.getDesktop().findChild("updateQuestion").parent;
        MidletHarness.select(button(popup2, "YES"));
        for (int i = 0; i < 40; i++) {
            Item t = UiManager.getDesktop().findChild("popupText");
            System.out.println("T " + i + " " + (t == null ? null : MidletHarness.texts(t.parent)));
            Thread.sleep(50);
        }
    }
}
