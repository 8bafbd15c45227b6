/*
 * Measures an item at a given width into a result, and lays it out.
 */
package unnamed;

public abstract interface ItemListener
{

    public abstract void measure(Item item, int width, ItemSize result);

    public abstract void layout(Item item);
}
