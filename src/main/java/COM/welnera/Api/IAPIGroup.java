/*
 * Declares an RMI remote contract whose operations are mostly addressed by a single container
 * string, with property sets passed as raw HashMap and lists as raw Vector. Key and element types
 * are therefore unchecked at compile time, and callers cast what they read. Every method declares
 * RemoteException, and all but getGroupTypes also declare SiteScopeException.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

/**
 * The public and abstract modifiers on this interface and its methods are implicit in Java and
 * change nothing.
 */
public abstract interface IAPIGroup extends Remote {
	public abstract HashMap copy(String container, String newName) throws RemoteException, SiteScopeException;
	public abstract void delete(String container) throws RemoteException, SiteScopeException;
	public abstract HashMap create(String className, String container, HashMap arguments) throws RemoteException, SiteScopeException;
	public abstract HashMap update(String container, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract HashMap move (String container, String destination) throws RemoteException, SiteScopeException;
	public abstract long getCount() throws RemoteException, SiteScopeException;
	public abstract HashMap getInstanceProperty(String container, String name, int option) throws RemoteException, SiteScopeException;
	public abstract Vector getClassPropertyScalars(String className) throws RemoteException, SiteScopeException;
	public abstract Vector getInstances(String container, int option) throws RemoteException, SiteScopeException;
	public abstract HashMap getInstanceProperties(String container, int option) throws RemoteException, SiteScopeException;
	/**
	 * Overloaded on a String array versus an int option. A bare null argument can only bind to the
	 * array form, because an int cannot hold null.
	 */
	public abstract Vector getClassPropertiesDetails(String[] classNames) throws RemoteException, SiteScopeException;
	public abstract Vector getClassPropertiesDetails(int option) throws RemoteException, SiteScopeException;
	public abstract HashMap getClassPropertyDetails(String container) throws RemoteException, SiteScopeException;
	public abstract HashMap getInstancePropertyDetails(String container, String className) throws RemoteException, SiteScopeException;
	public abstract Vector getInstancePropertyScalars(String container, String className) throws RemoteException, SiteScopeException;
	public abstract HashMap getChildInstancesInfo(String container) throws RemoteException, SiteScopeException;
	public abstract void refreshGroup(String container, boolean stopInProgress) throws RemoteException, SiteScopeException;
	public abstract String getTopazID(String container) throws RemoteException, SiteScopeException;
	public abstract boolean hasSubGroupDependencies(String container) throws RemoteException, SiteScopeException;
	/**
	 * Declares only RemoteException, so unlike every other method here a caller needs no
	 * SiteScopeException handler.
	 */
	public abstract String[] getGroupTypes() throws RemoteException;
	public abstract void disableGroup(String container, HashMap property) throws RemoteException, SiteScopeException;
	public abstract void disableGroupAlerts(String container, HashMap property) throws RemoteException, SiteScopeException;
}
