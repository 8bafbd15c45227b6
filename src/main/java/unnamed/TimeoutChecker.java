/*
 * tick answers true when the target has no recorded activity, or when it has been idle for more
 * than 2000 ms, in which case it also marks the target timed out and repaints it. readInt builds a
 * big-endian int from the four bytes at off.
 */
package unnamed;

public class TimeoutChecker implements Expirable
{
    private TimedTask target;

    TimeoutChecker(TimedTask target) {
        this.target = target;
    }

    public final boolean tick()
    {
        if (this.target.lastActivityTime == 0L) {
            return true;
        }
        if (System.currentTimeMillis() - this.target.lastActivityTime > 2000L) {
            this.target.timedOut = true;
            this.target.repaint();
            return true;
        }
        return false;
    }

    public TimeoutChecker() {
    }

	public static int readInt(byte[] buf, int off) 
	{
		int value = 0;
		if (buf != null && buf.length >= 4) 
		{
			for (int i = 0; i < 4; i++) 
			{
				value += (buf[off + i] & 0xFF) << ((3 - i) << 3);
			}
		}
		return value;
	}

}
