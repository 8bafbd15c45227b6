/*
 * Abstract MIDlet base that ties the platform lifecycle to the shared TaskRunner and UiManager
 * singletons. On the first startApp it reads an optional frame-duration application property,
 * registers itself as the runner's error listener, and starts the runner. It then builds a
 * Navigation canvas carrying the Exit command and initializes UiManager with the subclass's
 * component factory. The paused flag set by pauseApp makes the next startApp resume instead: it
 * refreshes the canvas and restarts the runner. exit() and destroyApp shut down in a fixed order,
 * and subclasses hook in through the splash getters, createComponentFactory and onDestroy.
 */
package org.lorririo.kuix.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppHost;
import unnamed.AppListener;
import unnamed.BaseComponentFactory;
import unnamed.ExitAction;
import unnamed.Expirable;
import unnamed.Navigation;
import unnamed.TaskRunner;
import unnamed.UiManager;

public abstract class KuixMIDlet extends MIDlet implements AppListener, AppHost, CommandListener {

    private static KuixMIDlet instance;

    private Display display;

    /**
     * Set by pauseApp and cleared by startApp, so the two calls must alternate for resume to be
     * detected.
     */
    private boolean paused;

    /**
     * One shared instance, because commandAction recognises it by reference identity.
     */
    private static final Command EXIT_COMMAND = new Command("Exit", Command.EXIT, 0);

    /**
     * Each construction overwrites the static instance returned by getInstance(), so the last MIDlet built
     * wins.
     */
    public KuixMIDlet() {
        display = Display.getDisplay(this);
        paused = false;
        instance = this;
    }

    public final MIDlet getMidlet() {
        return this;
    }

    public static KuixMIDlet getInstance() {
        return instance;
    }

    /**
     * 0x00ffffff is white as an RGB value.
     */
    public int getSplashBackgroundColor() {
        return 0x00ffffff;
    }

    public final String getLoadingText() {
        return "Loading";
    }

    public String getSplashImagePath() {
        return null;
    }

    protected BaseComponentFactory createComponentFactory() {
        return new BaseComponentFactory();
    }

    public final void exit() {
        // While the task runner is active, the exit is queued as a task
        if (TaskRunner.instance.isRunning()) {
            TaskRunner.instance.addTask(new ExitAction(this));
        } else {
            destroyApp(false);
            notifyDestroyed();
        }
    }

    /**
     * Only the shared EXIT_COMMAND instance triggers exit; any other command is ignored.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == EXIT_COMMAND) {
            exit();
        }
    }

    public void startApp() {
        // The frame duration is applied only while the UI is not yet initialized, which in
        // practice means the first start.
        if (!UiManager.isInitialized()) {
            String frameDuration = getAppProperty("KUIX-Frame-Duration");
            if (frameDuration != null) {
                // A non-numeric property value makes Integer.valueOf throw NumberFormatException
                // out of startApp.
                TaskRunner.instance.setFrameDuration(Integer.valueOf(frameDuration).intValue());
            }
        }
        if (paused) {
            paused = false;
            if (UiManager.isInitialized()) {
                UiManager.getCanvas().refresh();
            }
            TaskRunner.instance.restart();
        } else {
            if (!UiManager.isInitialized()) {
                // The listener is set before start so that errors from any task reach onTaskError.
                TaskRunner.instance.setListener(this);
                TaskRunner.instance.start();
                Navigation navigation = new Navigation(this, true);
                navigation.addCommand(EXIT_COMMAND);
                navigation.setCommandListener(this);
                UiManager.initialize(display, navigation, createComponentFactory());
            }
        }
    }

    protected void pauseApp() {
        paused = true;
        // The runner stops before notifyPaused, and the paused flag makes the next startApp
        // restart it rather than rebuild the UI.
        TaskRunner.instance.stop();
        notifyPaused();
    }

    /**
     * The order is: stop tasks, clean up the UI, clear the display, and only then run the subclass
     * hook onDestroy().
     */
    public void destroyApp(boolean unconditional) {
        TaskRunner.instance.stop();
        UiManager.cleanUp();
        display.setCurrent(null);
        onDestroy();
    }

    public final void toggleMemoryDisplay() {
        // Does nothing when UiManager has no canvas yet; otherwise it toggles the overlay flag and
        // redraws.
        Navigation n = UiManager.getCanvas();
        if (n != null) {
            n.overlayVisible = !n.overlayVisible;
            n.refresh();
        }
    }

    public void onDestroy() {
    }

    public final void onTaskError(Expirable e, Error error) {
        // The failing task's toString text is reported, or null when no task was given.
        UiManager.reportError(e != null ? e.toString() : null, error);
    }

    public final void onTaskError(Expirable e, Exception exception) {
        UiManager.reportError(e != null ? e.toString() : null, exception);
    }
}
