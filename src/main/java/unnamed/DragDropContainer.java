package unnamed;

public final class DragDropContainer extends Item
{

    public DragDropContainer()
    {
        super("dndcontainer");
    }

    /**
     * Type 22 moves the first child onto the desktop at the pointer. Type 23, when it reaches this
     * container, takes the lifted item off the desktop and adds it back here; a drop on the lifted
     * item itself is handled by PlaceholderNode. Other events return false.
     */
    public final boolean onPointer(byte type, int x, int y)
    {
        if (type == 22) {
            this.getDesktop().attach(this.getFirstChild(), x, y);
            this.invalidate();
            return true;
        }
        if (type == 23) {
            Item item = this.getDesktop().popCurrent(false);
            if (item != null) {
                this.addChild(item);
            }
            return true;
        }
        return false;
    }

}
