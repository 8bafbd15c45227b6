/*
 * Node of a doubly linked list holding a ListEntry and a selected flag. The Linked successor
 * (getNext, setNext) is kept in the field named previous and the predecessor (getPrev, setPrev) in
 * the field named next, so code reading the fields directly must follow that crossing. The model
 * argument is not kept.
 */
package unnamed;

public final class LinkedNode implements Linked {
    ListEntry data;
    public boolean selected;
    public LinkedNode next;
    LinkedNode previous;

    public LinkedNode(final ListModel model, final ListEntry data) {
        this.selected = false;
        this.data = data;
    }

    public final Linked getNext() {
        return this.previous;
    }

    public final Linked getPrev() {
        return this.next;
    }

    public final void setNext(final Linked linked) {
        this.previous = (LinkedNode)linked;
    }

    public final void setPrev(final Linked linked) {
        this.next = (LinkedNode)linked;
    }
}
