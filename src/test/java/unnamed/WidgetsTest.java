/*
 * Exercises the UI framework's widgets: each test loads a screen file, shows it under the desktop
 * lock, waits until the desktop is laid out and the canvas transition has finished, then drives it
 * with the canvas's key and pointer events. A frame pushed on top once records every message it
 * receives into a shared buffer, which sent() reads and empties. After the helper shows a screen,
 * the buffer holds only what the test's own input produced.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The framework's own widgets, each from a screen file in src/test/resources/widgets, driven
 * through the canvas's keys and pointer; a frame on top records the actions they send.
 */
public class WidgetsTest {
    /**
     * Written by the recording frame and read by the test, always under its own lock, as entries
     * like "pressed:b ".
     */
    private static final StringBuffer sent = new StringBuffer();
    private static Navigation canvas;
    private static Desktop desktop;

    @BeforeClass
    public static void start() throws Exception {
        MidletHarness.start();
        canvas = UiManager.getCanvas();
        desktop = UiManager.getDesktop();
        ((Popup) desktop.findChild("updateQuestion").parent).close();
        // The startup update question is closed just above, and this frame then receives the
        // messages the widgets send, returning true for each.
        UiManager.getFrameHandler().pushFrame(new MessageListener() {
            public boolean handleMessage(Object m, Object[] a) {
                synchronized (sent) {
                    // Only an Item first argument adds its id: message "picture" with item p gives
                    // "picture:p ", and a soft key action with no item gives "first ".
                    sent.append(m).append(a != null && a[0] instanceof Item ? ":" + ((Item) a[0]).getId() : "").append(' ');
                }
                return true;
            }
        });
    }

    /**
     * Reading also clears, so each assertion sees only the messages since the previous call.
     */
    private static String sent() {
        synchronized (sent) {
            String s = sent.toString();
            sent.setLength(0);
            return s;
        }
    }

    /**
     * Polls until the desktop is valid again and the canvas transition has finished, so positions
     * and sizes read afterwards are final.
     */
    private static void settle() throws Exception {
        MidletHarness.waitFor("a laid out frame", new MidletHarness.Condition() {
            public boolean holds() {
                return desktop.isValid() && canvas.transitionFinished;
            }
        });
    }

    /**
     * Messages sent while loading and showing are discarded by the sent() call, so a test starts
     * with an empty record.
     */
    private static Screen show(String file) throws Exception {
        Screen s = UiManager.load("widgets/" + file, null);
        synchronized (desktop) {
            s.show();
        }
        settle();
        sent();
        return s;
    }

    /** Key codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 and -7 the soft keys. */
    private static void keys(int[] codes) throws Exception {
        // Settling after each key makes the next key act on the laid-out result of the previous
        // one.
        for (int i = 0; i < codes.length; i++) {
            canvas.keyPressed(codes[i]);
            settle();
        }
    }

    private static void tap(Item item, int dx) throws Exception {
        // Pressing one pixel below the item's top and dx pixels from its left keeps the tap inside
        // the item.
        canvas.pointerPressed(item.getAbsoluteX() + dx, item.getAbsoluteY() + 1);
        canvas.pointerReleased(item.getAbsoluteX() + dx, item.getAbsoluteY() + 1);
        settle();
    }

    private static Item popup() {
        // The overlay's first child is the open popup, or null when none is open.
        return desktop.overlay.getFirstChild();
    }

    @Test
    public void buttonPictureButtonAndListItemSendTheirActions() throws Exception {
        Screen s = show("actions.xml");
        // Fire on b, down, fire on p, down, fire on l sends the three actions in that order.
        keys(new int[] { -5, -2, -5, -2, -5 });
        assertEquals("pressed:b picture:p row:l ", sent());
        Item p = s.findChild("p");
        tap(p, 5);
        assertEquals("picture:p ", sent());
        // Outside its vertical padding, the picture's content adds 16 pixels.
        assertEquals(16 + p.getPadding().top + p.getPadding().bottom, p.getHeight());

        synchronized (desktop) {
            // With the image removed, the content is painted over a black fill, and a black centre
            // pixel (alpha masked off) shows nothing was drawn.
            p.setObjectAttribute("image", null);
        }
        settle();
        Image shot = Image.createImage(p.getWidth(), p.getHeight());
        Graphics g = shot.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, p.getWidth(), p.getHeight());
        synchronized (desktop) {
            p.paintContent(g);
        }
        int[] px = new int[1];
        shot.getRGB(px, 0, 1, p.getWidth() / 2, p.getHeight() / 2, 1, 1);
        assertEquals(0, px[0] & 0xFFFFFF);
    }

    @Test
    public void layoutsWithoutAnAlignmentPlaceChildrenInsideThePadding() throws Exception {
        Screen s = show("actions.xml");
        Item l = s.findChild("l");
        // Both coordinates are compared as one "x,y" string, so a failure shows both.
        assertEquals(l.getPadding().left + "," + l.getPadding().top, l.getFirstChild().getX() + "," + l.getFirstChild().getY());
        Item w = s.findChild("w");
        Item first = w.getFirstChild();
        Item third = first.nextSibling.nextSibling;
        assertEquals(w.getPadding().left + "," + w.getPadding().top, first.getX() + "," + first.getY());
        // A lower third child that starts again at the left padding shows the row wrapped.
        assertTrue(third.getY() > first.getY());
        assertEquals(w.getPadding().left, third.getX());
    }

    @Test
    public void textAreaWrapsItsWordsInItsWidth() throws Exception {
        Item a = show("actions.xml").findChild("a");
        String words = ((TextElement) a).getText();
        // The texts hold the area's own string and then each word element, each with its trailing
        // space except the last.
        assertEquals(words + "|one |two |three |four |five |six |seven |eight |nine |ten |eleven |twelve|", MidletHarness.texts(a));
        assertTrue(a.getTopChild().getY() > a.getFirstChild().getY());
        for (Item w = a.getFirstChild(); w != null; w = w.nextSibling) {
            // No word may reach past the area's right edge.
            assertTrue(w.getX() + w.getWidth() <= a.getWidth());
        }
    }

    @Test
    public void menuOpensItsPopupRunsTheChosenItemAndCloses() throws Exception {
        Screen s = show("menu.xml");
        Item m = s.findChild("m");
        keys(new int[] { -5 });
        Item popup = popup();
        assertTrue(popup instanceof MenuPopup && popup.findChild("m1").isFocused());
        // The popup opens with m1 focused, and its bottom edge lines up with the menu's bottom
        // edge.
        assertEquals(m.getAbsoluteY() + m.getHeight(), popup.getAbsoluteY() + popup.getHeight());
        keys(new int[] { -2, -5 });
        assertEquals("two:m2 ", sent());
        assertNull(popup());
        // After fire reopens the popup, right sends two:m2 again, so the reopened popup acts on m2
        // and then closes.
        keys(new int[] { -5, -4 });
        assertEquals("two:m2 ", sent());
        assertNull(popup());
        // Left closes the popup without sending, since the next recorded message is only the
        // tapped one:m1.
        keys(new int[] { -5, -3 });
        assertNull(popup());
        tap(m, 2);
        tap(popup().findChild("m1"), 2);
        assertEquals("one:m1 ", sent());
        assertNull(popup());

        synchronized (desktop) {
            // The padding change relays out the menu before it is tapped again.
            m.setAttribute("style", "padding: 2");
        }
        settle();
        tap(m, 2);
        // No room above the menu: the popup opens downward from it.
        assertEquals(m.getAbsoluteY() + m.getHeight(), popup().getAbsoluteY());
    }

    @Test
    public void softKeyMenusRunTheirActionOrOpenTheirPopupAboveTheBar() throws Exception {
        Screen s = show("menu.xml");
        // The left soft key runs its action directly, with no item in the message.
        keys(new int[] { -6 });
        assertEquals("first ", sent());
        keys(new int[] { -7 });
        Item popup = popup();
        assertTrue(popup.getAbsoluteY() >= 0);
        // The right soft key's popup sits fully on screen, its bottom on the top of bar item s.
        assertEquals(s.findChild("s").getAbsoluteY(), popup.getAbsoluteY() + popup.getHeight());
        keys(new int[] { -5 });
        assertEquals("soft:s1 ", sent());
        assertNull(popup());
    }

    @Test
    public void tabsSelectRunTheirActionsAndSkipDisabledTabs() throws Exception {
        // The buffer is cleared by hand because loading tabs.xml already sends sel:t1, before the
        // screen is shown.
        synchronized (sent) {
            sent.setLength(0);
        }
        Screen s = UiManager.load("widgets/tabs.xml", null);
        assertEquals("sel:t1 ", sent());
        synchronized (desktop) {
            s.show();
        }
        settle();
        // Right skips the disabled t2 and selects t3, and fire then presses b3.
        keys(new int[] { -4, -5 });
        assertEquals("unsel:t1 sel:t3 b3:b3 ", sent());
        tap(s.findChild("b3"), 5);
        assertEquals("b3:b3 ", sent());
        keys(new int[] { -3 });
        assertEquals("unsel:t3 sel:t1 ", sent());
        // A tap on tb2 sends nothing.
        tap(s.findChild("tb2"), 2);
        assertEquals("", sent());
        tap(((TabItem) s.findChild("t3")).getButton(), 2);
        assertEquals("unsel:t1 sel:t3 ", sent());
    }

    @Test
    public void choiceOpensItsScreenAndShowsThePickedRadioButton() throws Exception {
        Screen s = show("choice.xml");
        Item c = s.findChild("c");
        // Until something is picked, the choice shows its prompt.
        assertEquals("Please select|", MidletHarness.texts(c));
        keys(new int[] { -5 });
        assertEquals("PICK ONE|RED|GREEN|BLUE|", MidletHarness.texts(MidletHarness.current()));
        // Down and fire pick r2 and return to the original screen, which then shows GREEN.
        keys(new int[] { -2, -5 });
        assertSame(s, MidletHarness.current());
        assertEquals("picked:r2 ", sent());
        assertEquals("GREEN|", MidletHarness.texts(c));
        keys(new int[] { -5 });
        assertEquals("PICK ONE|RED|GREEN|BLUE|", MidletHarness.texts(MidletHarness.current()));
        // A single down reaches BLUE, so the reopened screen starts at the current pick.
        keys(new int[] { -2, -5 });
        assertEquals("BLUE|", MidletHarness.texts(c));
    }

    @Test
    public void gaugeMovesByItsIncrementWithKeysAndPointer() throws Exception {
        Screen s = show("gauge.xml");
        Gauge g = (Gauge) s.findChild("g");
        // The value is kept as a string with four decimals.
        assertEquals("0.5000", g.getAttribute("value"));
        // With steps of 0.25: the first two lefts give 0.25 and 0.0, the third is stuck at 0.0 and
        // sends nothing, and right gives 0.25, so three changes.
        keys(new int[] { -3, -3, -3, -4 });
        assertEquals("0.2500", g.getAttribute("value"));
        assertEquals("changed:g changed:g changed:g ", sent());
        Item bar = g.getFirstChild();
        assertEquals(4, bar.getHeight());
        // The bar is 4 high, and its width is the value's share of the width less 4: at 0.25,
        // (width - 4) / 4.
        assertEquals((g.getWidth() - 4) / 4, bar.getWidth());
        // A tap at nine tenths of the width sets 1.0000, and the bar then fills the whole width
        // less 4.
        tap(g, g.getWidth() * 9 / 10);
        assertEquals("1.0000", g.getAttribute("value"));
        assertEquals("changed:g ", sent());
        assertEquals(g.getWidth() - 4, bar.getWidth());
    }

    @Test
    public void dragAndDropContainerLiftsItsChildAndDropsItBack() throws Exception {
        Screen s = show("dnd.xml");
        Item d = s.findChild("d");
        Item t = s.findChild("t");
        int x = t.getAbsoluteX() + 5, y = t.getAbsoluteY() + 5;
        canvas.pointerPressed(x, y);
        // A 40-pixel drag lifts t out of d into a holder on the overlay.
        canvas.pointerDragged(x + 10, y + 40);
        settle();
        assertNull(d.getFirstChild());
        assertSame(desktop.overlay, t.parent.parent);
        int lifted = t.getAbsoluteY();
        canvas.pointerDragged(x + 10, y + 80);
        settle();
        // A further 40 pixels of drag moves the lifted child by exactly that much.
        assertEquals(lifted + 40, t.getAbsoluteY());
        canvas.pointerReleased(x + 10, y + 80);
        settle();
        // On release, t goes back into d and the overlay empties.
        assertSame(d, t.parent);
        assertNull(popup());
    }

    @Test
    public void screenTransitionsRunWhenTheirScreenIsShown() throws Exception {
        Screen slide = show("slide.xml");
        assertTrue(slide.getTransition() instanceof SlideTransition);
        // Once shown and settled, the screen's slide transition is the one the canvas holds.
        assertSame(slide.getTransition(), canvas.transition);
        Screen fade = UiManager.load("widgets/fade.xml", null);
        Image shot = Image.createImage(canvas.getWidth(), canvas.getHeight());
        synchronized (desktop) {
            // Showing and painting under the same lock captures the first frame before the fade
            // can advance; the red channel at (10, 100) is read.
            fade.show();
            canvas.paint(shot.getGraphics());
        }
        int[] px = new int[1];
        shot.getRGB(px, 0, 1, 10, 100, 1, 1);
        // The first frame still shows the red screen it fades from.
        assertTrue((px[0] >> 16 & 0xff) > 0x80);
        settle();
        // After settling, the fade screen's effect is the one installed on the canvas.
        assertTrue(fade.getTransition() instanceof FadeEffect);
        assertSame(fade.getTransition(), canvas.transition);
    }
}
