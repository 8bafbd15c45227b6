package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * What the canvas asks the hosting application for at start.
 */
public interface AppHost {
    MIDlet a();

    /** The splash image's path, or null. */
    String a_4();

    /** The splash background colour. */
    int a_5();

    /** The text shown while loading. */
    String b();

    void loadStyles();

    void showMainFrame();
}
