/*
 * Stand-in for the hosting platform's user process (com.melsaro.topaz.tmc.bizprocess.user.UserTBP):
 * one user of the admin-center data.
 */
package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCResponse;

public class UserTBP extends TopazStatelessBizProcessDecorator {

	private final int userId;

	UserTBP(int userId) {
		this.userId = userId;
	}

	public TMCResponse getUserLogin() {
		AdminCenterData.User user = AdminCenterData.getUser(userId);
		return user == null ? TMCResponse.failure("no user " + userId) : new TMCResponse(user.login);
	}
}
