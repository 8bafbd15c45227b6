/*
 * Keeps a doubly linked chain of Linked nodes: add appends at the tail and ignores null, remove
 * walks from head to unlink one node, and size tracks the count.
 */
package unnamed;

public final class LinkedNodeList {
    
	
	public Linked head;
	public Linked tail;
	public int size;

	
	public final boolean isEmpty(){
		return head==null;
	}

	public final void add(final Linked node) {
		if( node == null){
			return;
		}
		if(head==null){
			tail = node;
			head = node;
			node.setPrev(null);
			size=1;
		}else{
			node.setPrev(tail);
			tail.setNext(node);
			tail=node;
			size++;
		}
		node.setNext(null);
	}

	public final void remove(final Linked node){		
		// Matches by identity, so a node absent from this list leaves the list and size unchanged.
		for(Linked nd=head; nd!=null; nd=nd.getNext()){
			if(nd==node){
				if(nd==head) {
					head=nd.getNext();
				}
				if(nd==tail) {
					tail=nd.getPrev();
				}
				if(nd.getPrev()!=null) {
					nd.getPrev().setNext(nd.getNext());
				}
				if(nd.getNext()!=null) {
					nd.getNext().setPrev(nd.getPrev());
					nd.setNext(null);
				}
				nd.setPrev(null);
				size--;
				return;
			}
		}
	}

}
