/*
 * Declares an RMI remote contract whose create and update take a name, a String array of targets
 * and a property HashMap, and whose queries return raw HashMap or Vector.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

public abstract interface IAPIReport
  extends Remote {
	/**
	 * Takes a name alone, with no container string.
	 */
	public abstract void delete(String name) throws RemoteException, SiteScopeException;
	public abstract HashMap create(String name, String[] targets, HashMap propertiesArray) throws RemoteException, SiteScopeException;
	public abstract HashMap update(String name, String[] targets, HashMap properties) throws RemoteException, SiteScopeException;
	/**
	 * Declares only RemoteException, and it returns a HashMap where the other getInstances
	 * declarations in this document return Vector.
	 */
	public abstract HashMap getInstances(String container, String className) throws RemoteException;
	public abstract HashMap getInstanceProperties(String container, String name, String identifier, int options) throws RemoteException, SiteScopeException;
	public abstract Vector getClassPropertiesDetails(String className, int options, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract HashMap getClassPropertyDetails(String className, String container, HashMap properties) throws RemoteException, SiteScopeException;
	public abstract Vector getTemplateList() throws RemoteException, SiteScopeException;
}
