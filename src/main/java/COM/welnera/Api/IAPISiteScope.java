/*
 * Declares an RMI remote contract of mostly parameterless or single-string calls returning void,
 * boolean, raw HashMap or raw Vector, plus two methods returning a javax.activation DataHandler.
 * Several operations come as overload pairs told apart by an extra argument: isServerRegistered,
 * isTopazDisabled, setTopazDisabled, resetTopazProfile and getTopazServerSettings. Every method
 * declares RemoteException, and all but registerTopazProfile also declare SiteScopeException.
 */
package COM.welnera.Api;

import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import javax.activation.DataHandler;

public abstract interface IAPISiteScope
  extends Remote {
	public abstract Vector getFileList(String path, String property)
	throws RemoteException, SiteScopeException;

	/**
	 * Takes six positional arguments: a String, an int, a String, an int, a long and a String.
	 * Swapping the timeout and numUpdates values compiles without error, because both are int.
	 */
	public abstract void enableRealTimeStatusInformation(String container, int timeout, String host, int numUpdates, long arriveRate, String username) throws RemoteException, SiteScopeException;

	public abstract void disableRealTimeStatusInformation(String container, int identifier)
	throws RemoteException, SiteScopeException;

	public abstract void stopSiteScope()
	throws RemoteException, SiteScopeException;

	public abstract HashMap validateSiteScopeConnectionInfo(String wpath, String user, String pass)
	throws RemoteException, SiteScopeException;

	public abstract HashMap validateConnectionInfo(String name, String type, String value, String rules)
	throws RemoteException, SiteScopeException;

	public abstract HashMap getSiteScopeInfo()
	throws RemoteException, SiteScopeException;

	public abstract void releaseSiteScope()
	throws RemoteException, SiteScopeException;

	public abstract void controlSiteScope(String newPath)
	throws RemoteException, SiteScopeException;

	public abstract Vector getWebServers(String property)
	throws RemoteException, SiteScopeException;

	public abstract Vector getOSs() 
	throws RemoteException, SiteScopeException;

	public abstract Vector getWebServiceFiles()
	throws RemoteException, SiteScopeException;

	public abstract Vector getWebServiceMethodsAndURL(String fileName)
	throws RemoteException, SiteScopeException;

	public abstract Vector getWebServiceArgs(String operationType, String className)
	throws RemoteException, SiteScopeException;

	public abstract void createSession(long timeout)
	throws RemoteException, SiteScopeException;

	public abstract void sendHeartbeat()
	throws RemoteException, SiteScopeException;

	public abstract void updateGeneralLicense(String license, boolean enable)
	throws RemoteException, SiteScopeException;

	public abstract void updateSpecialLicense(String license, boolean enable)
	throws RemoteException, SiteScopeException;

	public abstract void shutdownSiteScope()
	throws RemoteException, SiteScopeException;

	public abstract boolean isTopazConnected()
	throws RemoteException, SiteScopeException;

	public abstract boolean isAMIntegrationActivated(String name)
	throws RemoteException, SiteScopeException;

	public abstract boolean isUIControled()
	throws RemoteException, SiteScopeException;

	/**
	 * The two-argument form adds a profile string, and the one-argument form takes the server
	 * alone; both return a boolean.
	 */
	public abstract boolean isServerRegistered(String server, String profile)
	throws RemoteException, SiteScopeException;

	public abstract boolean isServerRegistered(String server)
	throws RemoteException, SiteScopeException;

	public abstract HashMap getFreeProfiles(HashMap arguments) 
	throws RemoteException, SiteScopeException;

	public abstract boolean isTopazDisabled(String name)
	throws RemoteException, SiteScopeException;

	public abstract boolean isTopazDisabled()
	throws RemoteException, SiteScopeException;

	public abstract void setTopazDisabled(boolean flag)
	throws RemoteException, SiteScopeException;

	public abstract void setTopazDisabled(String identifier, boolean flag)
	throws RemoteException, SiteScopeException;

	public abstract void flushTopazData()
	throws RemoteException, SiteScopeException;

	public abstract void resyncTopazData(boolean flag)
	throws RemoteException, SiteScopeException;

	public abstract void resetTopazProfile(String name)
	throws RemoteException, SiteScopeException;

	public abstract void resetTopazProfile()
	throws RemoteException, SiteScopeException;

	public abstract void deleteSiteScope(String name)
	throws RemoteException, SiteScopeException;

	public abstract HashMap getServerSettingsByEntity(String entityPath)
	throws RemoteException, SiteScopeException;

	public abstract HashMap getTopazServerSettings(String profile)
	throws RemoteException, SiteScopeException;

	public abstract HashMap getTopazServerSettings()
	throws RemoteException, SiteScopeException;

	/**
	 * Declares SiteScopeOperationalException rather than SiteScopeException. The checked exception
	 * a caller must handle here is therefore that type, not the one the other methods declare.
	 */
	public abstract void registerTopazProfile(String name, String pass, HashMap properties)
	throws RemoteException, SiteScopeOperationalException;

	public abstract void reRegisterTopazProfile(HashMap inputHashMap) 
	throws RemoteException, SiteScopeException;

	/**
	 * Takes an int and returns a String, the only method here keyed by a number.
	 */
	public abstract String getTopazFullId(int id)
	throws RemoteException, SiteScopeException;

	public abstract Vector issueSiebelCmd(String msg)
	throws RemoteException, SiteScopeException;

	/**
	 * DataHandler pairs content with a MIME type, so this and getSiteScopeConfiguration can return
	 * data of any kind through one Java type. Callers read it through its stream or content
	 * accessors.
	 */
	public abstract DataHandler getFileInternal(String file, String type)
	throws RemoteException, SiteScopeException;

	public abstract DataHandler getSiteScopeConfiguration()
	  throws RemoteException, SiteScopeException;
	

	/**
	 * Returns a Vector rather than a single value, so callers must pick the element they need and
	 * cast it.
	 */
	public abstract Vector getSystemTime(String host)
	throws RemoteException, SiteScopeException; 
	
	public abstract boolean hasSolutionLicense(String solution)
	throws RemoteException, SiteScopeException; 
	
	public abstract String sendTempTextFile(String content)
	throws RemoteException, SiteScopeException;
}
