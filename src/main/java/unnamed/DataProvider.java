/*
 * Provides a key-value scope for data binding. Subclasses answer keys in lookup, and resolve falls
 * back to the list of scopes bound under the key and then to listener providers. The previous/next
 * links let providers sit in a LinkedNodeList. bind, unbind and removeBinding broadcast the change
 * through dispatch with codes 1, 4 and 7. dispatch reaches every attached widget and, recursively,
 * every child provider.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class DataProvider implements Linked {
	public Vector children;
	public Vector listeners;
	private Hashtable bindings;
	public Vector widgets;
	private DataProvider previous;
	private DataProvider next;
	
	public final Linked getNext()
	{
		return this.next;
	}
	
	public final Linked getPrev()
	{
		return this.previous;
	}
	
	public final void setNext(Linked e)
	{
		this.next = (DataProvider) e;
	}
	
	public final void setPrev(Linked e)
	{
		this.previous = (DataProvider) e;
	}
	
	/**
	 * The order is lookup first. If lookup gives null, the bound list is wrapped in a
	 * FilteredIterator. If that is still null, each listener is tried from the last one added back
	 * to the first, and the first non-null answer wins.
	 */
	public final Object resolve(String key)
	{
		Object value = null;
		if((value = lookup(key)) == null) {
			LinkedNodeList calist = getBinding(key);
			value = (calist == null ? null : new FilteredIterator(calist,null));
		}
		if((value == null) && (this.listeners != null)) {
			for(int i=this.listeners.size()-1; i>=0; i--) {
				value = ((DataProvider) this.listeners.elementAt(i)).resolve(key);
				if(value == null)
					continue;
				else
					break;
			}
		}
			return value;		
	}
	
	protected Object lookup(String key)
	{
		return null;
	}
	
	/**
	 * A value that is not a String, such as the iterator made from a binding, raises a
	 * ClassCastException. That exception is caught, so the method returns null.
	 */
	public final String getString(String key)
	{
		try {
			return (String) resolve(key);
		} catch (Exception e) {
			return null;
		}
	}

	private LinkedNodeList getBinding(String key)
	{
		try {
			if(this.bindings == null) {
				return null;
			}else {
				return (LinkedNodeList) this.bindings.get(key);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	public final DataProvider getBoundScope(String key)
	{
		LinkedNodeList calist = getBinding(key);
		
		return calist == null ? null : (DataProvider)calist.head;
	}
	
	/**
	 * Returns the list size after adding, or -1 for a null scope. If the key holds a value that is
	 * not a LinkedNodeList, getBinding returns null while containsKey is true, so bind also
	 * returns -1.
	 */
	public final int bind(String key, DataProvider scope) {
		if(scope != null) {
			if(this.bindings == null)
				this.bindings = new Hashtable();
			
			LinkedNodeList calist = getBinding(key);
			if((calist == null) && (!this.bindings.containsKey(key))) {
				this.bindings.put(key, calist = new LinkedNodeList());
			}
			if(calist != null) {
				calist.add(scope);
				this.dispatch((byte)1, key, scope, null);
				return calist.size;
			}else {
				return -1;
			}
		}
		
		return -1;
	}
	
	public final int unbind(String key, DataProvider scope) {
		if((scope != null) && (this.bindings != null)) {
			LinkedNodeList calist = getBinding(key);
			if(calist != null) {
				// The size is taken before removal so the method can tell whether scope was in the
				// list. Dispatch code 4 is sent either way.
				int value = calist.size;
				calist.remove(scope);
				this.dispatch((byte)4, key, scope, null);
				if(calist.size < value)
					return value-1;
				else 
					return -1;
			}else {
				return -1;
			}
		}
		
		return -1;
	}
	
	public final void removeBinding(String key)
	{
		if(this.bindings != null) {
			bindings.remove(key);
			this.dispatch((byte)7, key, null, null);
		}
	}
	
	/**
	 * A widget already in the list is ignored. Otherwise it is given this provider and then told
	 * it was added.
	 */
	public final void addWidget(Item widget)
	{
		if(this.widgets == null) {
			widgets = new Vector();
		}else {
			if(this.widgets.contains(widget)) {
				return;
			}
		}
		
		widgets.addElement(widget);
		widget.setDataProvider(this);
		widget.onAdded();
	}
	
	/**
	 * Widgets and children are walked from the last index down.
	 */
	private void dispatch(byte action, String key, DataProvider scope, FilteredIterator filter)
	{
		if(this.widgets != null) {
			for(int i=this.widgets.size()-1; i>=0; i--) {
				Item widget = (Item)this.widgets.elementAt(i);
				widget.dispatch(action,key,scope,filter);
			}
		}
		
		if(this.children != null) {
			for(int i=this.children.size()-1; i>=0; i--) {
				DataProvider child = (DataProvider)this.children.elementAt(i);
				child.dispatch(action,key,scope,filter);
			}
		}
	}
}
