/* Stand-in for the hosting platform's CMDB client: the id of an object; its text form restores it. */
package com.melsaro.topaz.cmdb.shared.model.object.id;

public class CmdbObjectID {

	private final String id;

	private CmdbObjectID(String id) {
		if (id == null || id.length() == 0)
			throw new IllegalArgumentException("empty object id");
		this.id = id;
	}

	public boolean equals(Object o) {
		return o instanceof CmdbObjectID && ((CmdbObjectID) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}

	public static class Factory {

		public static CmdbObjectID createObjectID(String id) {
			return new CmdbObjectID(id);
		}

		public static CmdbObjectID restoreObjectID(String text) {
			return new CmdbObjectID(text);
		}
	}
}
