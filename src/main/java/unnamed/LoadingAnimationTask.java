/*
 * Timer task that animates the owner's update picture: each run switches it to the next of four
 * frames, loading-0.png through loading-3.png, in turn.
 */
package unnamed;

import java.util.TimerTask;

final class LoadingAnimationTask extends TimerTask
{
    private AppController owner;
    private
    int frame;
    LoadingAnimationTask( final AppController controller )
    {
        owner = controller;
        frame = 0;
    }

    public final void run()
    {
        // frame++ % 4 cycles the image index 0,1,2,3,0 across successive runs.
        AppController.getUpdatePicture( owner ).setSrc( "loading-" + (frame++ % 4) + ".png" );
    }
}
