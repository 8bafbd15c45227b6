/*
 * Forms a named tree of nodes that can be searched by name, stored as records and printed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class TreeNode {

	public String name = null;
	public String label = null;
	public TreeNode parent = null;
	public Vector children = new Vector();

	public TreeNode() {

	}

	public TreeNode(String name) {
		this.name = name;
	}

	/**
	 * Searches depth-first, parent before children. Names match ignoring case and the first match
	 * wins, so every visited node needs a non-null name.
	 */
	public TreeNode findNode(String s) {

		if (name.toLowerCase().equals(s.toLowerCase()))
			return this;

		TreeNode result = null;
		for (int i = 0; i < children.size(); ++i)
			if ((result = ((TreeNode) children.elementAt(i)).findNode(s)) != null)
				break;
		return result;
	}

	/**
	 * Each node is added before its children, so records appear in pre-order. Name, label and
	 * parent name are written with null as an empty string. A RecordStoreException is rethrown as
	 * an unchecked DataStoreException.
	 */
	public void save() {
		byte[] bytes = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF((name == null) ? "" : name);
			dos.writeUTF((label == null) ? "" : label);
			dos.writeUTF((parent == null || parent.name == null) ? "" : parent.name);
			dos.close();
			baos.close();
			bytes = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// save record bytes
		try {
			App.dataStore.practicalStore.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreException ex) {
			throw new DataStoreException(ex);
		}

		// save children recursively
		for (int i = 0; i < children.size(); ++i) {
			((TreeNode) children.elementAt(i)).save();
		}
	}

	/**
	 * Lists names one per line in depth-first order, with no indentation.
	 */
	public String toString() {
		String res = name + "\n";
		for (int i = 0; i < children.size(); ++i) {
			res += children.elementAt(i).toString();
		}
		return res;
	}
}
