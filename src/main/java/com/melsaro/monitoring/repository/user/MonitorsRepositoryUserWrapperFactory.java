package com.melsaro.monitoring.repository.user;

import com.pelletra.tree.UserTokenWrapper;

import java.util.Locale;

/**
 * User wrapper factory
 * it is only used to create the wrapper.
 */
public class MonitorsRepositoryUserWrapperFactory {

	public static UserTokenWrapper createUserWrapper(String userName, String password,
	                                                 int customerId, Locale locale) {

		// The wrapper's constructor is package-private, so code outside this package must create
		// wrappers through this method.
		return new MonitorsRepositoryUserWrapper(userName, password, customerId, locale);
	}

}
