/*
 * Paints the desktop into an offscreen frame image and copies that image to the canvas, showing
 * the splash instead until the desktop has a current view. The painting code and the key and
 * pointer handlers all lock the desktop object, so layout, painting and event handling do not
 * interleave. A transition is set up on the first paint after transitionFinished is cleared: it
 * gets the previous frame and the newly painted one. It is then rendered once per paint, and the
 * nextFrame task keeps asking for repaints until it reports completion.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas: shows the splash until a screen is current, paints the desktop, turns keys and the
 * pointer into events for the focus handler on top, and runs screen transitions.
 */
public final class Navigation extends GameCanvas {
    private final AppHost host;
    private Image splash;
    private Image frame;
    private boolean dragged;
    /**
     * When true, paint draws the free memory in kilobytes, in red, over the top-left corner of the
     * frame.
     */
    public boolean overlayVisible;
    public Renderable transition;
    /**
     * Starts true, so paint draws the desktop directly until a transition is set and this flag is
     * cleared.
     */
    public boolean transitionFinished = true;
    /**
     * Whether the current transition has been given its from and to images; it is reset when the
     * transition finishes, so the next one captures afresh.
     */
    private boolean transitionStarted;
    /** Asks for the next transition frame once a task-runner frame, until the transition ends. */
    private final Expirable nextFrame = new Expirable() {
        public boolean tick() {
            repaint();
            return transitionFinished;
        }
    };

    public Navigation(AppHost host, boolean fullScreen) {
        // Passing false keeps the normal key events, so keyPressed and keyRepeated are still
        // called.
        super(false);
        this.host = host;
        setFullScreenMode(fullScreen);
        // Without full screen mode, the Menu and Back commands are handled by CommandHandler.
        if (!fullScreen) {
            Command first = new Command("Menu", Command.SCREEN, 0);
            Command second = new Command("Back", Command.BACK, 0);
            addCommand(first);
            addCommand(second);
            setCommandListener(new CommandHandler(this, first, second));
        }
        // Loaded here so the very first paint can show the splash before styles are loaded.
        splash = UiManager.getImageCache().loadImage(host.getSplashImagePath());
    }

    /** Loads the styles and shows the first frame, once the splash is on screen. */
    final void start() {
        // Loading runs off the event thread so the splash can paint meanwhile; refresh then
        // invalidates the desktop so the next paint lays out and replaces the splash.
        new Thread(new Runnable() {
            public void run() {
                host.loadStyles();
                host.showMainFrame();
                refresh();
            }
        }).start();
    }

    public final void refresh() {
        Desktop desktop = UiManager.getDesktop();
        if (desktop != null) {
            desktop.invalidate();
        }
        repaint();
    }

    public final void repaintArea(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }

    /** Makes sure the focus handler on top has a focused item. */
    public final void updateFocus() {
        Desktop desktop = UiManager.getDesktop();
        FocusHandler f = desktop == null ? null : desktop.getTopFocusHandler();
        // Advances when nothing is focused or when the focused item has left the desktop, because
        // its getDesktop is then null.
        if (f != null && (f.getCurrent() == null || f.getCurrent().getDesktop() == null)) {
            f.advance();
        }
        repaint();
    }

    protected final void sizeChanged(int w, int h) {
        refresh();
    }

    public final void paint(Graphics g) {
        Desktop desktop = UiManager.getDesktop();
        // A desktop without a current view means no screen has been shown yet.
        if (desktop == null || desktop.currentView == null) {
            paintSplash(g);
            return;
        }
        int w = getWidth(), h = getHeight();
        if (transition != null && !transitionFinished) {
            if (!transitionStarted) {
                // A drawn copy: an image made from a mutable one may follow its later changes.
                Image from = Image.createImage(w, h);
                // Frame still holds the last painted desktop, i.e. the outgoing screen; on the
                // first paint it is null and from stays a blank mutable image.
                if (frame != null) {
                    from.getGraphics().drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                // This repaints frame with the incoming screen, and Image.createImage(frame)
                // freezes it as the to image.
                paintDesktop(desktop, w, h);
                transition.drawOverlay(from, Image.createImage(frame));
                transitionStarted = true;
            }
            // Each paint advances the transition one step; on the last step the finished frame is
            // drawn directly so the canvas ends on the real desktop.
            transitionFinished = transition.render(g);
            if (transitionFinished) {
                transitionStarted = false;
                g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            TaskRunner.instance.addTask(nextFrame);
            return;
        }
        paintDesktop(desktop, w, h);
        g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (overlayVisible) {
            g.setColor(0xff0000);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString(Runtime.getRuntime().freeMemory() / 1024 + "k", 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void paintDesktop(Desktop desktop, int w, int h) {
        // The frame image is replaced only when the canvas size changes, for example after
        // rotation.
        if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
            frame = Image.createImage(w, h);
        }
        // Same lock as dispatchKey and dispatchPointer, so a key or pointer event never changes
        // the tree mid-layout or mid-paint.
        synchronized (desktop) {
            // Relayout runs when the canvas size differs from the desktop's bounds or when
            // something invalidated the tree.
            if (desktop.getWidth() != w || desktop.getHeight() != h || !desktop.isValid()) {
                desktop.setBounds(0, 0, w, h);
                desktop.relayout();
            }
            desktop.paint(frame.getGraphics());
        }
    }

    private void paintSplash(Graphics g) {
        g.setColor(host.getSplashBackgroundColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (splash != null) {
            g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Text colour is the 24-bit complement of the background: 0x202020 gives 0xdfdfdf, so the
        // loading text always differs from it.
        g.setColor(~host.getSplashBackgroundColor() & 0xffffff);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(host.getLoadingText(), getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /** The action bits a key code stands for: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 and 64 the soft keys, 256 back. */
    private int toAction(int keyCode) {
        switch (keyCode) {
            // Three raw codes map straight to bits; every other code goes through getGameAction.
            case -6:
                return 32;
            case -7:
                return 64;
            case -8:
                return 256;
            default:
                break;
        }
        int action = 0;
        // getGameAction throws IllegalArgumentException for a code that is not valid; such keys
        // map to 0 and are dropped.
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return FocusHandler.UP;
            case DOWN:
                return FocusHandler.DOWN;
            case LEFT:
                return FocusHandler.LEFT;
            case RIGHT:
                return FocusHandler.RIGHT;
            case FIRE:
                return FocusHandler.FIRE;
            default:
                return 0;
        }
    }

    /** Sends a key to the focus handler on top: type 10 pressed, 12 repeated. */
    public final void dispatchKey(byte type, int keyCode) {
        int action = toAction(keyCode);
        Desktop desktop = UiManager.getDesktop();
        FocusHandler f = desktop == null ? null : desktop.getTopFocusHandler();
        // Keys with no action bit are ignored, and a repaint is asked for only when a key is
        // delivered.
        if (action != 0 && f != null) {
            synchronized (desktop) {
                f.handleKey(type, action);
            }
            repaint();
        }
    }

    private void dispatchPointer(byte type, int x, int y) {
        Desktop desktop = UiManager.getDesktop();
        FocusHandler f = desktop == null ? null : desktop.getTopFocusHandler();
        if (f != null) {
            synchronized (desktop) {
                f.handlePointer(type, x, y);
            }
            repaint();
        }
    }

    protected final void keyPressed(int keyCode) {
        dispatchKey((byte) 10, keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        dispatchKey((byte) 12, keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        // A press clears the drag flag; if any drag happens before release, the release is sent as
        // a drop (23) instead of 21.
        dragged = false;
        dispatchPointer((byte) 20, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        dragged = true;
        dispatchPointer((byte) 22, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        dispatchPointer(dragged ? (byte) 23 : (byte) 21, x, y);
    }
}
