/*
 * Draws one day's performances as a scrollable grid: a row per stage and a 180-pixel column per
 * hour, with a time axis across the top and stage names down the left. The constructor reads
 * stages and the day's performances from App.dataStore. It spans the day from the earliest start
 * to the latest end, cut to whole hours, and turns each performance into a label whose x range
 * comes from timeToX. Painting records each label's top, which selectEventAt hit-tests to pass an
 * artist id to the listener. Keys move a crosshair and scroll in steps of 25; pointer movement
 * scrolls directly.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TimelineView extends FocusableItem
{
    private final int dayIndex;
    /**
     * One StageGroup per stage in ascending stage-key order; each holds that stage's
     * PerformanceLabels.
     */
    private Vector rows;
    private int rowCount;
    /**
     * Zero means unset while the constructor scans performances; afterwards both ends are whole
     * multiples of an hour in epoch milliseconds.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Number of hour columns, counting both the first and the last hour.
     */
    private int hourCount;
    /**
     * Local hour of day of startTime, used to label the axis columns.
     */
    private int startHour;
    /**
     * Offset of the visible area into the content; key and pointer handling keep it between 0 and
     * content size minus view size.
     */
    private int scrollX;
    private int scrollY;
    private int contentWidth;
    private int contentHeight;
    /**
     * Pointer movement not yet applied to the scroll; cleared after each application.
     */
    private int dragDx;
    private int dragDy;
    /**
     * Last pointer position in the view's own coordinates.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Crosshair position in view coordinates, used for key selection; it moves toward an edge only
     * once scrolling on that axis has reached its limit.
     */
    private int cursorY;
    private int cursorX; // crosshair
    private SelectionListener selectionListener;

    public TimelineView(int day)
    {
    	dayIndex = day;
        Vector stages = null;
        try
        {
            stages = App.dataStore.getAllStages();
            stages = BoundedMover.sort(stages, new ByIndexComparator(), true);
        }
        catch (DataStoreException e)
        {
            // A failed load leaves a timeline without rows instead of aborting.
            stages = new Vector();
            e.printStackTrace();
        }

        Vector artists;
        try
        {
            artists = App.dataStore.getArtistsByDay(dayIndex);
        }
        catch (final DataStoreException e)
        {
            artists = new Vector();
            e.printStackTrace();
        }

        int artistCount = artists.size();
        for (int i = 0; i < artistCount; ++i)
        {
            final Performance performance = (Performance)artists.elementAt(i);
            // The first performance sets both ends; later ones can only widen them.
            if (this.startTime != 0)
            {
                if (performance.startTime < this.startTime)
                {
                    this.startTime = performance.startTime;
                }
            }
            else
            {
                this.startTime = performance.startTime;
            }
            if (this.endTime != 0)
            {
                if (performance.endTime > this.endTime)
                {
                    this.endTime = performance.endTime;
                }
            }
            else
            {
                this.endTime = performance.endTime;
            }
        }
        // round both ends down to the full hour
        final long startRemainder = this.startTime % 3600000L;
        this.startTime -= startRemainder;
        final long endRemainder = this.endTime % 3600000L;
        this.endTime -= endRemainder;
        // Example: an earliest start 40 minutes past some hour H and a latest end 15 minutes past
        // H+4 become H and H+4, giving 5 columns and contentWidth 900. With no performances both
        // ends stay 0 and there is one column.
        this.hourCount = (int)((this.endTime - this.startTime) / 3600000L) + 1;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(this.startTime));
        // The hour of day is in local time.
        this.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.contentWidth = 180 * this.hourCount;
        this.contentHeight =  ScheduleConstants.totalHeight * stages.size() + ScheduleConstants.textHeight + 1;
        int stageCount =stages.size();
        final Hashtable table = new Hashtable(stageCount);
        for (int i = 0; i < stageCount; ++i)
        {
        	final Stage stage = (Stage)stages.elementAt(i);
        	// Stages are keyed by their key; each performance is later matched to a stage through
        	// its flags value.
        	table.put(new Integer(stage.key), new StageGroup(stage, new Vector(), this.contentWidth));
        }
        this.rowCount = table.size();
        for (int i = 0; i < artistCount; ++i)
        {
            // The label's start and end x are fixed here through timeToX, so they are already in
            // content coordinates.
            final Performance performance = (Performance)artists.elementAt(i);
            ((StageGroup)table.get(new Integer(performance.flags))).items.addElement(new PerformanceLabel(performance, this.timeToX(performance.startTime), this.timeToX(performance.endTime)));
        }
        int j = 0;
        this.rows = new Vector();
        // Probes keys 0, 1, 2 and so on, keeping the hits, so rows come out in ascending key order
        // whatever order the sort produced; the loop ends once every table entry has been picked
        // up.
        while (this.rows.size() < table.size())
        {
            final Object value = table.get(new Integer(j));
            if (value != null)
            {
                this.rows.addElement(value);
            }
            ++j;
        }
    }

    public final void setListener(SelectionListener listener)
    {
        this.selectionListener = listener;
    }

    protected final void sizeChanged(final Item item)
    {
        this.cursorX = this.getWidth() / 2;
        this.cursorY = this.getHeight() / 2 + ScheduleConstants.textHeight;
    }

    public final void paintContent(Graphics g)
    {
    	final long currentTimeMillis = System.currentTimeMillis();
    	final int ox = g.getTranslateX(), oy = g.getTranslateY(); // the view's origin
    	g.setColor(0);
    	g.fillRect(0, 0, this.getWidth(), this.getHeight()); //background
        // Each translate(ox - getTranslateX(), oy - getTranslateY()) puts the origin back at the
        // view's corner, so every layer below starts from a known offset.
        g.translate(ox-g.getTranslateX(), oy-g.getTranslateY());
    	// Stage names move only vertically, so they stay at the left edge while the events scroll
    	// sideways.
    	g.translate(0, -scrollY);
    	for(int i=0, y =ScheduleConstants.textHeight; i<rowCount; y+=ScheduleConstants.totalHeight,i++)
    	{
    	  final StageGroup stage = (StageGroup)rows.elementAt(i);
    	  g.translate(0, y);
    	  g.setColor(0x96DCE6); //stage color
    	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)); //stage text style
    	  g.drawString(" "+stage.stage.name.toUpperCase(), 0, 0, 0);
    	  g.translate(0, -y);
    	}
    	g.translate(ox-g.getTranslateX(), oy-g.getTranslateY());
    	g.translate(-scrollX, -scrollY); // full scroll
    	this.paintEvents(g);
    	g.translate(ox-g.getTranslateX(), oy-g.getTranslateY());
    	// The crosshair is drawn unscrolled, in view coordinates, and only on canvases without
    	// pointer input, where keys drive selection.
    	if (!((Canvas) UiManager.getCanvas()).hasPointerEvents())
    	{
    	  g.drawImage(ScheduleConstants.crosshairImage, this.cursorX, this.cursorY, Graphics.HCENTER | Graphics.VCENTER);
    	}
    	g.translate(ox-g.getTranslateX(), oy-g.getTranslateY());
    	// The time axis moves only horizontally and is painted last, so it stays on top while the
    	// content scrolls up under it.
    	g.translate(-scrollX, 0);
    	this.paintTimeAxis(g);
    	g.translate(ox-g.getTranslateX(), oy-g.getTranslateY());
    	System.err.println("Paint method duration = " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
    }
    
    private void paintEvents(Graphics g) 
    {
    	int y;
    	// Blocks start textHeight + largeFontHeight + 5 down, and each later row sits totalHeight
    	// lower, in step with the stage names drawn in paintContent.
    	int cy = ScheduleConstants.textHeight + ScheduleConstants.largeFontHeight + 5;
    	for (int i = 0; i < rowCount; i++)
    	{
    	  final StageGroup row = (StageGroup)this.rows.elementAt(i);
    	  y = cy;
    	  g.setColor(ScheduleConstants.colorsBlue[row.stage.code % ScheduleConstants.colorsBlue.length]);
    	  // A band in the stage colour runs across the row behind its blocks, row.index wide.
    	  g.fillRect(0, y, row.index, ScheduleConstants.blockHeight);
    	  for (int j = 0,fillColor; j < row.items.size(); j++)
    	  {
    		final PerformanceLabel label = (PerformanceLabel)row.items.elementAt(j);
    		fillColor= ScheduleConstants.colorsWhite[row.stage.code % ScheduleConstants.colorsWhite.length];
    	    // selectEventAt hit-tests against the top recorded here, so selection can only match
    	    // labels that have been painted at least once.
    	    label.top = y; 
    	    g.translate(0, y); 
    	    g.setColor(fillColor);
    	    g.fillRect(label.start, 0, label.width, ScheduleConstants.blockHeight);
    	    g.setColor(0x96DCE6); //border color
    	    // Four nested rectangles, each inset one more pixel on every side, form a border 4
    	    // pixels thick.
    	    for (int k = 0; k < 4; k++)
    	    { // border
    		  g.drawRect(label.start + k, k, label.width - (k << 1), ScheduleConstants.blockHeight - (k << 1) - 1); 
    	    }
    	    g.setStrokeStyle(Graphics.SOLID);
    	    g.setColor(0);
    	    // Black lines one pixel outside both sides mark the block's edges against neighbouring
    	    // blocks.
    	    g.drawLine(label.start - 1, 0, label.start - 1, ScheduleConstants.blockHeight);
    	    g.drawLine(label.start + label.width + 1, 0, label.start + label.width + 1, ScheduleConstants.blockHeight);
    	    g.setColor(0xF03296); //title color
    	    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); //title style
    	    g.drawString(label.titleLine, label.start +4, 4, 0);
    	    g.setColor(0x96DCE6);
    	    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    	    // The title sits at y 4, the time line one rowHeight lower, and the optional second
    	    // line a further smallHeight below that.
    	    g.drawString(label.timeLine, label.start +4, 4+ScheduleConstants.rowHeight, 0);
    	    if (label.secondLine != null) 
    	    {
    	      g.drawString(label.secondLine, label.start +4, 4+ScheduleConstants.rowHeight+ScheduleConstants.smallHeight, 0);
    	    }
    	    g.translate(0, -y);
    	  }
    	  cy += ScheduleConstants.totalHeight;
    	}
    }

    private void paintTimeAxis(final Graphics g)
    { 
        g.setColor(0xF03296);
        g.fillRect(0, 0, this.contentWidth, ScheduleConstants.textHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)); // timeline style
        g.setStrokeStyle(Graphics.SOLID);
        for (int i = 0; i < this.hourCount; ++i)
        {
            // Hours wrap at 24: with startHour 22 the column i = 3 reads "1:00".
            final String s = String.valueOf((i + this.startHour) % 24) + ":" + "00";
            // timeline seperator
            g.setColor(0);
            g.drawLine(0, 0, 0, ScheduleConstants.textHeight - 1);
            // label run
            g.setColor(0);
            g.drawString(" " + s, 0, 0, 0);
            // Each column's separator and label are drawn at x 0 after the origin has moved one
            // column right.
            g.translate(180, 0);
        }
        // Undoes the per-column shifts so the x from timeToX below is measured from the content's
        // left edge again.
        g.translate(-this.hourCount * 180, 0);
        final long currentTimeMillis = System.currentTimeMillis();
        g.setColor(0xA03278); //time indicator
        final int timeToX = this.timeToX(currentTimeMillis);
        g.setStrokeStyle(Graphics.DOTTED);
        // The dotted line marks the current time; when now lies outside the scheduled hours, it
        // falls left of 0 or right of the last column.
        g.drawLine(timeToX, 0, timeToX, this.getHeight());
    }

    // 180 pixels per hour, one pixel per 20 seconds
    private int timeToX(final long time)
    {
        // 90 minutes = 5400 s maps to 270 px. The millisecond difference is divided as a long, so a
        // time weeks (or years) from the start still maps to its own far position.
        return (int)((time - this.startTime) / 20000L);
    }

    public final boolean onKey(byte type, int keyCode)
    {
        // Type 11 is never handled here, not even by super.onKey.
        if (type == 11) { return false; }
        if (keyCode == FocusHandler.LEFT)
        {
            // The cursor first walks back to the centre, and only then does the view scroll; once
            // scrollX is 0 the cursor walks on toward the left edge. Example, width 240: cursorX
            // 160 goes to 135, then 120; with scrollX 30 the next presses give scrollX 5, then 0,
            // then cursorX 95.
            if (this.cursorX > this.getWidth() / 2)
            {
                if (this.cursorX - 25 < this.getWidth() / 2)
                {
                    this.cursorX = this.getWidth() / 2;
                }
                else
                {
                    this.cursorX -= 25;
                }
            }
            else if (this.scrollX <= 0)
            {
                if (this.cursorX < 25)
                {
                    this.cursorX = 0;
                }
                else
                {
                    this.cursorX -= 25;
                }
            }
            else if (this.scrollX < 25)
            {
                this.scrollX = 0;
            }
            else
            {
                this.scrollX -= 25;
            }
            this.repaint();
            return true;
        }
        if (keyCode == FocusHandler.RIGHT)
        {
            if (this.cursorX < this.getWidth() / 2)
            {
                if (this.cursorX + 25 > this.getWidth() / 2)
                {
                    this.cursorX = this.getWidth() / 2;
                }
                else
                {
                    this.cursorX += 25;
                }
            }
            else if (this.scrollX + this.getWidth() >= this.contentWidth)
            {
                if (this.cursorX + 25 > this.getWidth())
                {
                    this.cursorX = this.getWidth();
                }
                else
                {
                    this.cursorX += 25;
                }
            }
            else if (this.scrollX + 25 + this.getWidth() >= this.contentWidth)
            {
                this.scrollX = this.contentWidth - this.getWidth();
            }
            else
            {
                this.scrollX += 25;
            }
            this.repaint();
            return true;
        }
        if (keyCode == FocusHandler.UP)
        {
            // The vertical centre sits textHeight below the middle, the same point sizeChanged
            // starts the crosshair at.
            final int centerY = this.getHeight() / 2 + ScheduleConstants.textHeight;
            if (this.cursorY > centerY)
            {
                if (this.cursorY - 25 < centerY)
                {
                    this.cursorY = centerY;
                }
                else
                {
                    this.cursorY -= 25;
                }
            }
            else if (this.scrollY <= 0)
            {
                if (this.cursorY < 25)
                {
                    this.cursorY = 0;
                }
                else
                {
                    this.cursorY -= 25;
                }
            }
            else if (this.scrollY < 25)
            {
                this.scrollY = 0;
            }
            else
            {
                this.scrollY -= 25;
            }
            this.repaint();
            return true;
        }
        if (keyCode == FocusHandler.DOWN)
        {
            final int centerY = this.getHeight() / 2 + ScheduleConstants.textHeight;
            if (this.cursorY < centerY)
            {
                if (this.cursorY + 25 > centerY)
                {
                    this.cursorY = centerY;
                }
                else
                {
                    this.cursorY += 25;
                }
            }
            else if (this.scrollY >= this.contentHeight - this.getHeight())
            {
                if (this.cursorY + 25 > this.getHeight())
                {
                    this.cursorY = this.getHeight();
                }
                else
                {
                    this.cursorY += 25;
                }
            }
            else if (this.scrollY + 25 + this.getHeight() >= this.contentHeight)
            {
                this.scrollY = this.contentHeight - this.getHeight();
            }
            else
            {
                this.scrollY += 25;
            }
            this.repaint();
            return true;
        }
        // Only type 10 with FIRE selects; FIRE with any other type falls through to super.onKey.
        if (keyCode == FocusHandler.FIRE && type == 10)
        {
            this.selectEventAt(this.cursorX, this.cursorY);
            return true;
        }
        return super.onKey(type, keyCode);
    }

    private void selectEventAt(final int x, final int y)
    {
        // Adding the scroll turns a view point into content coordinates, the space that
        // label.start and label.top use.
        final int contentX = x + Math.abs(this.scrollX);
        final int contentY = y + Math.abs(this.scrollY);
        for (int i = 0; i < this.rowCount; ++i)
        {
            final Vector items = ((StageGroup)this.rows.elementAt(i)).items;
            for (int j = 0; j < items.size(); ++j)
            {
                // Horizontally a block spans start up to, but not including, start + width;
                // vertically both top and top + blockHeight count. Every matching label is
                // reported, not just the first, and nothing happens without a listener.
                if ((contentX >= ((PerformanceLabel)items.elementAt(j)).start && contentX < ((PerformanceLabel)items.elementAt(j)).start + ((PerformanceLabel)items.elementAt(j)).width && contentY >= ((PerformanceLabel)items.elementAt(j)).top && contentY <= ((PerformanceLabel)items.elementAt(j)).top + ScheduleConstants.blockHeight) && this.selectionListener != null)
                {
                    this.selectionListener.showArtistById(((PerformanceLabel)items.elementAt(j)).performance.artistId);
                }
            }
        }
    }

    public final boolean onPointer(byte type, int x, int y)
    {
        x -= getAbsoluteX(); y -= getAbsoluteY(); // canvas to own coordinates
    	switch (type)
        {
            default:
            {
                return super.onPointer(type, x, y);
            }
            // Type 20 only records the point that later movement is measured from.
            case 20:
            {
                this.lastTouchX = x;
                this.lastTouchY = y;
                return true;
            }
            // Type 21 selects at the point as given; selectEventAt adds the scroll itself.
            case 21:
            {
                this.selectEventAt(x, y);
                return true;
            }
            case 22:
            {
                // The delta is previous minus current, so moving the point left scrolls the
                // content right: lastTouchX 100 and x 70 add 30 to dragDx.
                this.dragDx += this.lastTouchX - x;
                this.dragDy += this.lastTouchY - y;
                this.lastTouchX = x;
                this.lastTouchY = y;
                if (Math.abs(this.dragDx) > 0 || Math.abs(this.dragDy) > 0)
                {
                	// X
                    if (this.scrollX + this.dragDx < 0)
                    {
                        this.scrollX = 0;
                    }
                    else if (this.scrollX + this.dragDx + this.getWidth() >= this.contentWidth)
                    {
                        if (this.contentWidth > this.getWidth())
                        {
                            this.scrollX = this.contentWidth - this.getWidth();
                        }
                        else
                        {
                            this.scrollX = 0;
                        }
                    }
                    else
                    {
                        this.scrollX += this.dragDx;
                    }
                    // Y
                    if (this.scrollY + this.dragDy < 0)
                    {
                        this.scrollY = 0;
                    }
                    else if (this.scrollY + this.dragDy + this.getHeight() >= this.contentHeight)
                    {
                        if (this.contentHeight > this.getHeight())
                        {
                            this.scrollY = this.contentHeight - this.getHeight();
                        }
                        else
                        {
                            this.scrollY = 0;
                        }
                    }
                    else
                    {
                        this.scrollY += this.dragDy;
                    }
                    // The delta is cleared once applied, so the next movement starts fresh.
                    this.dragDy = 0;
                    this.dragDx = 0;
                }
                this.repaint();
                return true;
            }
            case 23:
            {
                // Type 23 drops any leftover delta.
                this.dragDx = 0;
                this.dragDy = 0;
                return true;
            }
        }
    }

    public ItemSize getPreferredSize(int availWidth)
    {
        return fillParentHeight(availWidth);
    }

    public final void release()
    {
        // Drops every row's label vector and the rows themselves, then detaches; painting and
        // selection read rows, so they must not run afterwards.
        for (int i = 0; i < this.rowCount; ++i)
        {
            ((StageGroup)this.rows.elementAt(i)).items = null;
        }
        this.rows = null;
        detach();
    }
}
