/*
 * Stand-in for the hosting platform's users adapter (com.melsaro.topaz.admincenter.adapters.UsersAdapter).
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

public class UsersAdapter {

	public static UserTBP getSuperUserTBPObject() {
		return UserFactory.createSuperUser();
	}
}
