/* Stand-in for the hosting platform's CMDB client: a set of link ids. */
package com.melsaro.topaz.cmdb.shared.model.link.id;

import java.util.LinkedHashSet;
import java.util.Set;

public class CmdbLinkIds {

	private final Set<CmdbLinkID> ids = new LinkedHashSet<CmdbLinkID>();

	public void add(CmdbLinkID id) {
		ids.add(id);
	}

	public boolean contains(CmdbLinkID id) {
		return ids.contains(id);
	}

	public int size() {
		return ids.size();
	}
}
