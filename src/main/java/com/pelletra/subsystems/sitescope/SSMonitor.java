/*
 * Mirrors one monitor held on a remote SiteScope as a node in the enterprise tree. The two prepare
 * methods store templateIDRef, updateMonitorAndRun and the variant set in fields. The remote
 * create, update and delete methods then read those fields, so the matching prepare call is
 * expected to run first on the same instance. Each remote call finds the owning SSSiteScope
 * ancestor and refuses when its attachedState is "nodata". It then opens a manager from that
 * node's connection properties, maps properties to SiteScope names and back, stores the result and
 * writes an audit entry.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.SiteScopeGroup;
import com.melsaro.security.monitoring.businesslogic.resources.SSProfileHelper;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A SiteScope Monitor.
 *
 * The Monitor object is generic to all monitor types.
 */
public class SSMonitor extends EnterpriseObject {
    /**
     * Used only by getKeysForCmdb, to log a failed topaz id lookup before it throws.
     */
    private static Log logger = LogFactory.getEasyLog(SSMonitor.class);

    // key of the SiteScope node in the arguments passed to getKeysForCmdb
    public static final String SIS_NODE = "sisNode";


    /**
     * Key in the update parameters. When its value equals DASHBOARD_COMMAND_DISABLE_MON,
     * prepareAndValidatePropertiesForUpdate skips the threshold blanking and removes this key from
     * parms.
     */
    public static final String DASHBOARD_COMMAND_KEY = "DashBoardCommandKey";
    public static final String DASHBOARD_COMMAND_DISABLE_MON = "DisableMon"; // dashboard command that disables the monitor
    /**
     * Type name handed to the EnterpriseObject constructor.
     */
    final static String OBJNAME= "SSMonitor";

    /**
     * Returned as is by getExternableProperties.
     */
    final static String[] externableProperties = {
        "pname" ,"pclass","topazMonitorID","pid"
    };
    /**
     * Holds the "templateIDRef" parameter from the last prepare call. It is put back into the
     * properties after a remote create or update, because those properties are replaced by the
     * mapped SiteScope result, which would otherwise lack it.
     */
    private Object myTemplateIDRef = null;
    private Object updateMonitorAndRun = null;
    /**
     * Variant set from the last prepare call, null before any prepare. It is passed to every
     * property mapping and error mapping in the remote methods.
     */
    private Set currentVariants = null;


    public String getNameTag(){return "m";}

    public SSMonitor(){super(OBJNAME);}

    public String[] getExternableProperties(){return SSMonitor.externableProperties;}

    /**
     * Monitor cascades on remove.
     * @param operation
     * @return
     */
    public boolean isCascading(Operation operation) {
        // Only removal cascades; every other operation, update included, returns false.
        if (Operation.OPERATION_REMOVE == operation) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * A monitor can only be a child of a group or a health object
     * @param type
     * @return
     */
    public boolean isTypeValidParent(String type) {
        // Exact, case-sensitive match, so any other string or null gives false.
        return ("SSGroup".equals(type) || "SSHealth".equals(type));
    }

    /**
     * Prepare and validate the properties for create
     * @param parent
     * @param parms
     * @return
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parent, Map parms) {
        // Both fields are overwritten on every prepare call, so an absent parameter resets them to
        // null rather than keeping an earlier value.
        this.myTemplateIDRef = parms.get("templateIDRef");
        this.updateMonitorAndRun = parms.get("updateMonitorAndRun");
        // For creation, variants are looked up from the parent's node and this object's type. The
        // update path instead uses this object's own node and OPERATION_UPDATE.
        currentVariants = VariantsManager.getInstance().getVariants(parent.getTreeNode(), getType());
        String type = this.getType();
        Map props = EnterpriseObjectUtils.getESProps(currentVariants, type, parms);

        // Add the monitor's custom properties
        SSConnectionProperties connectionProps = new SSConnectionProperties(parent.getTreeNode().findAncestorByType("SSSiteScope"));
        // Custom properties are resolved against the SiteScope that owns the parent, and they are
        // added into props alongside the mapped ES properties.
        SSObjectUtils.addMonitorCustomProperties(connectionProps,parms,props);
        return props;
    }

    /**
     * Prepare and validate the properties for update
     * @param parms
     * @return
     */
    public Map prepareAndValidatePropertiesForUpdate(Map parms) {
        this.myTemplateIDRef = parms.get("templateIDRef");
        this.updateMonitorAndRun = parms.get("updateMonitorAndRun");
        currentVariants = VariantsManager.getInstance().getVariants(getTreeNode(), Operation.OPERATION_UPDATE);
        String type = this.getType();
        Map props = EnterpriseObjectUtils.getESProps(currentVariants, type, parms);
        // Compared with "edit" below; any other command, or none, leaves the condition slots
        // untouched.
        String cmd = (String) parms.get("command");
        
        // check session was created by dashboard using context menu ->disable_mon
        String ssDashboardCmd = (String) parms.get(SSMonitor.DASHBOARD_COMMAND_KEY);
        // Example: DashBoardCommandKey = "DisableMon" gives true, so no condition blanking
        // happens; a missing key or any other value gives false.
        boolean skipThreasholds = ssDashboardCmd != null && ssDashboardCmd.equals(SSMonitor.DASHBOARD_COMMAND_DISABLE_MON);  //if disable monitor, we dont have thresholds
        
        // In the skipped case, the dashboard key is removed from parms, not props, so it is
        // already gone when parms is handed to addMonitorCustomProperties below.
        if (!skipThreasholds)
        {
            // put the conditions as '' so update will delete previous objects.
           if ("edit".equals(cmd)) {
                // The type's property definitions show whether this monitor type declares
                // condition slots at all, so types without thresholds get no blank entries.
                PropertyGroupBase typeProps = PropertyManager.getInstance().getProperties(currentVariants, type);
                // For an "edit" of a type with thresholds, each condition set the form left out gets
                // empty values, so the update sends blanks and clears the previous error, warning
                // and good condition objects on the SiteScope side.
                if (!props.containsKey("error-condition0") && typeProps.getProperty(currentVariants, "error-condition0") != null) {
                    props.put("error-condition0", "");
                    props.put("error-comparison0", "");
                    props.put("error-parameter0", "");
                }
                if (!props.containsKey("warning-condition0") && typeProps.getProperty(currentVariants, "warning-condition0") != null) {
                    props.put("warning-condition0", "");
                    props.put("warning-comparison0", "");
                    props.put("warning-parameter0", "");
                }
                if (!props.containsKey("good-condition0") && typeProps.getProperty(currentVariants, "good-condition0") != null) {
                    props.put("good-condition0", "");
                    props.put("good-comparison0", "");
                    props.put("good-parameter0", "");
                }
            }
        }
        else
            parms.remove(SSMonitor.DASHBOARD_COMMAND_KEY);
        
        // Both the parent and the SiteScope ancestor must exist, or an IllegalStateException ends
        // the update before custom properties are added.
        TreeNode parentNode = getTreeNode().getParent();
        if (parentNode == null)
            throw new IllegalStateException("Parent group not found");
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
            throw new IllegalStateException("Parent SiteScope not found");

        // Add the monitor's custom properties
        SSObjectUtils.addMonitorCustomProperties(new SSConnectionProperties(ssNode),parms,props);
        return props;
    }
    /**
     * Create monitor on remote SiteScope.
     * @param parent
     * @param parms
     * @throws RemoteRepositoryException
     */
    public void createOnRemoteRepository(EnterpriseObject parent, Map parms) throws RemoteRepositoryException {
        ISiteScopeManager sManager;
        String metype;
        TreeNode ssNode;

        // The search starts from the parent's node and finds its SSSiteScope ancestor.
        ssNode = parent.getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
            throw new IllegalStateException("Parent SiteScope not found");
        // Check if the SiteScope is in no data mode.
        String attached = ssNode.getProperty("attachedState");
        // Only the exact value "nodata" blocks the add, with a recoverable exception carrying the
        // no-data message key.
        if (attached.equals("nodata")) {
            throw new RemoteRepositoryException("Cannot add monitor.",
                "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }
            
        // Add monitor
        metype = this.getType();
        // parms is replaced by its SiteScope-named form, and that form is what monitorAdd
        // receives.
        parms = SSObjectUtils.mapToSSProperties(currentVariants,metype, parms);
        try {
            // Any failure while creating the manager becomes a recoverable
            // RemoteRepositoryException that keeps the original message and uses the not-attached
            // key.
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch(Exception ex) {
            throw new RemoteRepositoryException(ex.getMessage(),
                "freshwaterexception.sitescopenotattached",ExceptionType.RECOVERABLE_EXCEPTION);
        }
        // Stays empty unless the parent is a group or health object; isTypeValidParent accepts
        // only those two types as parents.
        String parentpath = "";
        if (parent.getType().equals("SSGroup") || parent.getType().equals("SSHealth"))
            parentpath = parent.getUniqueName();
        SSMRtn rtn = sManager.monitorAdd(metype,parentpath,parms);
        // An error result is passed to mapSSErrorToESException with the "add" operation, the
        // SiteScope-named parms and the user's locale.
        if (rtn.isError()) {
        	UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();        	
            SSObjectUtils.mapSSErrorToESException(metype, "add", parms, rtn,currentVariants,tokenWrapper.getLocale());
        }
        // Add succeded, set properties.
        parms = (Map) rtn.getValue();
        // The value returned by the add is mapped back to ES names and replaces parms, so the
        // stored properties reflect what SiteScope reports.
        parms = SSObjectUtils.mapToESProperties(currentVariants,metype, parms);
        if (this.myTemplateIDRef != null) {
            parms.put("templateIDRef", this.myTemplateIDRef);
        }
        if (this.updateMonitorAndRun != null) {
            parms.put("updateMonitorAndRun", this.updateMonitorAndRun);
        }
        // Properties are stored before the pid in the map is rewritten below.
        this.setProperties(parms);
        String monid = (String) parms.get("pid");
        String monname = (String) parms.get("pname");
        // Example: parentpath "g1" and monid "5" give pid "g1 5".
        parms.put("pid", parentpath + " " + monid);
        this.setPresentationName(monname);
        // The remote monitor id becomes the unique name, which updateOnRemoteRepository later
        // sends as monID.
        this.setUniqueName(monid);
		String host = ssNode.getProperty("host");        
		// The audit entry records the SiteScope host, the new monitor's presentation name and the
		// parent's presentation name.
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                                                 AuditLogManager.OPERATION_CREATE,
                                                 host,getUserTokenWrapper(),
                                                 "sitescope.monitor.created",new Object[]{this.getPresentationName(),parent.getPresentationName()});
    }

    /**
     * Update the monitor on SiteScope. Nothing is sent when no SiteScope properties are given.
     *
     * @param parms
     */
    public void updateOnRemoteRepository(Map parms) throws RemoteRepositoryException {
        ISiteScopeManager sManager;
        String monType;
        TreeNode ssNode;

        TreeNode parentNode = getTreeNode().getParent();
        if (parentNode == null)
            throw new IllegalStateException("Parent group not found");
        ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
            throw new IllegalStateException("Parent SiteScope not found");

        // Check if the SiteScope is in no data mode.
        String attached = ssNode.getProperty("attachedState");
        // Same no-data guard as create; the message names this monitor.
        if (attached.equals("nodata")) {
            throw new RemoteRepositoryException("Cannot edit " + getPresentationName() + ".",
                "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // Update the monitor
        monType = this.getType();
        parms = SSObjectUtils.mapToSSProperties(currentVariants,monType, parms);
        // When no properties map to SiteScope names, nothing is sent: properties, presentation
        // name and the audit log all stay untouched.
        if (!parms.isEmpty()) {
            try {
                sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
            }
            catch(Exception ex) {
                throw new RemoteRepositoryException(ex.getMessage(),
                    "freshwaterexception.sitescopenotattached",ExceptionType.RECOVERABLE_EXCEPTION);
            }
            String parentpath = "";
            if (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSHealth"))
                parentpath = parentNode.getRID();
            String monID = this.getUniqueName();
            SSMRtn rtn = sManager.monitorUpdate(monID, parentpath,parms);
            // An error result is mapped with the "update" operation, the same way as in create.
            if (rtn.isError()) {
            	UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();        	
            	SSObjectUtils.mapSSErrorToESException(monType, "update", parms, rtn,currentVariants,tokenWrapper.getLocale());
            }
            parms = (Map) rtn.getValue();
            parms = SSObjectUtils.mapToESProperties(currentVariants,monType, parms);
            if (this.myTemplateIDRef != null) {
                parms.put("templateIDRef", this.myTemplateIDRef);
            }
            if (this.updateMonitorAndRun != null) {
                parms.put("updateMonitorAndRun", this.updateMonitorAndRun);
            }
            this.setProperties(parms);
            // Example: parent RID "g1" and monID "5" give pid "g1 5", written after setProperties
            // as in create.
            parms.put("pid", parentpath + " " + monID);
            String monname = (String) parms.get("pname");
            this.setPresentationName(monname);
		    String host = ssNode.getProperty("host");        
            // The audit entry names the parent by its node name, not by its presentation name.
            AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                                                     AuditLogManager.OPERATION_CHANGE,
                                                     host,getUserTokenWrapper(),
                                                     "sitescope.monitor.updated",new Object[]{this.getPresentationName(),parentNode.getName()});
        }
    }

    /**
     * Delete the object from Sitescope
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        ISiteScopeManager sManager;
        TreeNode ssNode;

        ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
            throw new IllegalStateException("Parent SiteScope  not found");

        String monType = this.getType();

        // Check if the SiteScope is in no data mode.
        String attached = ssNode.getProperty("attachedState");
        if (attached.equals("nodata")) {
            throw new RemoteRepositoryException("Cannot delete " + getPresentationName() + ".",
                "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

       // Delete the monitor
        try {
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch(Exception ex) {
            throw new RemoteRepositoryException(ex.getMessage(),
                "freshwaterexception.sitescopenotattached",ExceptionType.RECOVERABLE_EXCEPTION);
        }
        // Both ids are tree RIDs; delete passes the monitor id first and then its parent's id.
        String id = getTreeNode().getRID();
        String parent = getTreeNode().getParent().getRID();
        SSMRtn rtn = sManager.monitorDelete(id,parent);
        // The audit entry is written only when the delete reports no error.
        if (rtn.isError()) {
        	UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();        	        	
            SSObjectUtils.mapSSErrorToESException(monType, "delete", null, rtn,currentVariants,tokenWrapper.getLocale());
        } else {
            // The delete succeeded
    		String host = ssNode.getProperty("host");        
            AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                                                     AuditLogManager.OPERATION_DELETE,
                                                     host,getUserTokenWrapper(),
                                                     "sitescope.monitor.deleted",new Object[]{this.getPresentationName(),getTreeNode().getParent().getName()});
        }
    }

    /**
     * Create an AuthorizationQueryData for this operation.
     * In our case we base the security on the group the monitor is in.
     * @return
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {

        try {
            // Authorization is checked against the monitor's parent group, looked up by the user's
            // customer ID and the group node's ID. Any exception is wrapped in
            // EnterpriseObjectException.
            TreeNode groupNode = getTreeNode().getParent();
            TasResourceItem tasResourceItem = SiteScopeGroup.getSiteScopeGroup(getUserTokenWrapper().getCustomerID(),groupNode.getID());
            return new AuthorizationQueryDataBean(tasResourceItem, operation,"SSGroup");
        } catch(Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ",e);
        }

    }

    public String getAuthorizationObjectType()
    {
      // The authorization type is always the group type, matching how getAuthorizationQueryData
      // resolves permissions through the parent group.
      return "SiteScopeGroup";
    }



     /**
      * whether after creation should set the logged in user as owner of the topaz resource of the new object in security system
     */
     public boolean isSetOwner() {
     // Returning false means the creating user is not made owner of the new object's resource.
     return false;
     }
     
     
     /*
     key fields:

        monitor_id: topaz id of the monitor on the SiteScope
        session_id: id of the SiteScope profile

      */
       public ArrayList getKeysForCmdb(HashMap parms) throws GenericEnterpriseException
        {
            // The destination node is used only when no SiteScope node is passed under SIS_NODE.
            TreeNode destNode = (TreeNode) parms.get("genericenterpriseserverapi.treenode.dest");
             
            TreeNode ssNode = (TreeNode) parms.get (SIS_NODE);
            if (ssNode == null)
            {
                ssNode = destNode.findAncestorByType("SSSiteScope");
                if (ssNode == null)
                    throw new IllegalStateException("Parent SiteScope  not found");
            }

            ISiteScopeManager sManager = null;
            try {
                sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
            }
            catch(Exception ex) {
                // The connection failure's own message is dropped; only a fixed text is thrown.
                throw new IllegalStateException("Cannot initialize a connection.");
            }
            
            String monitorID = getTreeNode().getRID();
            String groupID = getTreeNode().getParent().getRID();
            // The group id is passed before the monitor id, the reverse of the order used for
            // monitorDelete.
            SSMRtn rtn = sManager.monitorGetTopazId(groupID,monitorID);
            if (!rtn.isOkay())
            {
                logger.error(rtn.getDetailMsg()+" couldnt get monitor topaz id. node id = "+getTreeNode().getID()+" monitor id = "+monitorID+" parent node id = "+getTreeNode().getParent().getID()+" group = "+groupID);
                throw  new IllegalStateException("error getting topaz id for monitor");
            }

            String topazSisIdStr = (String) rtn.getValue();
            // The id is parsed as a decimal long; for example "1234" gives 1234L, and a
            // non-numeric value throws NumberFormatException.
            long topazSisId = new Long(topazSisIdStr).longValue();

            
            String profileName = ssNode.getProperty("profileName");
            long sessionId;
            try        
            {        
                // The SiteScope node's profileName property is turned into the session id; any
                // failure becomes an IllegalStateException naming that profile.
                sessionId = SSProfileHelper.getSSProfileId(profileName);        
            }        
            catch(Exception ex)        
            {            
                 throw new IllegalStateException("cant get profile id for: "+profileName);        
            }
            
        	// Exactly one key map is returned, holding the monitor_id and session_id values as
        	// Long.
        	HashMap keysMap = new HashMap();

        	keysMap.put("monitor_id", new Long (topazSisId));
        	keysMap.put("session_id", new Long (sessionId));
        	
        	ArrayList keysList = new ArrayList();
        	keysList.add(keysMap);
               
        	return keysList;
        }
        
        public String getCmdbDummyType() throws GenericEnterpriseException
        {
        
            // Fixed type name returned for the CMDB placeholder object of a monitor.
            return "dummy_sitescope_monitor";
        }

     public String getCmdbDummyLinkType()throws GenericEnterpriseException
     {
         // Fixed link type name used for CMDB links to this monitor.
         return "monitored_by";
         
     }
}
