/* Stand-in for the hosting platform's CMDB client: the objects and links a query found. */
package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;

public class CmdbGraph {

	private final CmdbObjects objects;
	private final CmdbLinks links;

	public CmdbGraph(CmdbObjects objects, CmdbLinks links) {
		this.objects = objects;
		this.links = links;
	}

	public CmdbObjects getObjects() {
		return objects;
	}

	public CmdbLinks getLinks() {
		return links;
	}
}
