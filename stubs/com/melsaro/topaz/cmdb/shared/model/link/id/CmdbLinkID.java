/* Stand-in for the hosting platform's CMDB client: the id of a link. */
package com.melsaro.topaz.cmdb.shared.model.link.id;

public class CmdbLinkID {

	private final String id;

	public CmdbLinkID(String id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o instanceof CmdbLinkID && ((CmdbLinkID) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
