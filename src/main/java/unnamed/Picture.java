/*
 * Shows an image, or animated frames cut from it, through a Sprite. Attributes and setImage only
 * record the source, frame size, sequence and transform, and mark the sprite dirty. layout then
 * builds or refreshes the sprite and aligns it in the padded area. paintContent starts a DateUtil
 * task for multi-frame sequences, and that task reaches the frame timing and the sprite through
 * the static accessors at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Picture extends Item {
    private static final Alignment alignment = Alignment.CENTER;
    private Image image;
    private int frameWidth;
    private int frameHeight;
    private int[] frameSequence;
    private int frameDuration;
    private int transform = 0;
    private Sprite sprite;
    private Expirable pendingAnimation;
    /**
     * Set whenever the image, frame size or transform changes, so the next layout reloads the
     * sprite's image and frame cut.
     */
    private boolean spriteDirty = true;
    /**
     * Frame start time shared with the animation task; paintContent resets it to 0 when it starts
     * a new task.
     */
    private long frameStartTime;

    public Picture() {
        super("picture");
    }

    public final ItemListener getLayout() {
        return null;
    }

    public final boolean setAttribute(String name, String value) {
        if ("src".equals(name)) {
            setSrc(value);
            return true;
        } else if ("transform".equals(name)) {
            transform = BaseComponentFactory.parseTransform(value);
            spriteDirty = true;
            return true;
        } else if ("framewidth".equals(name)) {
            frameWidth = Integer.parseInt(value);
            spriteDirty = true;
            invalidate();
            return true;
        } else if ("frameheight".equals(name)) {
            frameHeight = Integer.parseInt(value);
            spriteDirty = true;
            invalidate();
            return true;
        } else if ("framesequence".equals(name)) {
            // A new sequence only invalidates the picture; layout then applies it to the sprite.
            frameSequence = BaseComponentFactory.parseIntArray(value, 1, ",");
            invalidate();
            return true;
        } else if ("frameduration".equals(name)) {
            // The animation task reads this duration through getFrameDuration.
            frameDuration = Integer.parseInt(value);
            return true;
        } else {
            return super.setAttribute(name, value);
        }
    }

    public final boolean setObjectAttribute(String name, Object value) {
        if ("image".equals(name)) {
            if (value instanceof Image) {
                setImage((Image) value);
            } else {
                // Any value that is not an Image clears the picture.
                setImage(null);
            }
            return true;
        } else {
            return super.setObjectAttribute(name, value);
        }
    }

    public final boolean hasAttribute(String name) {
        if ("image".equals(name)) {
            return true;
        }
        return super.hasAttribute(name);
    }

    public final Object getAttribute(String name) {
        if ("image".equals(name)) {
            return image;
        }
        return super.getAttribute(name);
    }

    public final Picture setSrc(String src) {
        // A null or empty source leaves the current image in place.
        if (src == null || src.length() == 0) {
            return this;
        } else {
            setImage(UiManager.getImageCache().loadImage(src));
            return this;
        }
    }

    private Picture setImage(Image image) {
        this.image = image;
        if (image != null) {
            // Frame sizes default to the whole image only when they are not set yet, so a later
            // image keeps earlier frame sizes. Clearing the image resets both sizes to 0.
            if (frameWidth == 0) {
                frameWidth = image.getWidth();
            }
            if (frameHeight == 0) {
                frameHeight = image.getHeight();
            }
        } else {
            frameWidth = 0;
            frameHeight = 0;
        }
        spriteDirty = true;
        invalidate();
        return this;
    }

    public final ItemSize getPreferredSize(int availWidth) {
        ItemSize bounds;
        if (needsMeasure(availWidth)) {
            bounds = super.getPreferredSize(availWidth);
            if (image != null) {
                // A rotated frame swaps its axes. A 20x10 frame with transform 5 adds 10 to the
                // width and 20 to the height.
                boolean rotated = isRotated();
                bounds.width += rotated ? frameHeight : frameWidth;
                bounds.height += rotated ? frameWidth : frameHeight;
            }
        } else {
            bounds = getCachedSize();
        }
        return bounds;
    }

    protected final Object getDefaultAttribute(String name) {
        if ("align".equals(name)) {
            return alignment;
        }
        return super.getDefaultAttribute(name);
    }


    private boolean isRotated() {
        // These are the Sprite transforms that turn the frame by 90 or 270 degrees, with or
        // without mirroring.
        if (((transform == 5) ||
                (transform == 6) ||
                (transform == 7) ||
                (transform == 4))) {
            return true;
        }
        return false;
    }

    public final Item addChild(Item child) {
        // Pictures take no children; the child is not added and null is returned.
        return null;
    }


    protected final void layout() {
        // A relayout cancels the running animation, and the next paint starts a fresh one from
        // frame 0.
        if (pendingAnimation != null) {
            TaskRunner.instance.removeTask(pendingAnimation);
            pendingAnimation = null;
        }
        if (image != null) {
            if (sprite == null) {
                sprite = new Sprite(image, frameWidth, frameHeight);
                spriteDirty = false;
            } else if (spriteDirty) {
                sprite.setImage(image, frameWidth, frameHeight);
                spriteDirty = false;
            }
            sprite.setTransform(this.transform);
            if (frameSequence != null) {
                sprite.setFrameSequence(frameSequence);
            }

            Insets padding = getPadding();
            int x = padding.left;
            int y = padding.top;
            Alignment alignment = getAlignment();
            if (alignment != null) {
                boolean rotated = isRotated();
                // Alignment places the frame box, with its axes swapped when rotated, inside the
                // area left by padding.
                x += alignment.offsetX(getWidth() - padding.left - padding.right,
                        rotated ? frameHeight : frameWidth);
                y += alignment.offsetY(getHeight() - padding.top - padding.bottom,
                        rotated ? frameWidth : frameHeight);
            }
            sprite.setPosition(x, y);
        } else {
            // Without an image the old sprite is dropped, so nothing is drawn.
            sprite = null;
        }
        layoutChildren();
    }

    protected final void paintContent(Graphics g) {
        if (sprite != null) {
            // Only sequences longer than one frame animate. Only one task runs at a time, because
            // pendingAnimation stays set until it is cleared.
            if (sprite.getFrameSequenceLength() > 1 && pendingAnimation == null) {
                frameStartTime = 0;
                sprite.setFrame(0);
                pendingAnimation = new DateUtil(this);
                TaskRunner.instance.addTask(pendingAnimation);
            }
            sprite.paint(g);
        }
    }

    // package-private friend access
    static long getFrameStartTime(Picture pic) {
        return pic.frameStartTime;
    }

    static void setFrameStartTime(Picture pic, long frameStartTime) {
        pic.frameStartTime = frameStartTime;
    }

    static int getFrameDuration(Picture pic) {
        return pic.frameDuration;
    }

    static Sprite getSprite(Picture pic) {
        return pic.sprite;
    }

    /**
     * Lets the animation task mark itself finished, so the next paint can start another.
     */
    static void clearAnimation(Picture pic, Expirable reference) {
        pic.pendingAnimation = null;
    }
}
