/*
 * Declares a two-method RMI remote contract. run maps a String and a raw HashMap to a String, and
 * getInstanceProperty maps two strings to a HashMap.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

public abstract interface IAPITool
  extends Remote {
	public abstract String run(String toolName, HashMap argumentsHashMap) throws RemoteException, SiteScopeException;

	public abstract HashMap getInstanceProperty(String initialValue, String property)
	throws RemoteException, SiteScopeException;
}
