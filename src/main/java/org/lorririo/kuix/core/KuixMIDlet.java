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

    private static KuixMIDlet a;

    private Display a_2;

    private boolean a_3;

    private static final Command a_4 = new Command("Exit", Command.EXIT, 0);

    /**
     * Each construction overwrites the static instance returned by a_3(), so the last MIDlet built
     * wins.
     */
    public KuixMIDlet() {
        a_2 = Display.getDisplay(this);
        a_3 = false;
        a = this;
    }

    public final MIDlet a() {
        return this;
    }

    public static KuixMIDlet a_3() {
        return a;
    }

    public int a_5() {
        return 0x00ffffff;
    }

    public final String b() {
        return "Loading";
    }

    public String a_4() {
        return null;
    }

    protected BaseComponentFactory a_6() {
        return new BaseComponentFactory();
    }

    public final void d() {
        // While the task runner is active, the exit is queued as a task
        if (TaskRunner.instance.isRunning()) {
            TaskRunner.instance.addTask(new ExitAction(this));
        } else {
            destroyApp(false);
            notifyDestroyed();
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == a_4) {
            d();
        }
    }

    /**
     * On the first start this initializes the UI and starts the runner. After pauseApp has set the
     * flag, it only refreshes the canvas and restarts the runner.
     */
    public void startApp() {
        if (!UiManager.isInitialized()) {
            // Read only before the UI is initialized. A non-numeric value makes Integer.valueOf
            // throw NumberFormatException.
            String frameDuration = getAppProperty("KUIX-Frame-Duration");
            if (frameDuration != null) {
                int i = Integer.valueOf(frameDuration).intValue();
                TaskRunner.instance.setFrameDuration(i);
            }
        }
        if (a_3) {
            a_3 = false;
            if (UiManager.isInitialized()) {
                UiManager.getCanvas().refresh();
            }
            TaskRunner.instance.restart();
        } else {
            if (!UiManager.isInitialized()) {
                TaskRunner.instance.setListener(this);
                TaskRunner.instance.start();
                Navigation navigation = new Navigation(this, true);
                navigation.addCommand(a_4);
                navigation.setCommandListener(this);
                UiManager.initialize(a_2, navigation, a_6());
            }
        }
    }

    protected void pauseApp() {
        a_3 = true;
        TaskRunner.instance.stop();
        notifyPaused();
    }

    /**
     * The order is: stop tasks, clean up the UI, clear the display, and only then run the subclass
     * hook c().
     */
    public void destroyApp(boolean unconditional) {
        TaskRunner.instance.stop();
        UiManager.cleanUp();
        a_2.setCurrent(null);
        c();
    }

    public final void e() {
        // Does nothing when no canvas exists yet.
        Navigation n = UiManager.getCanvas();
        if (n != null) {
            n.overlayVisible = !n.overlayVisible;
            n.refresh();
        }
    }

    public void c() {
    }

    /**
     * A null task is reported with a null description rather than failing.
     */
    public final void a(Expirable e, Error error) {
        UiManager.reportError(e != null ? e.toString() : null, error);
    }

    public final void a(Expirable e, Exception exception) {
        UiManager.reportError(e != null ? e.toString() : null, exception);
    }
}
