/*
 * Spacing ContainerLayout inserts between neighbouring children: horizontalGap in rows,
 * verticalGap in columns.
 */
package unnamed;

public final class Gap
{

    public int horizontalGap;
    public int verticalGap;

    public Gap()
    {
    }

    public Gap(int horizontalGap, int verticalGap)
    {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }

}
