/*
 * Stand-in for the hosting platform's user-process factory (com.melsaro.topaz.tmc.bizprocess.user.UserFactory).
 */
package com.melsaro.topaz.tmc.bizprocess.user;

import com.melsaro.topaz.admincenter.common.AdminCenterData;

public class UserFactory {

	public static UserTBP create(int userId) {
		return new UserTBP(userId);
	}

	public static UserTBP createSuperUser() {
		return new UserTBP(AdminCenterData.SUPER_USER_ID);
	}
}
