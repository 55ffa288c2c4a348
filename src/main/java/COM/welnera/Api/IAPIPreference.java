/*
 * Declares an RMI remote contract whose lookups take several string keys (container, identifier,
 * class name and a free-form arguments string) plus an int options value. Results come back as raw
 * HashMap or Vector. Every method declares both RemoteException and SiteScopeException.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

public abstract interface IAPIPreference
  extends Remote {
	public abstract HashMap copy(String container, String name, String copyName) throws RemoteException, SiteScopeException;
	/**
	 * Both delete and update take a class name alongside the container and name. create takes only
	 * a container and a property map.
	 */
	public abstract void delete(String container, String name, String className) throws RemoteException, SiteScopeException;
	public abstract HashMap create(String container, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract HashMap update(String container, String name, String className, HashMap properties) throws RemoteException, SiteScopeException;
	/**
	 * Returns a Vector. Beyond container and name, it takes two more strings and a boolean, all
	 * positional.
	 */
	public abstract Vector test(String container, String name, String operation, String runType, boolean snapshotMode) throws RemoteException, SiteScopeException;
	public abstract Vector getClassPropertyScalars(String name, String container, HashMap properties) throws RemoteException, SiteScopeException;
	/**
	 * getInstances and getInstanceProperties share the same five parameters in the same order but
	 * return Vector and HashMap respectively.
	 */
	public abstract Vector getInstances(String container, String identifier, String className, String arguments, int options) throws RemoteException, SiteScopeException;
	public abstract HashMap getInstanceProperties( String container,  String identifier,  String className, String arguments, int options) throws RemoteException, SiteScopeException; 
	public abstract Vector getClassPropertiesDetails(String className, int options) throws RemoteException, SiteScopeException;
	public abstract HashMap getClassPropertyDetails(String className, String container) throws RemoteException, SiteScopeException;
	public abstract Vector getPreferenceTypes() throws RemoteException,SiteScopeException;
}
