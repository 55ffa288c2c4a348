/* Stand-in for the hosting platform's CMDB client: a typed link from one object (end 1) to another (end 2). */
package com.melsaro.topaz.cmdb.shared.model.link;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class CmdbLink {

	private final CmdbLinkID id;
	private final String type;
	private final CmdbObjectID end1;
	private final CmdbObjectID end2;

	public CmdbLink(CmdbLinkID id, String type, CmdbObjectID end1, CmdbObjectID end2) {
		this.id = id;
		this.type = type;
		this.end1 = end1;
		this.end2 = end2;
	}

	public CmdbLinkID getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	public CmdbObjectID getEnd1() {
		return end1;
	}

	public CmdbObjectID getEnd2() {
		return end2;
	}

	public String toString() {
		return type + "[" + end1 + "->" + end2 + "]";
	}
}
