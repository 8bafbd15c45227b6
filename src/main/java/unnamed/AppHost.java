package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * What the canvas asks the hosting application for at start.
 */
public interface AppHost {
    MIDlet getMidlet();

    /** The splash image's path, or null. */
    String getSplashImagePath();

    /** The splash background colour. */
    int getSplashBackgroundColor();

    /** The text shown while loading. */
    String getLoadingText();

    void loadStyles();

    void showMainFrame();
}
