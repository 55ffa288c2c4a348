/*
 * Stand-in for the hosting platform's users process (com.melsaro.topaz.tmc.bizprocess.users.UsersTBP):
 * the users of the admin-center data.
 */
package com.melsaro.topaz.tmc.bizprocess.users;

import java.util.ArrayList;
import java.util.List;

import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCResponse;

public class UsersTBP extends TopazStatelessBizProcessDecorator {

	UsersTBP() {
	}

	public TMCResponse getUserPassword(String login) {
		AdminCenterData.User user = AdminCenterData.getUser(login);
		return user == null || user.password == null ? TMCResponse.failure("no password for user " + login) : new TMCResponse(user.password);
	}

	/** The users of every customer. */
	public Object[] getUsersTBO() {
		List users = new ArrayList();
		for (int id = 1; AdminCenterData.getCustomer(id) != null; id++)
			for (Object u : AdminCenterData.getUsers(id))
				users.add(new UserTBO(((AdminCenterData.User) u).id, ((AdminCenterData.User) u).permission));
		return users.toArray(new UserTBO[users.size()]);
	}
}
