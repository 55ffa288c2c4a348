/*
 * Manages an alert that lives both in the local tree and on a remote SiteScope server, which is
 * reached through the nearest SSSiteScope ancestor. The prepare methods store the template
 * reference, the description and the variants set in fields, and the create, update and delete
 * methods later read those fields, so a prepare call should come before the matching remote call.
 * Each remote method first refuses to run when that ancestor is in nodata state. It then opens a
 * manager connection, sends the alert change, and passes an error result to SSObjectUtils. On
 * success it maps the returned properties back and writes an audit record. Authorization is
 * checked against the parent group rather than against the alert itself.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.auditlog.AuditLogManager;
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

public class SSAlert extends EnterpriseObject
{
    static final String OBJNAME = "SSAlert";
    
    public String getNameTag()    
    {
      return "al";
    }
    
    /**
     * These keys are the values handed out by getExternableProperties.
     */
    static final String [] externableProperties = {"pname", "pclass", "pid"};
    
    public String [] getExternableProperties()
    {
        return externableProperties;
    }

    /**
     * Holds the template reference from the last prepare call. It is put back after each remote
     * create or update, because the properties written at that point are rebuilt from the server's
     * reply.
     */
    private Object myTemplateIDRef;
    /**
     * Holds the description from the last prepare call. It is restored after the server round trip
     * in the same way as the template reference.
     */
    private Object description;
    /**
     * Holds the variants set from the last prepare call. Every property mapping and error mapping
     * call uses it, and delete reuses whatever value is currently held.
     */
    private Set currentVariants;

    public SSAlert()
    {
        super(OBJNAME);
    }

    /**
     * Accepts a group, the health node, the SiteScope root, or any type that SSObjectUtils reports
     * as a monitor.
     */
    public boolean isTypeValidParent(String type)
    {
        return "SSGroup".equals(type) || "SSHealth".equals(type) || "SSSiteScope".equals(type) || SSObjectUtils.isSiteScopeMonitor(type);
    }

    public Map prepareAndValidatePropertiesForCreation(
            EnterpriseObject parent, Map properties)
    {
        // Stored here so that createOnRemoteRepository can restore it after the server returns its
        // own property map.
        myTemplateIDRef = properties.get("templateIDRef");
        // During creation, variants are looked up from the parent's tree node together with this
        // alert's type.
        currentVariants = VariantsManager.getInstance().getVariants(parent.getTreeNode(), getType());
        description = properties.get("pdescription");

        String type = getType();
        return EnterpriseObjectUtils.getESProps(currentVariants, type, properties);
    }

    public Map prepareAndValidatePropertiesForUpdate(
            Map properties)
    {

        myTemplateIDRef = properties.get("templateIDRef");
        // For an update, the lookup uses this alert's own node and the update operation instead of
        // the type.
        currentVariants =
            VariantsManager.getInstance().getVariants(
                getTreeNode(),
                Operation.OPERATION_UPDATE);
        description = properties.get("pdescription");

        String type = getType();
        return EnterpriseObjectUtils.getESProps(currentVariants, type, properties);
    }

    public void createOnRemoteRepository(
            EnterpriseObject parent, Map properties)
            throws RemoteRepositoryException
    {
        // The SiteScope ancestor supplies the connection settings, the attached state and the host
        // named in the audit record.
        TreeNode ssNode = parent.getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }
        String attached = ssNode.getProperty("attachedState");
        // In nodata mode the add is rejected as a recoverable error before any connection is
        // opened.
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot add alert.", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        String alertType = getType();

        ISiteScopeManager sManager = null;
        try
        {
            // Any failure while creating the manager becomes a recoverable not-attached error that
            // carries the original message.
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // The target nodes arrive under this key. The key is removed so it is not mapped into the
        // server properties. The collection has to be present, because its size is taken below
        // without a null check.
        Collection targets = (Collection) properties.get("objectDependencyTree");
        properties.remove("objectDependencyTree");

        Map alertProps = SSObjectUtils.mapToSSProperties(currentVariants, alertType, properties);
        // The two arrays run in step: alertTargets holds the IDs the server uses, and
        // selectedItems holds the matching local tree node IDs.
        String[] alertTargets = new String[targets.size()];
        String[] selectedItems = new String[targets.size()];
        int cnt = 0;
        {
            for (Iterator i = targets.iterator(); i.hasNext();)
            {
                TreeNode target = (TreeNode)i.next();
                // Example: targets [health node, group with pid g7, group with empty pid] give
                // alertTargets [__Health__, g7, _master].
                if (target.getType().equals("SSHealth"))
                {
                    alertTargets[cnt] = "__Health__";
                }
                else if (StringUtils.isEmpty(target.getProperty("pid")))
                {
                    alertTargets[cnt] = "_master";
                }
                else
                {
                    alertTargets[cnt] = target.getProperty("pid");
                }
                selectedItems[cnt] = target.getID();
                cnt++;
            }
        }

        // The parent's UI context follows the same rule: a health parent gives __Health__,
        // otherwise the parent's pid is used, falling back to _master when it is missing.
        String parentCtx = null;
        if (parent.getType().equals("SSHealth"))
        {
            parentCtx = "__Health__";
        }
        else
        {
            parentCtx = (String)parent.getProperties().get("pid");
        }
        if (parentCtx == null)
        {
            parentCtx = "_master";
        }
        alertProps.put("_UIContext", parentCtx);
        SSMRtn rtn = sManager.alertAdd(alertType, alertTargets, alertProps);

        // An error result is passed to SSObjectUtils together with the operation name, the sent
        // properties and the user's locale.
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(alertType, "add", alertProps, rtn, currentVariants, tokenWrapper.getLocale());
        }

        // The reply value is the server's property map. It is converted back to local keys and
        // becomes this alert's properties.
        alertProps = (HashMap)rtn.getValue();
        properties = SSObjectUtils.mapToESProperties(currentVariants, alertType, alertProps);
        // The captured template reference and description are added back, because the converted
        // map comes only from the server's reply.
        if (myTemplateIDRef != null)
        {
            properties.put("templateIDRef", myTemplateIDRef);
        }

        if(description!=null)
        {
          properties.put("pdescription",description);
        }
        // The stored dependency tree holds the tree node IDs, not the node objects that were
        // passed in.
        properties.put("objectDependencyTree",selectedItems);
        setProperties(properties);
        // The server-assigned _uniqueID is recorded as pid and is also used as the unique name.
        String alertId = (String) alertProps.get("_uniqueID");
        properties.put("pid", alertId);
        String alertName = (String)properties.get("pname");
        // Example: an empty pname with pclass Email gives the presentation name "Email Alert".
        if (StringUtils.isEmpty(alertName))
        {
            alertName = ((String)properties.get("pclass")) + " Alert";
        }
        setPresentationName(alertName);
        setUniqueName(alertId);

        String host = ssNode.getProperty("host");
        // The audit entry records the alert name and the parent node's name against the SiteScope
        // host.
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                AuditLogManager.OPERATION_CREATE, host,
                getUserTokenWrapper(),
                "sitescope.alert.created",
                new Object[] {alertName, parent.getTreeNode().getName()});

    }

    public void updateOnRemoteRepository(
            Map properties) throws RemoteRepositoryException
    {
        // The parent node is needed again at the end, where the audit record names it.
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

        // As with creation, nodata mode blocks the edit before any connection is opened.
        String attached = ssNode.getProperty("attachedState");
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot edit " + getPresentationName() + ".", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        String alertType = getType();

        ISiteScopeManager sManager = null;
        try
        {
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // Unlike creation, the targets may be absent. In that case an empty target array is sent,
        // and the stored dependency tree is not replaced.
        Collection targets = (Collection) properties.get("objectDependencyTree");
        properties.remove("objectDependencyTree");
        String[] alertTargets = null;
        String[] selectedItems = null;
        if (targets != null)
        {
            alertTargets = new String[targets.size()];
            selectedItems = new String[targets.size()];
            int cnt = 0;
            {
                for (Iterator i = targets.iterator(); i.hasNext();)
                {
                    TreeNode target = (TreeNode) i.next();
                    // As in creation, Health targets map to "__Health__".
                    if (target.getType().equals("SSHealth"))
                    {
                        alertTargets[cnt] = "__Health__";
                    }
                    else if (StringUtils.isEmpty(target.getProperty("pid")))
                    {
                        alertTargets[cnt] = "_master";
                    }
                    else
                    {
                        alertTargets[cnt] = target.getProperty("pid");
                    }
                    selectedItems[cnt] = target.getID();
                    cnt++;
                }
            }
        }
        else
        {
            alertTargets = new String[0];
        }

        // The server identifies the alert by the pid stored at creation, not by anything in the
        // incoming properties.
        Map currentProps = getProperties();
        String alertID = (String)currentProps.get("pid");
        Map alertProps = SSObjectUtils.mapToSSProperties(currentVariants, alertType, properties);
        SSMRtn rtn = sManager.alertUpdate(alertID, alertTargets, alertProps);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(alertType, "update", alertProps, rtn, currentVariants, tokenWrapper.getLocale());
        }

        // As in creation, the reply replaces the properties, and the captured template reference
        // and description are restored.
        alertProps = (HashMap)rtn.getValue();
        properties = SSObjectUtils.mapToESProperties(currentVariants, alertType, alertProps);
        if (myTemplateIDRef != null)
        {
            properties.put("templateIDRef", myTemplateIDRef);
        }

        if (description != null)
        {
            properties.put("pdescription", description);
        }
        
        if( selectedItems!=null )
        {
          properties.put("objectDependencyTree",selectedItems);
        }
        setProperties(properties);

        // pid is refreshed from the reply, but the unique name set at creation is not reset here.
        String alertId = (String) alertProps.get("_uniqueID");
        properties.put("pid", alertId);
        String alertName = (String)properties.get("pname");
        if (StringUtils.isEmpty(alertName))
        {
            alertName = ((String)properties.get("pclass")) + " Alert";
        }
        setPresentationName(alertName);

        String host = ssNode.getProperty("host");
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                AuditLogManager.OPERATION_CHANGE, host,
                getUserTokenWrapper(),
                "sitescope.alert.updated",
                new Object[] {alertName, getTreeNode().getParent().getName()});
    }

    public void deleteOnRemoteRepository() throws RemoteRepositoryException
    {
        // The SiteScope ancestor provides the connection, the attached state and the audit host
        // for the delete.
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope profile not found");
        }

        String alertType = getType();
        String attached = ssNode.getProperty("attachedState");
        // In nodata mode the delete is refused before contacting the server.
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot delete " + getPresentationName() + ".", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        ISiteScopeManager sManager = null;
        try
        {
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        // Only the stored pid is needed to delete the alert. The name is read afterwards for the
        // audit entry.
        String alertId = (String)getProperties().get("pid");
        SSMRtn rtn = sManager.alertDelete(alertId);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            // No property map is passed on delete. The return ensures no audit entry is written
            // when the server reports an error.
            SSObjectUtils.mapSSErrorToESException(alertType, "delete", null, rtn, currentVariants, tokenWrapper.getLocale());
            return;
        }
        String alertName = (String)getProperties().get("pname");
        String host = ssNode.getProperty("host");
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                AuditLogManager.OPERATION_DELETE, host,
                getUserTokenWrapper(),
                "sitescope.alert.deleted",
                new Object[] {alertName, getTreeNode().getParent().getName()});
    }
	//////////////////////////////////////////////////////////////////////////

	// Security api

	//////////////////////////////////////////////////////////////////////////
	public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException
	{
		try
		{
			// Authorization uses the parent node: its ID builds the group resource, and SSGroup is
			// given as the object type.
			TreeNode parentNode = getTreeNode().getParent();
			TasResourceItem tasResourceItem = SiteScopeGroup.getSiteScopeGroup(getUserTokenWrapper().getCustomerID(),
					parentNode.getID());
			AuthorizationQueryDataBean queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation,
					"SSGroup");
			return queryDataBean;
		}
		catch (Exception e)
		{
			// Any failure, including a missing parent node or user token, is rewrapped with its
			// cause kept.
			throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		}
	}

	public String getAuthorizationObjectType()
	{
		return "SiteScopeGroup";
	}

	public boolean isSetOwner()
	{
		return false;
	}
}
