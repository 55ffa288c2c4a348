/*
 * Stand-in for the hosting platform's sign-in context (com.melsaro.topaz.admincenter.common.TACClientsContext):
 * the user, customer and locale a call of the admin-center APIs is made for.
 */
package com.melsaro.topaz.admincenter.common;

import java.io.Serializable;
import java.util.Locale;

import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

public class TACClientsContext implements Serializable {

	private final int userID;
	private final int customerID;
	private final String customerName;
	private final Locale locale;

	private TACClientsContext(int userID, Customer customer, Locale locale) {
		this.userID = userID;
		this.customerID = customer.getId();
		this.customerName = customer.getName();
		this.locale = locale != null ? locale : Locale.getDefault();
	}

	/** Context of a platform session: its user settings (SessionUserDataImpl) and its Customer. */
	public static TACClientsContext createContext(Object userSettings, Object customer) {
		SessionUserDataImpl user = (SessionUserDataImpl) userSettings;
		return new TACClientsContext(user.getUserId(), (Customer) customer, user.getLocale());
	}

	/** Signs a user of a customer in; an unknown customer or user, or a wrong password, is refused. */
	public static TACClientsContext createContext(String customerName, String user, String password) throws TACApiException {
		Customer customer = AdminCenterData.getCustomer(customerName);
		AdminCenterData.User u = AdminCenterData.getUser(user);
		if (customer == null || u == null || u.password == null || !u.password.equals(password))
			throw new TACApiException("sign-in refused for user " + user + " of customer " + customerName);
		return new TACClientsContext(u.id, customer, null);
	}

	/** The platform administrator, for the first customer. */
	public static TACClientsContext createAdministratorContext() {
		return new TACClientsContext(AdminCenterData.SUPER_USER_ID, AdminCenterData.getCustomer(AdminCenterData.DEFAULT_CUSTOMER_ID), null);
	}

	/** The platform administrator acting for the named customer. */
	public static TACClientsContext createAdministratorContext(String customerName) {
		Customer customer = AdminCenterData.getCustomer(customerName);
		if (customer == null)
			throw new IllegalArgumentException("unknown customer " + customerName);
		return new TACClientsContext(AdminCenterData.SUPER_USER_ID, customer, null);
	}

	public int getUserID() {
		return userID;
	}

	public int getCustomerID() {
		return customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public Locale getLocale() {
		return locale;
	}
}
