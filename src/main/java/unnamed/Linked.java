package unnamed;

/**
 * Interface that defines a two-directional linked list.
 */
public interface Linked
{
    /**
     * Returns the successor (next element).
     */
    public Linked getNext();

    /**
     * Sets the next element.
     */
    public void setNext( Linked nextElement );
    
    /**
     * Returns the predecessor (previous element).
     */
    public Linked getPrev();
    
    /**
     * Sets the previous element.
     */
    public void setPrev( Linked prevElement );
}
