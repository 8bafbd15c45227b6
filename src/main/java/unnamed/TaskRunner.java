/*
 * Runs Expirable tasks on one background thread. Each frame copies the task list, ticks every
 * task, and drops any task that returns true or throws. It then sleeps for whatever is left of the
 * frame. Tasks may be added or removed from other threads while a frame runs.
 */
package unnamed;

import java.util.Vector;

/**
 * The one worker thread: runs every task once per frame until its tick says it is done.
 */
public final class TaskRunner implements Runnable {
    public static final TaskRunner instance = new TaskRunner();

    private final Vector tasks = new Vector();
    /**
     * Frame length in milliseconds.
     */
    private int frameDuration = 50;
    private AppListener listener;
    private Thread thread;
    private volatile boolean running;

    private TaskRunner() {
    }

    public final void setFrameDuration(int frameDuration) {
        this.frameDuration = frameDuration;
    }

    public final int getFrameInterval() {
        return frameDuration;
    }

    public final void setListener(AppListener listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return running;
    }

    public final synchronized void start() {
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void restart() {
        start();
    }

    public final synchronized void stop() {
        // Clearing thread also ends the loop, because run checks that it is still the started
        // thread. After a stop followed by a start, the old thread exits on its next check.
        running = false;
        thread = null;
    }

    public final void addTask(Expirable task) {
        synchronized (tasks) {
            // Null and duplicate tasks are ignored, so a task ticks at most once per frame.
            if (task != null && !tasks.contains(task)) {
                tasks.addElement(task);
            }
        }
    }

    public final void removeTask(Expirable task) {
        synchronized (tasks) {
            tasks.removeElement(task);
        }
    }

    public final void run() {
        Thread self = Thread.currentThread();
        while (running && thread == self) {
            long start = System.currentTimeMillis();
            Expirable[] frame;
            synchronized (tasks) {
                // Ticking a copy lets a task add or remove tasks during its tick without
                // disturbing this frame.
                frame = new Expirable[tasks.size()];
                tasks.copyInto(frame);
            }
            for (int i = 0; i < frame.length && running; i++) {
                Expirable task = frame[i];
                try {
                    if (task.tick()) {
                        removeTask(task);
                    }
                } catch (Exception e) {
                    removeTask(task);
                    if (listener != null) {
                        listener.onTaskError(task, e);
                    }
                } catch (Error e) {
                    removeTask(task);
                    if (listener != null) {
                        listener.onTaskError(task, e);
                    }
                }
            }
            // With 50 ms frames and 20 ms of work, the thread sleeps 30 ms; a frame that overruns
            // still sleeps 1 ms.
            long wait = frameDuration - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good.
                return;
            }
        }
    }
}
