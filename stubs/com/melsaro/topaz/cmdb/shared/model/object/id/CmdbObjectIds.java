/* Stand-in for the hosting platform's CMDB client: a set of object ids. */
package com.melsaro.topaz.cmdb.shared.model.object.id;

import java.util.LinkedHashSet;
import java.util.Set;

public class CmdbObjectIds {

	private final Set<CmdbObjectID> ids = new LinkedHashSet<CmdbObjectID>();

	public void add(CmdbObjectID id) {
		ids.add(id);
	}

	public boolean contains(CmdbObjectID id) {
		return ids.contains(id);
	}

	public int size() {
		return ids.size();
	}
}
