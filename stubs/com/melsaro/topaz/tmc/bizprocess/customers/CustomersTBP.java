/*
 * Stand-in for the hosting platform's customers process (com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP):
 * customer packages and users of the admin-center data, and named string properties of a customer.
 */
package com.melsaro.topaz.tmc.bizprocess.customers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCListResponse;

public class CustomersTBP extends TopazStatelessBizProcessDecorator {

	private static final Map properties = new HashMap();

	CustomersTBP() {
	}

	/** The ids (Integer) of the customer's packages. */
	public TMCListResponse getCustomerPackages(int customerId) {
		List ids = new ArrayList();
		for (Object p : AdminCenterData.getPackages(customerId))
			ids.add(Integer.valueOf(((CustomerPackageTBO) p).getPackageID()));
		return new TMCListResponse(ids);
	}

	/** The customer's users as UserTBO. */
	public TMCListResponse getUsers(int customerId) {
		List users = new ArrayList();
		for (Object u : AdminCenterData.getUsers(customerId))
			users.add(new UserTBO(((AdminCenterData.User) u).id, ((AdminCenterData.User) u).permission));
		return new TMCListResponse(users);
	}

	public String getCustomerStringProperty(int customerId, String name, String defaultValue) {
		synchronized (properties) {
			String value = (String) properties.get(customerId + "/" + name);
			return value != null ? value : defaultValue;
		}
	}

	public void setCustomerStringProperty(int customerId, String name, String value) {
		synchronized (properties) {
			properties.put(customerId + "/" + name, value);
		}
	}
}
