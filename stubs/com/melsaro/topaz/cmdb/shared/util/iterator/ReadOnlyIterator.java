/* Stand-in for the hosting platform's CMDB client: an iterator over the elements of a result that cannot remove them. */
package com.melsaro.topaz.cmdb.shared.util.iterator;

import java.util.Iterator;

public class ReadOnlyIterator {

	private final Iterator it;

	public ReadOnlyIterator(Iterator it) {
		this.it = it;
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Object next() {
		return it.next();
	}
}
