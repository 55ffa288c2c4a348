/*
 * Declares an RMI remote contract whose operations mostly address an entry by a container string
 * plus a name, carrying property sets as raw HashMap and lists as raw Vector. Only create adds
 * SiteScopeAvailabilityException and SiteScopeParameterException to SiteScopeException, so callers
 * can catch those types on their own. Every method declares RemoteException, as a Remote interface
 * requires.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeAvailabilityException;
import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

public abstract interface IAPIMonitor
  extends Remote {
	public abstract HashMap copy(String container, String originalName, String newName) throws RemoteException, SiteScopeException;
	public abstract void delete(String container, String name) throws RemoteException, SiteScopeException;
	/**
	 * Parameter order here is name then container, the reverse of copy, delete, update and move,
	 * which take the container first. Swapping two String arguments compiles without error, so
	 * check the order at each call site.
	 */
	public abstract HashMap create(String name, String container, HashMap arguments) throws 
	RemoteException, SiteScopeAvailabilityException, SiteScopeException, SiteScopeParameterException;
	public abstract HashMap update(String container, String name, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract HashMap move(String container, String name, String destination) throws RemoteException, SiteScopeException;
	public abstract Vector getClassPropertyScalars(String className, String container, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract Vector getInstances(String container, int options) throws RemoteException, SiteScopeException;
	public abstract HashMap getInstanceProperties(String container, String name, int options) throws RemoteException, SiteScopeException;
	public abstract Vector getClassPropertiesDetails(String[] classNames, String container, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract HashMap getClassPropertyDetails(String monitorName, String className, HashMap arguments) throws RemoteException, SiteScopeException;
	public abstract HashMap getInstancePropertyDetails(String container, String name, String className) throws RemoteException, SiteScopeException; 
	public abstract String getTopazID(String container, String name) throws RemoteException, SiteScopeException;
	/**
	 * The first parameter is a single String, and the options are an int. The other
	 * getClassPropertiesDetails takes a String array, so the two calls are not interchangeable.
	 */
	public abstract Vector getClassPropertiesDetailsForOp(String arguments, HashMap properties, int options) throws RemoteException, SiteScopeException;
	/**
	 * The run methods take options as a long, while getInstances and getInstanceProperties take an
	 * int. A value above Integer.MAX_VALUE fits here but not there.
	 */
	public abstract HashMap runExisting(String container, String name, long options) throws RemoteException, SiteScopeException;
	/**
	 * runTemporary is overloaded: this form has no name string, and the next inserts one between
	 * the container and the HashMap. Both return a HashMap.
	 */
	public abstract HashMap runTemporary(String container, HashMap properties, long options) throws RemoteException, SiteScopeException;
	public abstract HashMap runTemporary(String container, String name, HashMap properties, long options) throws RemoteException, SiteScopeException;
	/**
	 * Options arrive here as a String, unlike the numeric options elsewhere in this interface.
	 */
	public abstract Vector getInstancePropertiesDetails(String[] classNames, String container, String options) throws RemoteException, SiteScopeException;
	public abstract HashMap getURLStepProperties(String container, String name, HashMap properties, String operation) throws RemoteException, SiteScopeException;
	public abstract String[] getMonitorTypes() throws RemoteException, SiteScopeException;
	public abstract HashMap addBrowsableCounters(String container, String name, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract HashMap resetCounters(String container, String name) throws RemoteException, SiteScopeException;
}
