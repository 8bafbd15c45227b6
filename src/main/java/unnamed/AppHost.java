package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle and identity of the hosting application.
 */
public interface AppHost {
    MIDlet getMidlet();

    int getState();

    String getAppName();

    String getAppVersion();

    void startApp();

    void pauseApp();

    void destroyApp();

    void resumeApp();
}
