package com.melsaro.monitoring.repository.user;

import com.pelletra.security.AuthorizationManager;
import com.pelletra.tree.UserTokenWrapper;

import java.io.Serializable;
import java.util.Locale;

/**
 * User wrapper used to access the monitoring repository
 */
public class MonitorsRepositoryUserWrapper implements UserTokenWrapper, Serializable {

	//the internal data of this class
	private Locale locale;
	/**
	 * The password is kept as a plain field and is written out with the rest of the object when
	 * serialized.
	 */
	private String userName;
	private int customerId;
	private String password;

	/**
	 * Constructs the wrapper according to given parmas
	 * @param userName
	 * @param password
	 * @param customerId
	 * @param locale
	 */
	MonitorsRepositoryUserWrapper(String userName, String password, int customerId, Locale locale)	{

		this.userName = userName;
		this.customerId = customerId;
		this.locale = locale;
		this.password = password;
	}

	/**
	 * Returns the user token object: the user name and password
	 */
	public Object getUserToken()	{

            // The token is a two-element array of the user name and then the password, and a new
            // array is made on each call.
            return new String[]{userName, password};
	}

	/**
	 * Returns the locale associated with the user token object
	 */
	public Locale getLocale()	{
		return locale;
	}

	/**
	 * Returns the user id or -1 for no id associated
	 */
	public int getUserID()		{
		// No per-user id is kept, so this is always -1.
		return -1;
	}

	/**
	 * Returns the customer id
	 */
	public int getCustomerID()	{
		return customerId;
	}

	/**
	 * Returns the authorization manager. Null if there is no one associated
	 */
	public AuthorizationManager getAuthorizationManager()	{
		// No authorization manager is ever attached to this wrapper.
		return null;
	}

}
