/*
 * Represents a SiteScope report as a tree object whose create, update and delete go to the
 * SiteScope server found through the nearest SSSiteScope ancestor. The prepare methods with the
 * base signatures return the properties unchanged, while the overloads that take a variant set
 * store it in currentVariants for later property and error mapping. Create and update read the
 * report targets as tree nodes from "objectDependencyTree", turn them into server IDs, and send
 * them with a "context" that names the parent. They then store the targets' tree IDs back under
 * that same key. Each remote method writes an audit record, and authorization is checked against
 * the parent group.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.melsaro.security.monitoring.api.resources.SiteScopeGroup;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SSReport extends EnterpriseObject
{
    public static final int TREENODES = 0;
    public static final int REPORTNODES = 1;
    /**
     * Type string passed to the base constructor and used as the report type in server calls.
     */
    static final String OBJNAME = "SSReport";
    /**
     * Server ID sent for the SiteScope root when a target or parent has no "pid"; getContext also
     * uses it as the default context.
     */
    static final String mockRootName = "_master";

    static final String[] externableProperties = new String[]{"pname", "pclass"};
    /**
     * Set only by the prepare overloads that take a variant set; if neither ran, the mapping calls
     * receive null.
     */
    private Set currentVariants = null;

    public SSReport()
    {
        super(OBJNAME);
    }

    public String getNameTag()
    {
        return "rp";
    }


    public String[] getExternableProperties()
    {
        return externableProperties;
    }

    /**
     * A report may sit under a group, the health node, the SiteScope node itself, or any type that
     * isSiteScopeMonitor accepts.
     */
    public boolean isTypeValidParent(String type)
    {
        return "SSGroup".equals(type) ||
                "SSHealth".equals(type) ||
                "SSSiteScope".equals(type) ||
                SSObjectUtils.isSiteScopeMonitor(type);
    }

    /**
     * Returns the properties as given; variants reach this object only through the overloads
     * below.
     */
    public java.util.Map prepareAndValidatePropertiesForUpdate(java.util.Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException
    {
        return preUpdateProperties;
    }


    public java.util.Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentOfLeaf, Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException
    {
        return prePrepareProperties;
    }

    /**
     * Stores the caller's variant set for createOnRemoteRepository and returns the properties
     * untouched.
     */
    public java.util.Map prepareAndValidatePropertiesForCreation(EnterpriseObject obj,java.util.Map prePrepareProperties,Set aVariants)
    {
        currentVariants = aVariants;
        return prePrepareProperties;
    }

    /**
     * Stores the caller's variant set for updateOnRemoteRepository and returns the properties
     * untouched.
     */
    public java.util.Map prepareAndValidatePropertiesForUpdate(java.util.Map properties,Set aVariants)
    {
        currentVariants = aVariants;
        return properties;
    }

    public void createOnRemoteRepository(EnterpriseObject parentOfLeaf, java.util.Map properties) throws RemoteRepositoryException
    {
        TreeNode ssNode = parentOfLeaf.getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }

        // The type is read before the "nodata" check, which still runs before any connection is
        // made.
        String reportType = getType();
        String attached = ssNode.getProperty("attachedState");
        if( attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot add report.", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        com.pelletra.api.sitescope.SSConnectionProperties props = new com.pelletra.api.sitescope.SSConnectionProperties(ssNode);
        ISiteScopeManager sManager = null;

        try
        {
            sManager = com.pelletra.api.sitescope.SiteScopeManagerFactory.createSiteScopeManager(props);
        }
        catch(Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // "objectDependencyTree" must hold the collection of target tree nodes, since its size
        // sets the length of both arrays. It is removed before mapping so it is not converted into
        // a server property.
        Collection targets = (Collection)properties.get("objectDependencyTree");
        properties.remove("objectDependencyTree");
        java.util.Map reportProps = SSObjectUtils.mapToSSProperties(this.currentVariants,reportType, properties);
        // Two parallel arrays filled at the same index cnt: server IDs sent to reportAdd, and tree
        // node IDs kept locally.
        String reportTargets[] = new String[targets.size()];
        String selectedItems[] = new String[targets.size()];
        com.pelletra.tree.TreeNode target = null;
        int cnt = 0;
        for(Iterator i = targets.iterator(); i.hasNext(); cnt++)
        {
            target = (com.pelletra.tree.TreeNode)i.next();
            // An SSHealth node becomes "__Health__", a node with an empty "pid" becomes "_master",
            // and any other node its "pid". For example, [health node, group with pid "12"] gives
            // ["__Health__", "12"].
            if (target.getType().equals("SSHealth") )
                reportTargets[cnt] = "__Health__";
            else
                if (StringUtils.isEmpty(target.getProperty("pid")))
                    reportTargets[cnt] = mockRootName;
                else
                    reportTargets[cnt] = target.getProperty("pid");

            selectedItems[cnt] = target.getID();
        }

        // Context is "__Health__" for an SSHealth parent, otherwise the parent's "pid". Only a
        // null pid falls back to "_master"; an empty one is sent as it is.
        String parentCtx = null;
        if (parentOfLeaf.getType().equals("SSHealth") ){
            parentCtx = "__Health__";
        } else {
            parentCtx = (String)parentOfLeaf.getProperties().get("pid");
        }
        if (parentCtx == null) {
            parentCtx = mockRootName;
        }

        reportProps.put("context",parentCtx);
        com.pelletra.api.sitescope.SSMRtn rtn = sManager.reportAdd(reportType,reportTargets,reportProps);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(reportType,"add",reportProps,rtn, currentVariants,tokenWrapper.getLocale());
        }
        // The reply value, cast to HashMap, is the server's copy of the report and replaces the
        // properties that were sent.
        reportProps = (java.util.HashMap)rtn.getValue();


        properties = SSObjectUtils.mapToESProperties(currentVariants,reportType, reportProps);
        // "objectDependencyTree" is stored as the array of target tree IDs, not the node
        // collection that was received.
        properties.put("objectDependencyTree",selectedItems);
        this.setProperties(properties);

        // update the tree
        String reportName = (String)properties.get("pname");
        // The server "pid" becomes the unique name and "pname" the presentation name of this node.
        String reportid = (String)properties.get("pid");
        this.setPresentationName(reportName);
        this.setUniqueName(reportid);

        // Audit the change
        String host = ssNode.getProperty("host");
        // The audit arguments are the report name and the parent node's name.
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CREATE, host, this.getUserTokenWrapper(), "sitescope.report.created",new Object[]{reportName,parentOfLeaf.getTreeNode().getName()} );
    }

    public void updateOnRemoteRepository(java.util.Map properties) throws RemoteRepositoryException
    {
        // The parent is needed both for the context and for the audit message, so a missing parent
        // stops the update before any server work.
        TreeNode parentNode = getTreeNode().getParent();
        if (parentNode == null)
        {
            throw new IllegalStateException("Parent group not found");
        }
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }

        String attached = ssNode.getProperty("attachedState");
        if( attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot edit " + getPresentationName() + ".", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        String reportType = getType();
        com.pelletra.api.sitescope.SSConnectionProperties props = new com.pelletra.api.sitescope.SSConnectionProperties(ssNode);
        ISiteScopeManager sManager = null;
        try
        {
            sManager = com.pelletra.api.sitescope.SiteScopeManagerFactory.createSiteScopeManager(props);
        }
        catch(Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // Targets are resolved exactly as in create; the collection must be present for the same
        // reason.
        Collection targets = (Collection)properties.get("objectDependencyTree");
        properties.remove("objectDependencyTree");
        String reportTargets[] = new String[targets.size()];
        String selectedItems[] = new String[targets.size()];
        com.pelletra.tree.TreeNode target = null;
        int cnt = 0;
        for(Iterator i = targets.iterator(); i.hasNext(); cnt++)
        {
            target = (com.pelletra.tree.TreeNode)i.next();
            if (target.getType().equals("SSHealth") )
                reportTargets[cnt] = "__Health__";
            else
                if (StringUtils.isEmpty(target.getProperty("pid")))
                    reportTargets[cnt] = mockRootName;
                else
                    reportTargets[cnt] = target.getProperty("pid");
            selectedItems[cnt] = target.getID();
        }

        String parentCtx = null;
        if (parentNode.getType().equals("SSHealth") ){
            parentCtx = "__Health__";
        } else {
            parentCtx = (String)parentNode.getProperties().get("pid");
        }
        if (parentCtx == null) {
            parentCtx = mockRootName;
        }
        java.util.Map currentProps = this.getProperties();
        // The server report ID comes from the stored "pid" property, not from the incoming
        // properties.
        String reportID = (String)currentProps.get("pid");
        java.util.Map reportProps = SSObjectUtils.mapToSSProperties(currentVariants, reportType,properties);
        reportProps.put("context",parentCtx);

        // An optional "oldID" is read from the incoming properties and forwarded to the server
        // only when it is non-empty.
        String oldID = (String)properties.get("oldID");
        if (oldID != null && oldID.length() > 0) {
            reportProps.put("oldID",oldID);
        }

        com.pelletra.api.sitescope.SSMRtn rtn = sManager.reportUpdate(reportID,reportTargets,reportProps);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(reportType,"update",reportProps,rtn, currentVariants,tokenWrapper.getLocale());
        }
        // The reply replaces the sent properties, and the tree IDs are stored back under
        // "objectDependencyTree" as in create.
        reportProps = (java.util.HashMap)rtn.getValue();

        properties = SSObjectUtils.mapToESProperties(currentVariants,reportType, reportProps);
        properties.put("objectDependencyTree",selectedItems);
        this.setProperties(properties);

        // update the tree
        String reportName = (String)properties.get("pname");
        this.setPresentationName(reportName);

        //Audit the change
        String host = ssNode.getProperty("host");
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CHANGE, host, this.getUserTokenWrapper(), "sitescope.report.updated",new Object[]{reportName,getTreeNode().getParent().getName()} );
    }

    public void deleteOnRemoteRepository() throws RemoteRepositoryException
    {
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope profile not found");
        }

        String reportType = getType();
        String attached = ssNode.getProperty("attachedState");
        if( attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot delete " + getPresentationName() + ".", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        ISiteScopeManager sManager = null;
        try
        {
            sManager = com.pelletra.api.sitescope.SiteScopeManagerFactory.createSiteScopeManager(new com.pelletra.api.sitescope.SSConnectionProperties(ssNode));
        }
        catch(Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // The server deletes the report identified by this node's RID; the audit record is written
        // only when the reply is not an error.
        com.pelletra.api.sitescope.SSMRtn rtn = sManager.reportDelete(this.getTreeNode().getRID());
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(reportType,"delete",null,rtn, currentVariants,tokenWrapper.getLocale());
        }
        else
        {
            String  host = ssNode.getProperty("host");
            AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_DELETE, host, this.getUserTokenWrapper(), "sitescope.report.deleted",new Object [] { getTreeNode().getName(), getTreeNode().getParent().getName() });
        }

    }

    /**
     * Returns the "context" entry, defaulting to "_master" when it is missing or empty; for
     * example, a map holding "context" = "" yields "_master".
     */
    public static String getContext(HashMap reportParams)
    {
        String targetContext = (String)reportParams.get("context");

        // Ensure that the targetContext is not null or zero length.  If so, default it to the MASTER root node of SiteScope.
        if( (targetContext == null) || (targetContext.length() == 0) )
        {
            targetContext = mockRootName;
        }

        return targetContext;
    }

    /**
     * Authorization uses the parent node as a SiteScope group resource of type "SSGroup", so the
     * report is authorized through the group that contains it. Any failure is wrapped in
     * EnterpriseObjectException.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {

        try {
            TreeNode parentNode = this.getTreeNode().getParent();
            TasResourceItem tasResourceItem = SiteScopeGroup.getSiteScopeGroup(getUserTokenWrapper().getCustomerID(), parentNode.getID());
            return new AuthorizationQueryDataBean(tasResourceItem,operation,"SSGroup");
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public String getAuthorizationObjectType() {
        return "SiteScopeGroup";
    }

    public boolean isSetOwner(){
        return false;
    }
}
