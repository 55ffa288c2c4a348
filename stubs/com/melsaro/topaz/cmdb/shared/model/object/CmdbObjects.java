/* Stand-in for the hosting platform's CMDB client: the objects of a result. */
package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdbObjects {

	private final List<CmdbObject> objects;

	public CmdbObjects(Collection<CmdbObject> objects) {
		this.objects = new ArrayList<CmdbObject>(objects);
	}

	public ReadOnlyIterator getObjectsIterator() {
		return new ReadOnlyIterator(objects.iterator());
	}

	public int size() {
		return objects.size();
	}
}
