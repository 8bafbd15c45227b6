package unnamed;

import java.util.Vector;

/**
 * Holds the application's frames and passes them the messages that screens send, the top frame
 * first.
 */
public final class FrameHandler {
    private final Vector frames = new Vector();

    /**
     * The frame is added before it is started, so during start() getController() already returns
     * it and messages dispatched then reach it first.
     */
    public final void pushFrame(MessageListener frame) {
        frames.addElement(frame);
        if (frame instanceof Startable) {
            ((Startable) frame).start();
        }
    }

    public final MessageListener getController() {
        return frames.isEmpty() ? null : (MessageListener) frames.lastElement();
    }

    /** Returns true once a frame has taken the message. */
    public final boolean dispatch(Object message, Object[] args) {
        // The newest frame is asked first; the loop stops at the first frame that returns true, so
        // older frames never see a message taken above them.
        for (int i = frames.size() - 1; i >= 0; i--) {
            if (((MessageListener) frames.elementAt(i)).handleMessage(message, args)) {
                return true;
            }
        }
        return false;
    }
}
