/* Stand-in for the hosting platform's CMDB client: the links of a result. */
package com.melsaro.topaz.cmdb.shared.model.link;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdbLinks {

	private final List<CmdbLink> links;

	public CmdbLinks(Collection<CmdbLink> links) {
		this.links = new ArrayList<CmdbLink>(links);
	}

	public ReadOnlyIterator getLinksIterator() {
		return new ReadOnlyIterator(links.iterator());
	}

	public int size() {
		return links.size();
	}
}
