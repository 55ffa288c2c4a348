package com.pelletra.api.sitescope;

import COM.welnera.SiteScopeException.SiteScopeException;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.axis.AxisFault;

public class SiteScopeManagerFactory {

	private static final Log logger = LogFactory.getEasyLog(SiteScopeManagerFactory.class);
	private static final String SiteScopeMgr7 = "com.pelletra.api.sitescope.XmlSiteScopeManager";
	private static final String SSConnectionProps = "com.pelletra.api.sitescope.SSConnectionProperties";
	
	
	/**
	 * Builds the connection properties by reflection on a class named by string, so it must have a
	 * public constructor taking five strings and a boolean in this order.
	 */
	public static ISiteScopeManager createSiteScopeManager(
																	String 	host,
																	String 	port,
																	String 	user,
																	String 	password,
																	String 	proxy,
																	boolean save
																) throws Exception {
		
			Class clazz 	= Class.forName(SSConnectionProps);
			Class classes[] = {String.class, String.class, String.class, String.class, String.class, boolean.class};
			// The boolean is boxed because reflective constructor arguments are passed as objects.
			Object values[] = {host, port, user, password, proxy, new Boolean(save)};
			Constructor cons= clazz.getConstructor(classes);
			SSConnectionPropertiesBase cp = (SSConnectionPropertiesBase)cons.newInstance(values);
				
		return createSiteScopeManager(cp);
	}
	
	public static ISiteScopeManager createSiteScopeManager(SSConnectionPropertiesBase conn) 
	throws Exception {		
	
			// Asks the server for its version first; the branch below picks the protocol from that
			// number.
			SSVersion version = new SSVersion(conn);
			double ssVer = version.getVersion();
		
		ISiteScopeManager sscore=null;
		
		try {			
			// Above 7.81 the version is trusted: 8.0 and up uses the 8.x protocol, 7.95 up to 8.0
			// uses 7.9.5, and anything between is rejected as unknown.
			if (ssVer > 7.81){
				if(ssVer >= 8.0) 
					// SiteScope 8.0 and later
					return createSiteScopeManager8xx(conn);
				else if (ssVer >= 7.95)
					return createSiteScopeManager795(conn);
				else
					throw new SiteScopeUnknownVersionException(conn.getVersion());
			}
			else {	
				// Try first to create SiteScope of version 8.x
				//
				try { return createSiteScopeManager8xx(conn); }
				
				// No need to try the other type in this case since this means a correct version
				catch (SiteScopeException e) {
					
					// These three failures mean the server was reached or the host is wrong, so
					// trying the older protocol would not help.
					e.fillInStackTrace();
					throw e;
				}
				
				catch (SiteScopeManagerException sme)
				{
				   sme.fillInStackTrace();
				   throw sme;
				}
				catch (UnknownHostException uhe)
				{
				   uhe.fillInStackTrace();
				   throw uhe;
				}
				
				// Any other failure: fall back to the 7.9.5 protocol
				catch (Exception e) {
					
					try { sscore = createSiteScopeManager795(conn); }
					
					// A wrong port is reported as is, not as a general connect failure
					catch (WrongPortException wpe)
					{
					    wpe.fillInStackTrace();
					    throw wpe;
					}
					
					// Both protocols failed
					catch (Exception e1)
					{
						// Both causes are logged because the caller only receives a general
						// connect failure.
						logger.error("Failed to connect to SiteScope using version 8.x protocols", e);
						logger.error("Failed to connect to SiteScope using version 7.9 protocols", e1);
						throw new GeneralConnectException();
					}
				}
			}
		
			return sscore;
		}
		
		catch (SiteScopeException ssEx) {
			// Wraps the server-side error so its message is shown through the soap exception.
			throw new SiteScopeSoapException(ssEx);
		}
		catch (UnknownHostException uhe) {
			// Replaces the message with one naming the host but keeps the original stack trace.
			UnknownHostException unknownHostException = new UnknownHostException("Unknown hostname: " + conn.getHostname());
			unknownHostException.setStackTrace(uhe.getStackTrace());
			throw unknownHostException;
		}
		catch (ConnectException se) {
			logger.error(se);
			throw new GeneralConnectException();
		}
		catch(SSLHandshakeException sslEx){
			logger.error("SSL failure", sslEx);
			throw new GeneralConnectException();
		}
		finally {
			// Runs on every exit so a version found for this attempt is not left on the shared
			// connection object.
			conn.unsetVersion();
		}
	}

	/**
	 * Creates a SiteScope connection for version 8.X
	 * 
	 * @param 	conn	The connection propeties object.
	 * @return 			The SiteScopeManager for version 8.x
	 * @throws 			Exception The cause of a failed connection validation, or the fault itself.
	 */
	private final static ISiteScopeManager createSiteScopeManager8xx(SSConnectionPropertiesBase conn) throws Exception
	{
		SiteScopeManager sscore8x = new SiteScopeManager(conn);
		
		try { 
				sscore8x.validateConnection(); 
		}
		catch(AxisFault af){
			// A fault that carries an exception cause rethrows the cause, so the caller's catch
			// clauses see the connect, host or SiteScope error itself rather than the fault.
			Throwable fCauseError = af.getCause();
			if (fCauseError != null && fCauseError instanceof Exception)
			{
				Exception e = (Exception)fCauseError;
				e.fillInStackTrace();
				throw e;
			}
			else
			{
				af.fillInStackTrace();
				throw af;
			}
		}
		return sscore8x;
	}
		
	/**
	 * Creates a SiteScope connection for version 7.9.5
	 * 
	 * @param 	conn The connection propeties object.
	 * @return The SiteScope manager for version 7.9.5
	 * @throws Exception
	 */
	private final static ISiteScopeManager createSiteScopeManager795(SSConnectionPropertiesBase conn) throws Exception
	{
		// Loaded by name, so the class needs a public no-argument constructor; initialize must run
		// before the manager is used.
		Class clazz = Class.forName(SiteScopeMgr7);		
		ISiteScopeManager sscore7x = (ISiteScopeManager)clazz.newInstance();
		sscore7x.initialize(conn);
		return sscore7x;
	}
}
