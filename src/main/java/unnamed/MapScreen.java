/*
 * Map viewer item that keeps point-of-interest and stage positions as {Integer, Area} pairs loaded
 * from App.dataStore when it is built. sizeChanged allocates an off-screen buffer and two tile
 * caches, one for each zoom level, then centers the view; paintContent draws cached tiles, asks
 * for missing ones asynchronously, and on non-touch devices adds a crosshair and a label for
 * whatever lies under the cursor. Keys move the cursor or scroll the view, and pointer drags
 * scroll it. Taps go through onTap, where a 500 ms timer tells a double tap, which toggles the
 * zoom, from a single one, which opens a stage popup or a POI.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map screen.
 *
 */

public final class MapScreen extends FocusableItem implements Repaintable {
    private int mapWidth;
    private int mapHeight;
    /**
     * Top-left corner of the visible area in pixels of the current zoom: a map coordinate equals
     * (viewX + x) * zoomLevel.
     */
    private int viewX, viewY;
    /**
     * Cursor position in this item's own coordinates, kept within 0..getWidth() and
     * 0..getHeight().
     */
    private int cursorX, cursorY;
    private boolean touchEnabled;
    /**
     * Last pointer position and the scroll not yet applied, used by onPointer during a drag.
     */
    private int dragStartX = 0, dragStartY = 0;
    private int dragDeltaX = 0, dragDeltaY = 0;
    /**
     * Each element is an Object[] {Integer, Area}; poiAt and areaAt scan these in order and return
     * the Integer of the first Area hit.
     */
    public Vector poiEntries;
    public Vector areaEntries;
    /**
     * {x, y, time in ms} of the first tap while a second one may still come.
     */
    private long[] lastTap;
    /**
     * True from a first tap until a second tap settles it; onTap branches on it.
     */
    boolean tapPending;
    private TimerTask tapTask;
    private Timer tapTimer;
    public Image mapBuffer;
    public ImageCache tileCache;
    public ImageCache zoomedTileCache;
    /**
     * Either 1 or 2, as set by onTap and centerOn; tiles are drawn 256/zoomLevel pixels wide, so
     * 256 at 1 and 128 at 2.
     */
    private int zoomLevel = 2;
    public DeferredSetter onReadyListener;   //A runnable which will be run once the layout and stuff is ready.
    
    public MapScreen() {
        super("Map");
        // Touch mode needs both press and drag events; without it the key cursor, crosshair and
        // label are used.
        touchEnabled = ((Canvas) UiManager.getCanvas()).hasPointerEvents() && ((Canvas) UiManager.getCanvas()).hasPointerMotionEvents();
        
        poiEntries = new Vector();
        try {
            Vector records = App.dataStore.getAllPois();
            
            PoiRecord poi;
            for (int i = 0; i < records.size(); i++) {
                poi = (PoiRecord) records.elementAt(i);
                try {
                    // If building this record's entry throws either exception, only that record is
                    // skipped and the loop goes on.
                    poiEntries.addElement(new Object[] {new Integer(poi.category), new Area(poi.coordX, poi.coordY)});
                } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                } catch (java.lang.ArithmeticException ex) {
                }
            }
        } catch (DataStoreException ex) {
            // On a store failure the list keeps whatever was added before it, and the screen still
            // works without markers.
            ex.printStackTrace();
        }
        
        areaEntries = new Vector();
        try {
            Vector records = App.dataStore.getAllStages();
            
            Stage stage;
            for (int i = 0; i < records.size(); i++) {
                stage = (Stage) records.elementAt(i);
                areaEntries.addElement(new Object[] {new Integer(stage.recordId), new Area(stage.coordX, stage.coordY)});
            }
        } catch (DataStoreException ex) {
            ex.printStackTrace();
        }
    }

    protected final void onAttach(Item source) {
        super.onAttach(source);
        
        repaint();
    }

    protected final void sizeChanged(Item source) {
        // Layout can report a zero size, and Image.createImage rejects non-positive dimensions, so
        // nothing is built until there is real space.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        cursorX = getWidth()/2;
        cursorY = getHeight()/2;
        
        mapBuffer = Image.createImage(getWidth(), getHeight());
        
        // Tiles of 256 px that can be partly visible at once, e.g. 240x320 gives (0+2)*(1+2) = 6.
        int tilesAtOnce = (getWidth()/256+2)*(getHeight()/256+2);
        tileCache = new ImageCache(tilesAtOnce, 1);
        tileCache.callback = this;
        // Sized for twice the screen in each direction, e.g. 480x640 gives (1+2)*(2+2) = 12 for a
        // 240x320 item.
        zoomedTileCache = new ImageCache(((getWidth()<<1)/256+2)*((getHeight()<<1)/256+2), zoomLevel);
        zoomedTileCache.callback = this;
        
        // Sets zoomLevel to 2 and repaints, so a resize always resets the position.
        centerOn(250, 230, 2);
        
        // Runs only after the buffer and caches exist, because painting and centering use them.
        if (onReadyListener != null)
            onReadyListener.apply();
    }

    public ItemSize getPreferredSize(int availWidth) {
        return fillParentHeight(availWidth);
    }

    protected final void onDetach(Item source) {
        super.onDetach(source);
    }

    public final boolean setAttribute(String key, String value) {
        // Keys are matched case-insensitively; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. Both sizes are in zoom-1 pixels and are divided by zoomLevel
        // wherever they bound scrolling.
        if ("mapwidth".equals(key.toLowerCase())) {
            mapWidth = Integer.parseInt(value);
            return true;
            
        } else if ("mapheight".equals(key.toLowerCase())) {
            mapHeight = Integer.parseInt(value);
            return true;
            
        } else {
            return super.setAttribute(key, value);
        }
    }

    public final void paintContent(Graphics g) {
        long startTime = System.currentTimeMillis();
        
        g.setColor(0x000000);
        g.fillRect(0, 0, mapWidth, mapHeight);
        
        // Example at zoom 2 (128 px tiles), viewX 300 and width 240: startX 2, offX 44, tilesX 1
        // and endX 3; since 128-44+128 = 212 < 240, endX becomes 4, so columns 2..4 are drawn at
        // -44, 84 and 212.
        int startX = viewX / (256/zoomLevel);
        int startY = viewY / (256/zoomLevel);
        int tilesX = getWidth() / (256/zoomLevel);
        int tilesY = getHeight() / (256/zoomLevel);
        int endX = startX + tilesX;
        int endY = startY + tilesY;
        
        int offX = viewX % (256/zoomLevel);
        int offY = viewY % (256/zoomLevel);
        
        if (256/zoomLevel - offX + tilesX * (256/zoomLevel) < getWidth())
            endX++;
        if (256/zoomLevel - offY + tilesY * (256/zoomLevel) < getHeight())
            endY++;
        
        for (int x = startX; x <= endX; x++) {
            for (int y = startY; y <= endY; y++) {
                int drawX = (x - startX) * (256/zoomLevel) - offX;
                int drawY = (y - startY) * (256/zoomLevel) - offY;
                
                Image tile;
                if (zoomLevel == 1) {
                    tile = tileCache.get(x, y);
                } else {
                    tile = zoomedTileCache.get(x, y);
                }
                
                if (tile == null) {
                    // Not cached yet: request it and draw a blank tile meanwhile
                    if (zoomLevel == 1) {
                        tileCache.loadAsync(x, y);
                    } else {
                        zoomedTileCache.loadAsync(x, y);
                    }
                    
                    // A new mutable image filled with the Graphics default colour, black, fills
                    // the cell until the cache has the tile.
                    tile = Image.createImage(256/zoomLevel, 256/zoomLevel);
                    tile.getGraphics().fillRect(0, 0, tile.getWidth(), tile.getHeight());
                }
                
                // A tile larger than the cell is cut down to its top-left 256/zoomLevel square.
                int drawWidth = Math.min(256/zoomLevel, tile.getWidth());
                int drawHeight = Math.min(256/zoomLevel, tile.getHeight());
                // Tiles are drawn into mapBuffer, which is copied to the screen in one step below.
                mapBuffer.getGraphics().drawRegion(tile, 0, 0, drawWidth, drawHeight, 0, drawX, drawY, 0);
            }
        }
        
        g.drawImage(mapBuffer, 0, 0, 0);
        
        if (!touchEnabled) {
            g.setColor(0xFF0000);
            try {
                // The crosshair is loaded from the resource on every paint; if that fails, a red
                // 'X' is drawn instead.
                g.drawImage(Image.createImage("/img/crosshair.png"), cursorX, cursorY, Graphics.HCENTER | Graphics.VCENTER);
            } catch (IOException ex) {
                g.drawChar('X', cursorX, cursorY, 0);
                ex.printStackTrace();
            }
        }
        
        System.out.println("\tPaint method duration = " + (System.currentTimeMillis() - startTime) + " ms");
        
        if (!touchEnabled) {

            String text = null;
            
            int poiAtCursor;
            int areaAtCursor;
            // A POI under the cursor wins over a stage area, and only one label is shown.
            if ((poiAtCursor = poiAt(cursorX, cursorY)) != -1) {
                try {
                    PoiRecord poi = App.dataStore.readPoi(poiAtCursor);
                    text = poi.name;
                } catch (DataStoreException ex) {
                    ex.printStackTrace();
                }
            } else if ((areaAtCursor = areaAt(cursorX, cursorY)) != -1) {
                try {
                    Stage stage = App.dataStore.readStage(areaAtCursor);
                    text = stage.name.toUpperCase();
                } catch (DataStoreException ex) {
                    ex.printStackTrace();
                }
            }
            
            if (text != null) {
                int pad = 4;
                
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                int width = font.stringWidth(text) + 2*pad;
                int x;
                // The label sits 4 px right of and below the cursor unless it would pass the right
                // edge; e.g. width 240, cursorX 200 and label width 60 give 264 > 240, so x = 179.
                if (cursorX + 4 + width > getWidth()) {
                    x = getWidth()-1 - width;
                } else {
                    x = cursorX + 4;
                }
                
                g.setFont(font);
                g.setColor(0xD92516);
                // The box height comes from DataStore.fontHeight, not from this font, and is drawn
                // filled and then outlined.
                g.fillRect(x, cursorY+4, width, DataStore.fontHeight+2*pad);
                g.setColor(0xFFFFFF);
                g.drawRect(x, cursorY+4, width, DataStore.fontHeight+2*pad);
                g.drawString(text, x+pad, cursorY+4+pad, 0);
            }
        }
    }
    
    private int poiAt(int x, int y) {
        // Converts item coordinates to map coordinates, e.g. x 20 with viewX 100 at zoom 2 gives
        // 240.
        int absoluteX = (x + viewX)*zoomLevel;
        int absoluteY = (y + viewY)*zoomLevel;
        
        for (int i = 0; i < poiEntries.size(); i++) {
            if (((Area) ((Object[]) poiEntries.elementAt(i))[1]).contains(absoluteX, absoluteY)) {
                return ((Integer) ((Object[]) poiEntries.elementAt(i))[0]).intValue();
            }
        }
        
        return -1;
    }
    
    private int areaAt(int x, int y) {
        int absoluteX = (x + viewX)*zoomLevel;
        int absoluteY = (y + viewY)*zoomLevel;
        
        for (int i = 0; i < areaEntries.size(); i++) {
            if (((Area) ((Object[]) areaEntries.elementAt(i))[1]).contains(absoluteX, absoluteY)) {
                return ((Integer) ((Object[]) areaEntries.elementAt(i))[0]).intValue();
            }
        }
        
        return -1;
    }

    public final boolean onKey(byte event, int action) {
        // Event 11 is reported as unhandled, so the caller can deal with it.
        if (event == 11) return false;
        
        switch (action) {
            case FocusHandler.UP:
                // Arrow moves go 25 px at a time: the cursor first returns to the center, then the
                // view scrolls, and only when the view is at the map edge does the cursor move on
                // toward the item's edge, clamped to it.
                if (cursorY > getHeight()/2) {
                    if (cursorY - 25 < getHeight()/2) {
                        cursorY = getHeight()/2;
                    } else {
                        cursorY -= 25;
                    }
                } else {
                    if (viewY <= 0) {
                        if (cursorY < 25) {
                            cursorY = 0;
                        } else {
                            cursorY -= 25;
                        }
                    } else {
                        if (viewY < 25) {
                            viewY = 0;
                        } else {
                            viewY -= 25;
                        }
                    }
                }
                
                repaint();
                return true;
                
            case FocusHandler.DOWN:
                if (cursorY < getHeight()/2) {
                    if (cursorY + 25 > getHeight()/2) {
                        cursorY = getHeight()/2;
                    } else {
                        cursorY += 25;
                    }
                } else {
                    // The lowest allowed viewY is the map height at this zoom minus the item
                    // height.
                    if (viewY >= mapHeight/zoomLevel - getHeight()) {
                        if (cursorY + 25 > getHeight()) {
                            cursorY = getHeight();
                        } else {
                            cursorY += 25;
                        }
                    } else {
                        if (viewY + 25 + getHeight() >= mapHeight/zoomLevel) {
                            viewY = mapHeight/zoomLevel - getHeight();
                        } else {
                            viewY += 25;
                        }
                    }
                }

                repaint();
                return true;
                
            case FocusHandler.LEFT:
                if (cursorX > getWidth()/2) {
                    if (cursorX - 25 < getWidth()/2) {
                        cursorX = getWidth()/2;
                    } else {
                        cursorX -= 25;
                    }
                } else {
                    if (viewX <= 0) {
                        if (cursorX < 25) {
                            cursorX = 0;
                        } else {
                            cursorX -= 25;
                        }
                    } else {
                        if (viewX < 25) {
                            viewX = 0;
                        } else {
                            viewX -= 25;
                        }
                    }
                }
                repaint();
                return true;
                
            case FocusHandler.RIGHT:
                if (cursorX < getWidth()/2) {
                    if (cursorX + 25 > getWidth()/2) {
                        cursorX = getWidth()/2;
                    } else {
                        cursorX += 25;
                    }
                } else {
                    if (viewX + getWidth() >= mapWidth/zoomLevel) {
                        if (cursorX + 25 > getWidth()) {
                            cursorX = getWidth();
                        } else {
                            cursorX += 25;
                        }
                    } else {
                        if (viewX + 25 + getWidth() >= mapWidth/zoomLevel) {
                            viewX = mapWidth/zoomLevel - getWidth();
                        } else {
                            viewX += 25;
                        }
                    }
                }
                
                repaint();
                return true;
                
            // On touch devices FIRE is still consumed but does nothing.
            case FocusHandler.FIRE:
                if (!touchEnabled) {
                    onTap(cursorX, cursorY);
                }
                
                return true;
        }
        
        // Only actions not matched above report false.
        return false;
    }
    
    private void onTap(int x, int y) {
        // A tap that arrives while another is pending is either the second half of a double tap or
        // a separate single tap.
        if (tapPending) {
            boolean isDoubleTap;
            
            long[] thisTap = {x, y, System.currentTimeMillis()};
            long[] lastTap = this.lastTap;
            
            if (thisTap == null || lastTap == null) {
                isDoubleTap = false;
            } else {
                int thisX = (int) thisTap[0];
                int thisY = (int) thisTap[1];
                long thisTime = thisTap[2];
                int lastX = (int) lastTap[0];
                int lastY = (int) lastTap[1];
                long lastTime = lastTap[2];
                
                // Double means within 10 px in each axis and 500 ms of the first tap.
                isDoubleTap = Math.abs(thisX - lastX) <= 10 &&
                    Math.abs(thisY - lastY) <= 10 &&
                    Math.abs(thisTime - lastTime) <= 500L;
            }
            
            // A second tap close in place and time toggles the zoom level
            if (isDoubleTap) {
                if (zoomLevel == 1) {
                    zoomLevel = 2;
                    
                    // Keeps the tapped map point under the tap: at zoom 1, viewX 400 and x 100
                    // point at 500; the new viewX (400+100)/2-100 = 150 at zoom 2 gives
                    // (150+100)*2 = 500.
                    viewX = (viewX + x)/2 - x;
                    viewY = (viewY + y)/2 - y;
                    
                    viewX = Math.max(viewX, 0);
                    // Clamped to the map bounds at the new zoom, then the cache of the zoom being
                    // left is emptied.
                    viewX = Math.min(viewX, mapWidth/2 - getWidth());
                    viewY = Math.max(viewY, 0);
                    viewY = Math.min(viewY, mapHeight/2 - getHeight());
                    
                    tileCache.clear();
                } else {
                    zoomLevel = 1;
                    
                    // Reverse of the mapping above: viewX 150 and x 100 at zoom 2 give (250*2)-100
                    // = 400 at zoom 1.
                    viewX = ((viewX + x)<<1) - x;
                    viewY = ((viewY + y)<<1) - y;
                    
                    viewX = Math.max(viewX, 0);
                    viewX = Math.min(viewX, mapWidth - getWidth());
                    viewY = Math.max(viewY, 0);
                    viewY = Math.min(viewY, mapHeight - getHeight());
                    
                    zoomedTileCache.clear();
                }
                
                // Cancelling the timer drops the delayed single-tap task, so it does not also run
                // for the first tap, and ends the timer's thread.
                tapTimer.cancel();
                tapPending = false;
            } else {
                // The second tap is opened at once and the first tap's delayed task is cancelled,
                // so it does not open too.
                openAt(x, y);
                
                tapTask.cancel();
                tapPending = false;
            }
            
        } else {
            // First tap: remember it and schedule a TapTask with its position after 500 ms on a
            // new Timer.
            tapPending = true;
            lastTap = new long[] {x, y, System.currentTimeMillis()};
            
            tapTimer = new Timer();
            tapTask = new TapTask(this, x, y);
            tapTimer.schedule(tapTask, 500L);
        }
    }
    
    void openAt(int x, int y) {
        int areaAtTap;
        int poiAtTap;
        
        // The tap is decided, so its timer's thread is ended.
        tapTimer.cancel();
        
        // A stage area wins over a POI at the same spot.
        if ((areaAtTap = areaAt(x, y)) != -1) {
            String stageName;
            int stageId = areaAtTap;
            
            ArtistListTitleProvider artistList = new ArtistListTitleProvider();
            
            Vector artists;
            try {
                Stage stage = App.dataStore.readStage(stageId);
                stageName = stage.name;
                
                artists = App.dataStore.getArtistsByStage(areaAtTap);
                // After sorting, the first performance that has not ended yet and the one after it
                // in that order are bound to the list, so at most two are shown.
                artists = BoundedMover.sort(artists, new PerformanceComparator(), true);
                
                long currentTime = System.currentTimeMillis();
                Performance performance;
                ArtistItem artistItem;
                for (int i = 0; i < artists.size(); i++) {
                    performance = (Performance) artists.elementAt(i);
                    if (currentTime <= performance.endTime) {
                        artistItem = new ArtistItem(performance, true);
                        artistList.bind("artistList", artistItem);
                        
                        if (i+1 < artists.size()) {
                            artistItem = new ArtistItem((Performance) artists.elementAt(i+1), true);
                            artistList.bind("artistList", artistItem);
                        }
                        
                        break;
                    }
                }
                
            } catch (DataStoreException ex) {
                // On a store failure the popup still opens, named "not found", with whatever was
                // bound before the failure.
                artists = new Vector();
                stageName = "not found";
                ex.printStackTrace();
            }
            
            StageItem stageItem = new StageItem(stageName, stageId, artistList);
            UiManager.showPopup("stage_popup.xml", stageItem);
        } else if ((poiAtTap = poiAt(x, y)) != -1) {
            AppController controller = (AppController) UiManager.getFrameHandler().getController();
            // The POI's stored Integer and the origin "map" are handed to the app controller as a
            // "poi" message.
            controller.handleMessage("poi", new Object[] {new Integer(poiAtTap), "map"});
        }
    }

    public final boolean onPointer(byte event, int x, int y) {
        x -= getAbsoluteX(); y -= getAbsoluteY(); // canvas to own coordinates
        switch (event) {
            case 20: // pointer pressed
                dragStartX = x;
                dragStartY = y;
                return true;
        
            case 21: // pointer released
                onTap(x, y);
                return true;
        
            case 22: // pointer dragged
                // The delta is start minus current, so dragging the finger right moves the view
                // left and the map follows the finger.
                dragDeltaX += dragStartX - x;
                dragDeltaY += dragStartY - y;
                
                dragStartX = x;
                dragStartY = y;
                
                if (Math.abs(dragDeltaX) > 0 || Math.abs(dragDeltaY) > 0) {
                    // The view is clamped to 0..(map size / zoomLevel - item size), or to 0 when
                    // the map is smaller than the item; the delta is then cleared because it has
                    // been applied.
                    if (viewX + dragDeltaX < 0) {
                        viewX = 0;
                    } else if (viewX + dragDeltaX + getWidth() >= mapWidth/zoomLevel) {
                        if (mapWidth/zoomLevel > getWidth()) {
                            viewX = mapWidth/zoomLevel - getWidth();
                        } else {
                            viewX = 0;
                        }
                    } else {
                        viewX += dragDeltaX;
                    }
                    
                    if (viewY + dragDeltaY < 0) {
                        viewY = 0;
                    } else if (viewY + dragDeltaY + getHeight() >= mapHeight/zoomLevel) {
                        if (mapHeight/zoomLevel > getHeight()) {
                            viewY = mapHeight/zoomLevel - getHeight();
                        } else {
                            viewY = 0;
                        }
                    } else {
                        viewY += dragDeltaY;
                    }
                    
                    dragDeltaX = dragDeltaY = 0;
                }
                
                return true;
            
            case 23:
                // Any scroll not yet applied is discarded.
                dragDeltaX = dragDeltaY = 0;
                
                return true;
        }
        
        return false;
    }
    
    /**
     * Repaintable entry point; sizeChanged sets this screen as the callback of both tile caches.
     */
    public final void forceRepaint() {
        System.out.println("Forcing repaint...");
        repaint();
    }
    
    public static Image scaleImage(Image original, int newWidth) {
        int origWidth = original.getWidth();
        int origHeight = original.getHeight();
        
        // Only shrinks; a requested width that is equal or larger returns the same image.
        if (newWidth >= origWidth) {
            return original;
        }
        
        // Height is ceil(origHeight / (origWidth / newWidth)) in fixed point, e.g. 300x200 scaled
        // to 100 wide gives ceil(66.67) = 67.
        int newHeight = FixedPoint.toInt(
            FixedPoint.ceil(
                FixedPoint.divide(
                    FixedPoint.toFixed(origHeight),
                    FixedPoint.divide(
                        FixedPoint.toFixed(origWidth),
                        FixedPoint.toFixed(newWidth)
                    )
                )
            )
        );
        
        int[] rgb;
        rgb = new int[original.getWidth() * original.getHeight()];
        original.getRGB(rgb, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        
        // Nearest-neighbour sampling of the source pixels
        int[] scaled = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            // Each target pixel takes the source pixel at a proportional position, e.g. y 10 of 67
            // reads row 10*200/67 = 29.
            int srcY = y * original.getHeight() / newHeight;
            for (int x = 0; x < newWidth; x++) {
                scaled[newWidth * y + x] = rgb[original.getWidth() * srcY + x * original.getWidth() / newWidth];
            }
        }
        
        return Image.createRGBImage(scaled, newWidth, newHeight, true);
    }
    
    public final void centerOnPoi(int poiEntry) {
        for (int i = 0; i < poiEntries.size(); i++) {
            // Every entry whose Integer matches recenters at zoom 1, so with several matches the
            // last one decides the view.
            if (((Integer) ((Object[]) poiEntries.elementAt(i))[0]).intValue() == poiEntry) {
                centerOn(((Area) ((Object[]) poiEntries.elementAt(i))[1]).centerX, ((Area) ((Object[]) poiEntries.elementAt(i))[1]).centerY, 1);
            }
        }
    }
    
    private void centerOn(int x, int y, int zoom) {
        zoomLevel = zoom;
        
        // Negative coordinates are used as their absolute value.
        x = Math.abs(x);
        y = Math.abs(y);
        
        // Puts the point at the center of the item, with the cursor on it.
        viewX = x - getWidth()/2;
        viewY = y - getHeight()/2;
        cursorX = getWidth()/2;
        cursorY = getHeight()/2;
        
        // Near an edge the view is clamped instead and the cursor moves onto the point, e.g. x 50
        // and width 240 give viewX -70, so viewX becomes 0 and cursorX 50.
        if (viewX < 0) {
            viewX = 0;
            cursorX = x;
        }
        if (viewX + getWidth() > mapWidth) {
            viewX = mapWidth - getWidth();
            cursorX = getWidth() - (mapWidth - x);
        }
        if (viewY < 0) {
            viewY = 0;
            cursorY = y;
        }
        if (viewY + getHeight() > mapHeight) {
            viewY = mapHeight - getHeight();
            cursorY = getHeight() - (mapHeight - y);
        }
        
        repaint();
    }
}
