/* Stand-in for the hosting platform's CMDB client: the id of the customer whose data a context reaches. */
package com.melsaro.topaz.cmdb.shared.manage.customer.id;

public class CmdbCustomerID {

	private final int id;

	private CmdbCustomerID(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof CmdbCustomerID && ((CmdbCustomerID) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		return String.valueOf(id);
	}

	public static class Factory {

		public static CmdbCustomerID createCMDBCustomerID(int id) {
			return new CmdbCustomerID(id);
		}
	}
}
