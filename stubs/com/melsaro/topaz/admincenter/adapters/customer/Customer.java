/*
 * Stand-in for the hosting platform's customer value (com.melsaro.topaz.admincenter.adapters.customer.Customer).
 */
package com.melsaro.topaz.admincenter.adapters.customer;

public class Customer {

	private final int id;
	private final String name;

	public Customer(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
