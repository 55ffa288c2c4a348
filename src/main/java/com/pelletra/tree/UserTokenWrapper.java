package com.pelletra.tree;

import com.pelletra.security.AuthorizationManager;

import java.util.Locale;

/**
 * This interface hosts the UserToken and other user based information
 *
 */
public interface UserTokenWrapper {
	/**
	 * Key under which a wrapper is stored.
	 */
	public static final String	USER_TOKEN_WRAPPER_KEY		= "com.pelletra.tree.UserTokenWrapper";
	public static final String	CUSTOMER_ID			= "customerid";
	
	Object getUserToken();
	
	Locale getLocale();
	
	int getUserID();
	
	int getCustomerID();

	AuthorizationManager getAuthorizationManager();
}
