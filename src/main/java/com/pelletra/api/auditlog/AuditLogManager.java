/*
 * Sends configuration audit entries to one of two writers and builds their text from a pluggable
 * resource object, looked up by key and the caller's locale. The writer and the resource object
 * are static fields shared by every caller. The class initializer fills both through resetLogger.
 * Each AuditResourceMessage overload resolves its text through the resource object, then passes it
 * through AuditMessage to the current writer. The local writer also formats its output through the
 * resource object, so that object must be set in both modes. The Topaz writer hands entries to
 * AuditLog and catches any failure.
 */
package com.pelletra.api.auditlog;

import com.pelletra.config.ConfigManager;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class AuditLogManager {
    /**
     * Used only to warn when the configured resource class cannot be loaded.
     */
    private static Log logger = LogFactory.getEasyLog(AuditLogManager.class);
	private static final String DEFAULT_AUDIT_LOG_RESOURCES_KEY = "defaultAuditLogResources";
	/**
	 * Chosen by initializeAuditLogWriter and replaced on every resetLogger call.
	 */
	private static AuditLogWriter auditLogWriter;
	/**
	 * Assigned only when loading succeeds or through setAuditLogResouce; the message methods
	 * dereference it without a check, so it must be set before they run.
	 */
	private static AuditLogResources auditLogResource;
    
    /**
     * Re-exported AuditLog contexts; two names differ from their source, ACTIVEAGENT_CONTEXT being
     * CONTEXT_PROFILE and CLIENT_MONITOR_CONTEXT being CONTEXT_CM_PROFILE.
     */
    public static final AuditLog.ConfigurationOperationContext SITESCOPE_CONTEXT = AuditLog.CONTEXT_SITESCOPE;
	public static final AuditLog.ConfigurationOperationContext ACTIVEAGENT_CONTEXT = AuditLog.CONTEXT_PROFILE;
    public static final AuditLog.ConfigurationOperationContext RUM_CONTEXT = AuditLog.CONTEXT_RUM;
    public static final AuditLog.ConfigurationOperationContext DELETE_CONTEXT = AuditLog.CONTEXT_DELETE;
    public static final AuditLog.ConfigurationOperationContext CLIENT_MONITOR_CONTEXT = AuditLog.CONTEXT_CM_PROFILE;
    public static final AuditLog.ConfigurationOperationContext CUSTOMER_PACKAGE_CONTEXT = AuditLog.CONTEXT_CUSTOMER_PACKAGE;
    
    /**
     * Operation codes pass unchanged to the writer.
     */
    public static final Integer OPERATION_CREATE = AuditLog.OPERATION_CREATE;
    public static final Integer OPERATION_DELETE = AuditLog.OPERATION_DELETE;
    public static final Integer OPERATION_CHANGE = AuditLog.OPERATION_CHANGE;
    
    static {
        // Runs at class load, so the writer, and the resource object if configured, exist before
        // the first message call.
        resetLogger();
    }
	
	/**
	 * Looks up the plain text for resourceKey in the wrapper's locale, so wrapper must be
	 * non-null.
	 */
	public static void AuditResourceMessage(AuditLog.ConfigurationOperationContext logContext,
										    Integer operation,
										    String objectName,
										    UserTokenWrapper wrapper,
										    String resourceKey) {
		String message = auditLogResource.getString(resourceKey, wrapper.getLocale());
		
		AuditMessage(logContext, operation, objectName, wrapper, message);
	}
	
	/**
	 * Same as the plain overload, but the resource object substitutes args into the looked-up
	 * pattern.
	 */
	public static void AuditResourceMessage(AuditLog.ConfigurationOperationContext logContext,
										    Integer operation,
										    String objectName,
										    UserTokenWrapper wrapper,
										    String resourceKey,
										    Object [] args) {
		String message = auditLogResource.getFormattedString(resourceKey, wrapper.getLocale(), args);
		
		AuditMessage(logContext, operation, objectName, wrapper, message);
	}
	
	/**
	 * Appends additionalMessage after a newline, e.g. "Monitor created" and "by rule X" give
	 * "Monitor created\nby rule X"; a null additionalMessage is appended as the text "null" by
	 * StringBuffer.
	 */
	public static void AuditResourceMessage(AuditLog.ConfigurationOperationContext logContext,
													Integer operation,
													String objectName,
													UserTokenWrapper wrapper,
													String resourceKey,
													Object [] args,
													String additionalMessage) {
		String message = auditLogResource.getFormattedString(resourceKey, wrapper.getLocale(), args);
		StringBuffer addition = new StringBuffer(message);
		addition.append('\n').append(additionalMessage);   
		
		AuditMessage(logContext,
					 operation,
					 objectName,
					 wrapper,
					 addition.toString());
	}
	
	/**
	 * Reads the static writer at call time, so a later resetLogger affects every following
	 * message.
	 */
	private static void AuditMessage(AuditLog.ConfigurationOperationContext logContext,
									 Integer operation,
									 String objectName,
									 UserTokenWrapper wrapper,
									 String message) {
		auditLogWriter.writeMessage(logContext, 
									operation,
									objectName,
									wrapper,
									message);
	}
    
    /**
     * Rebuilds the writer first, then tries the resource class; if that load is skipped or fails,
     * the previously set resource object stays in place.
     */
    public static void resetLogger() {
        initializeAuditLogWriter();
        initializeDefaultAuditLogResources();
    }
    
    private static void initializeAuditLogWriter() {
        if (ConfigManager.getInstance().isTopaz()) {
            auditLogWriter = new TopazAuditLogWriter();
        } else {
            auditLogWriter = new LocalAuditLogWriter();
        }
    }

    private static void initializeDefaultAuditLogResources() {
        String defaultAuditResource = ConfigManager.getInstance().getProperty(DEFAULT_AUDIT_LOG_RESOURCES_KEY);
        
        // An empty or missing property skips loading entirely.
        if (!StringUtils.isEmpty(defaultAuditResource)) {
            try {
                // newInstance needs an accessible no-argument constructor; a class that is not an
                // AuditLogResources fails the cast and lands in the same catch.
                Class defaultAuditLogClass = Class.forName(defaultAuditResource);
                setAuditLogResouce((AuditLogResources)defaultAuditLogClass.newInstance());
            } catch (Exception e) {
                // Only the class name is logged, not the exception.
                logger.warn("Failed to initialize default auditlog resource. class name is: " + defaultAuditResource);
            }
        }
    }
	
	public static void setAuditLogResouce(AuditLogResources auditLogRes) {
		auditLogResource = auditLogRes;
	}
	
	public static AuditLogResources getAuditResources() {
		return auditLogResource;
	}
    
    /**
     * Logs to a local category instead of the central audit log; operation and the user token are
     * not used.
     */
    static class LocalAuditLogWriter implements AuditLogWriter {
    	private static Log localAuditLogger = LogFactory.getEasyLog("local.auditlog");
    	
    	static {
    		// Logged once, when this nested class is first initialized.
    		localAuditLogger.info("Local AuditLog initialized");
    	}
    	
		public void writeMessage(AuditLog.ConfigurationOperationContext logContext, Integer operation,
				                 String objectName, UserTokenWrapper wrapper, String message) {
			
			// Formats context, object name and message as positional arguments 0 to 2 of the
			// "flipper.local.message" pattern.
			String formattedMessage = auditLogResource.getFormattedString("flipper.local.message",
																		  wrapper.getLocale(),
																		  new Object[]{logContext, 
																					   objectName,
																					   message});
			localAuditLogger.info(formattedMessage);
		}
    }
    
    static class TopazAuditLogWriter implements AuditLogWriter {
    	private static Log internalLogger = LogFactory.getEasyLog(TopazAuditLogWriter.class);
    	
		public void writeMessage(AuditLog.ConfigurationOperationContext logContext, Integer operation,
								 String objectName, UserTokenWrapper wrapper, String message) {
			try {
				// The wrapper's user token is cast to TACClientsContext; a different token type
				// throws, and the catch below handles it.
				AuditLog.auditConfigurationOperation(logContext,
													 operation,
													 objectName,
													 message,
													 (TACClientsContext) wrapper.getUserToken());
			} catch (Exception e) {
				// Any failure is logged and swallowed, so a caller's operation is never
				// interrupted by auditing.
				internalLogger.warn("Failed logging to audit log", e);
			}
		}
    }
    
    /**
     * Implemented by the two nested writers above; initializeAuditLogWriter picks between them.
     */
    private interface AuditLogWriter {
    	void writeMessage(AuditLog.ConfigurationOperationContext logContext,
    					  Integer operation,
    					  String objectName,
    					  UserTokenWrapper wrapper,
    					  String message);
    }
}
