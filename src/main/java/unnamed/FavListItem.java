/*
 * Paints a list row's background as a progress bar for the Performance of its ArtistItem data
 * provider. The first paint works out the bar rectangle, the time status and, in STATE_NOW, the
 * filled width. Later paints reuse these values, so the bar does not move after that first paint.
 * STATE_NOW draws the full bar plus its filled part, while the other two states fill the bar only
 * when the row is focused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FavListItem extends ListItemBase {

    private boolean painted = false;

    private int barWidth;
    private int barHeight;

    private int barX;
    private int barY;

    private Performance performance;
    private int progressState;

    private int progressWidth;

    public FavListItem() {
        super("favlistitem");
    }

    public final void paintBackground(Graphics g) {
        if (!painted) {
            final Insets borders = getBorder();
            final Insets margins = getMargin();

            barX = borders.left + margins.left;
            barY = borders.top + margins.top;

            // The bar fills the box inside borders and margins: a row 100 pixels wide with 1-pixel
            // borders and 2-pixel margins on each side gives barX 3 and barWidth 94.
            barWidth = getWidth() - borders.left - margins.left - margins.right - borders.right;
            barHeight = getHeight() - borders.top - margins.top - margins.bottom - borders.bottom;

            ArtistItem artistItem = (ArtistItem) getDataProvider();
            performance = artistItem.performance;
            progressState = performance.getTimeStatus();
        }

        if (progressState == Performance.STATE_NOW) {
            if (!painted) {
                long start = performance.startTime;
                long end = performance.endTime;
                int current = (int) (System.currentTimeMillis() - start) / 100;

                // Times are in tenths of a second, and diff is total over elapsed; barWidth
                // divided by diff is the elapsed share. A 600-tenth performance that is 150 tenths
                // in gives diff 4, so a 94-pixel bar fills about 23 pixels.
                int diff = FixedPoint.divide(FixedPoint.toFixed((int) (end - start) / 100),
                        FixedPoint.toFixed(current));
                progressWidth = FixedPoint.toInt(FixedPoint.divide(FixedPoint.toFixed(barWidth), diff));
            }

            if (isFocused()) {
                g.setColor(0xFFFFFF);
                g.fillRect(barX, barY, barWidth, barHeight);
                g.setColor(0xF03296);
                g.fillRect(barX, barY, progressWidth, barHeight);
            } else {
                g.setColor(0xFFFFFF);
                g.fillRect(barX, barY, barWidth, barHeight);
                g.setColor(0x96DCE6);
                g.fillRect(barX, barY, progressWidth, barHeight);
            }
        } else if (progressState == Performance.STATE_FUTURE) {
            if (isFocused()) {
                g.setColor(0xF03296);
                g.fillRect(barX, barY, barWidth, barHeight);
            }
        } else if (progressState == Performance.STATE_PAST) {
            if (isFocused()) {
                g.setColor(0xF03296);
                g.fillRect(barX, barY, barWidth, barHeight);
            }
        }
        if (!painted) {
            painted = true;
        }
    }
}
