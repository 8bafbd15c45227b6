package unnamed;

import java.util.TimerTask;

/**
 * Runs when no second tap followed the first one in time: the tap was a single tap and opens
 * what lies under it. A double tap cancels this task first.
 */
final class TapTask extends TimerTask {
    private final MapScreen map;
    private final int x;
    private final int y;

    TapTask(MapScreen map, int x, int y) {
        this.map = map;
        this.x = x;
        this.y = y;
    }

    public void run() {
        // Runs on the timer's thread: it takes the desktop's lock as the canvas events do.
        synchronized (UiManager.getDesktop()) {
            // Cleared here so the open happens once; a double tap that clears it first stops the
            // open.
            if (map.tapPending) {
                map.tapPending = false;
                map.openAt(x, y);
            }
        }
    }
}
