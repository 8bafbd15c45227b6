/*
 * A task for the task runner that advances a picture button's sprite while the button is active,
 * and removes itself once the button is finished.
 */
package unnamed;

/**
 * Steps a picture button's sprite to its next frame each time the frame duration has passed.
 */
final class SpriteAnimation implements Expirable {
    private final PictureButton button;

    SpriteAnimation(PictureButton button) {
        this.button = button;
    }

    public final boolean tick() {
        if (button.isActive()) {
            long now = System.currentTimeMillis();
            // A zero frame time means no frame has been timed yet, so this tick only starts the
            // clock.
            if (PictureButton.getFrameTime(button) == 0L) {
                PictureButton.setFrameTime(button, now);
            } else if (now - PictureButton.getFrameTime(button) > PictureButton.getFrameDuration(button)) {
                PictureButton.setFrameTime(button, now);
                PictureButton.getSprite(button).nextFrame();
                button.repaint();
            }
        }
        // Returning true tells the runner to drop this task.
        if (button.isFinished()) {
            PictureButton.clearAnimation(button, this);
            return true;
        }
        return false;
    }
}
