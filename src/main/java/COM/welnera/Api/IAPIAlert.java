/*
 * Declares an RMI remote contract whose operations address an entry by a container string plus a
 * name, take and return property sets as raw HashMap, and return lists as raw Vector. Every method
 * declares RemoteException alongside SiteScopeException, so callers handle transport failure apart
 * from failures the server reports.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Extending Remote lets an implementation be exported and called through a stub. Through a stub,
 * non-remote arguments and results are copied by serialization, so editing a returned HashMap
 * changes only the caller's copy.
 */
public interface IAPIAlert
  extends Remote
{
  public abstract HashMap copy(String container, String originalName, String newName)
    throws RemoteException, SiteScopeException;

  public abstract void delete(String container, String name)
    throws RemoteException, SiteScopeException;

  public abstract HashMap create(String container, String name, HashMap properties)
    throws RemoteException, SiteScopeException;

  public abstract HashMap update(String container, String name, HashMap properties)
    throws RemoteException, SiteScopeException;

  public abstract Vector test(String name, String property1, String operation)
    throws RemoteException, SiteScopeException;

  public abstract Vector getClassPropertyScalars(String className, String container, HashMap properties)
    throws RemoteException, SiteScopeException;

  public abstract Vector getInstances(String container, String className, int option)
    throws RemoteException, SiteScopeException;

  public abstract HashMap getInstanceProperties(String container, String name, String className, int option)
    throws RemoteException, SiteScopeException;

  /**
   * Overloaded by arity: this form pairs the container with a name, while the next form takes the
   * container alone; both return a plain boolean.
   */
  public abstract boolean hasDependencies(String container, String name)
    throws RemoteException, SiteScopeException;

  public abstract boolean hasDependencies(String container)
    throws RemoteException, SiteScopeException;
}
