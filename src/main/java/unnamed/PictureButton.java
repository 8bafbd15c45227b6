/*
 * Action item that shows an image, or frames cut from it, through a MIDP Sprite with optional
 * transform, frame sequence and animation. Attributes set the image (a src path through the image
 * cache, or an Image object), the frame size, transform, sequence and frame duration; most of them
 * mark the sprite dirty and invalidate layout. layout() creates or refreshes the sprite and
 * positions it inside the padding by the alignment, and paintContent starts a SpriteAnimation task
 * the first time a multi-frame sequence is painted. The static accessors let code outside the
 * class read the frame time, frame duration and sprite, set the frame time and clear the task
 * field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PictureButton extends ActionItem
{
    private static final Alignment defaultAlign;
    private Image image;
    /**
     * Frame size in pixels; 0 means setImage takes the whole image's size.
     */
    private int frameWidth;
    private int frameHeight;
    private int[] frameSequence;
    private int frameDuration;
    private int transform;
    private Sprite sprite;
    /**
     * Task registered with TaskRunner while a multi-frame sequence animates; null when none is
     * running.
     */
    private Expirable animationTask;
    /**
     * True when an existing sprite must get setImage again because the image, frame size or
     * transform changed.
     */
    private boolean dirty;
    /**
     * Time of the last frame change, reset to 0 whenever an animation starts.
     */
    private long lastFrameTime;
    
    static {
        defaultAlign = Alignment.CENTER;
    }
    
    public PictureButton() {
        super("PictureButton");
        this.transform = 0;
        this.dirty = true;
    }

    public final ItemListener getLayout() {
        return null;
    }
    
    public final boolean setAttribute(final String s, final String s2) {
        if ("src".equals(s)) {
            this.setSource(s2);
            return true;
        }
        if ("transform".equals(s)) {
            // Marks dirty so the next layout refreshes the sprite; transforms 4 to 7 also change
            // the measured size through isRotated.
            this.transform = BaseComponentFactory.parseTransform(s2);
            this.dirty = true;
            return true;
        }
        if ("framewidth".equals(s)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text; invalidate is
            // needed because the preferred size uses the frame size.
            this.frameWidth = Integer.parseInt(s2);
            this.dirty = true;
            this.invalidate();
            return true;
        }
        if ("frameheight".equals(s)) {
            this.frameHeight = Integer.parseInt(s2);
            this.dirty = true;
            this.invalidate();
            return true;
        }
        if ("framesequence".equals(s)) {
            // Frame sequence does not set dirty because layout() applies it on every call.
            this.frameSequence = BaseComponentFactory.parseIntArray(s2, 1, ",");
            this.invalidate();
            return true;
        }
        if ("frameduration".equals(s)) {
            // Changes neither dirty nor layout; the value is only read back through
            // getFrameDuration.
            this.frameDuration = Integer.parseInt(s2);
            return true;
        }
        return super.setAttribute(s, s2);
    }
    
    public final boolean setObjectAttribute(final String s, final Object o) {
        if ("image".equals(s)) {
            // Anything that is not an Image, null included, clears the image.
            if (o instanceof Image) {
                this.setImage((Image)o);
            }
            else {
                this.setImage((Image)null);
            }
            return true;
        }
        return super.setObjectAttribute(s, o);
    }
    
    public final boolean hasAttribute(final String s) {
        // image is reported as present even when none is set.
        if ("image".equals(s)) {
            return true;
        }
        return super.hasAttribute(s);
    }

    public final Object getAttribute(final String s) {
        if ("image".equals(s)) {
            return this.image;
        }
        return super.getAttribute(s);
    }

    public final PictureButton setSource(final String s) {
        // A null or empty path leaves the current image unchanged.
        if (s != null && s.length() != 0) {
            this.setImage(UiManager.getImageCache().loadImage(s));
            return this;
        }
        return this;
    }

    private PictureButton setImage(final Image image) {
        // Only zero frame sizes are filled from the image, so an earlier framewidth is kept: with
        // framewidth 16 and a 64x16 image the sprite gets four 16x16 frames. Clearing the image
        // resets both sizes so the next image's size is taken.
        this.image = image;
        if (image != null) {
            if (this.frameWidth == 0) {
                this.frameWidth = image.getWidth();
            }
            if (this.frameHeight == 0) {
                this.frameHeight = image.getHeight();
            }
        }
        else {
            this.frameWidth = 0;
            this.frameHeight = 0;
        }
        this.dirty = true;
        this.invalidate();
        return this;
    }

    public final ItemSize getPreferredSize(final int availWidth) {
        ItemSize size;
        if (this.needsMeasure(availWidth)) {
            // The frame size is added to what the base item measures, swapped under rotation: a
            // 16x32 frame under TRANS_ROT90 adds 32 to the width and 16 to the height.
            size = super.getPreferredSize(availWidth);
            if (this.image != null) {
                final boolean rotated = this.isRotated();
                size.width += (rotated ? this.frameHeight : this.frameWidth);
                size.height += (rotated ? this.frameWidth : this.frameHeight);
            }
        }
        else {
            size = this.getCachedSize();
        }
        return size;
    }

    protected final Object getDefaultAttribute(final String s) {
        if ("align".equals(s)) {
            return PictureButton.defaultAlign;
        }
        return super.getDefaultAttribute(s);
    }

    // Transforms 4 to 7 swap the frame's width and height.
    private boolean isRotated() {
        return this.transform == Sprite.TRANS_ROT90 || this.transform == Sprite.TRANS_ROT270 || this.transform == Sprite.TRANS_MIRROR_ROT90 || this.transform == Sprite.TRANS_MIRROR_ROT270;
    }

    public final Item addChild(final Item item) {
        // Children are refused; null is returned instead of this item.
        return null;
    }

    /**
     * Stops any running animation, rebuilds or updates the sprite (or drops it without an image),
     * and places it inside the padding using the alignment.
     */
    protected final void layout() {
        // A running animation is removed first so the next paint restarts it from frame 0 with the
        // current sequence.
        if (this.animationTask != null) {
            TaskRunner.instance.removeTask(this.animationTask);
            this.animationTask = null;
        }
        if (this.image != null) {
            if (this.sprite == null) {
                this.sprite = new Sprite(this.image, this.frameWidth, this.frameHeight);
                // A new Sprite already uses the current image and frame size, so dirty is cleared
                // without calling setImage.
                this.dirty = false;
            }
            else if (this.dirty) {
                this.sprite.setImage(this.image, this.frameWidth, this.frameHeight);
                this.dirty = false;
            }
            this.sprite.setTransform(this.transform);
            if (this.frameSequence != null) {
                // Applied on every layout; Sprite.setFrameSequence also resets the current frame
                // to 0.
                this.sprite.setFrameSequence(this.frameSequence);
            }
            final Insets padding;
            int x = (padding = this.getPadding()).left;
            int y = padding.top;
            final Alignment alignment;
            if ((alignment = this.getAlignment()) != null) {
                // Rotated sprites are aligned by their swapped size, the size they occupy on
                // screen.
                final boolean rotated = this.isRotated();
                x += alignment.offsetX(this.getWidth() - padding.left - padding.right, rotated ? this.frameHeight : this.frameWidth);
                y += alignment.offsetY(this.getHeight() - padding.top - padding.bottom, rotated ? this.frameWidth : this.frameHeight);
            }
            this.sprite.setPosition(x, y);
        }
        else {
            // Without an image the sprite is dropped, so paintContent draws nothing.
            this.sprite = null;
        }
        this.layoutChildren();
    }

    protected final void paintContent(final Graphics graphics) {
        if (this.sprite != null) {
            // Animation starts lazily at paint, only for sequences longer than one frame and only
            // when no task is running.
            if (this.sprite.getFrameSequenceLength() > 1 && this.animationTask == null) {
                this.lastFrameTime = 0L;
                this.sprite.setFrame(0);
                TaskRunner.instance.addTask(this.animationTask = new SpriteAnimation(this));
            }
            this.sprite.paint(graphics);
        }
    }

    static long getFrameTime(final PictureButton pictureButton) {
        return pictureButton.lastFrameTime;
    }

    static void setFrameTime(final PictureButton pictureButton, final long lastFrameTime) {
        pictureButton.lastFrameTime = lastFrameTime;
    }

    static int getFrameDuration(final PictureButton pictureButton) {
        return pictureButton.frameDuration;
    }

    static Sprite getSprite(final PictureButton pictureButton) {
        return pictureButton.sprite;
    }

    /**
     * The passed task is not compared; the field is always cleared, which lets the next paint
     * start a new animation.
     */
    static void clearAnimation(final PictureButton pictureButton, final Expirable expirable) {
        pictureButton.animationTask = null;
    }
}
