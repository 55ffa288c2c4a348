/*
 * Stand-in for the hosting platform's customers-process factory (com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory).
 */
package com.melsaro.topaz.tmc.bizprocess.customers;

public class CustomersFactory {

	public static CustomersTBP create() {
		return new CustomersTBP();
	}
}
