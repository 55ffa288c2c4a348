/*
 * Represents a group object in the enterprise tree whose data is kept on the remote server reached
 * through its nearest SSSiteScope ancestor node. The two prepare methods store the variant set and
 * any templateIDRef in fields, and the later create and update calls use them to translate
 * properties to the remote form and back. Create, update and delete each find that ancestor,
 * refuse to work when its attachedState is "nodata", open a manager connection, send the group
 * call and pass an error return to SSObjectUtils. On success they store the returned properties
 * and names and write an audit log entry.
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
import com.melsaro.security.monitoring.api.resources.SiteScopeGroup;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;
import java.util.Set;

public class SSGroup extends EnterpriseObject
{
    /**
     * Type name handed to the base constructor and used as the object name when properties are
     * mapped between the local and remote forms.
     */
    final static String OBJNAME = "SSGroup";
    /**
     * Of these, pid later becomes the unique name and pname becomes the presentation name.
     */
    static final String[] externableProperties = {"pname", "topazGroupID", "pid"};

    /**
     * Set only by the prepare methods. Create and update put it back after the properties map is
     * rebuilt from the server reply.
     */
    private Object myTemplateIDRef;
    /**
     * Set only by the prepare methods and read by create, update and delete when they map
     * properties and errors, so a prepare call should come before them.
     */
    private Set currentVariants;

    public SSGroup()
    {
        super(OBJNAME);
    }

    public String[] getExternableProperties()
    {
        return externableProperties;
    }

    public String getNameTag()
    {
        return "g";
    }

    /**
     * Returns true for OPERATION_REMOVE alone and false for every other operation.
     */
    public boolean isCascading(Operation operation)
    {
        if (Operation.OPERATION_REMOVE == operation)
        {
            return true;
        }
        return false;
    }

    /**
     * A group may nest inside another group, inside the health node, or sit directly under the
     * SSSiteScope node.
     */
    public boolean isTypeValidParent(String type)
    {
        return (OBJNAME.equals(type) || "SSHealth".equals(type) || "SSSiteScope".equals(type));
    }

    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parent, Map properties)
    {
        // Get the variants property
        myTemplateIDRef = properties.get("templateIDRef");
        // Variants come from the parent's tree node keyed by this object's type. The update path
        // instead uses this object's own node and OPERATION_UPDATE.
        currentVariants = VariantsManager.getInstance().getVariants(parent.getTreeNode(), getType());

        return EnterpriseObjectUtils.getESProps(currentVariants, OBJNAME, properties);
    }

    public Map prepareAndValidatePropertiesForUpdate(Map properties)
    {

        // Get the variants property
        myTemplateIDRef = properties.get("templateIDRef");
        currentVariants = VariantsManager.getInstance().getVariants(getTreeNode(), Operation.OPERATION_UPDATE);

        return EnterpriseObjectUtils.getESProps(currentVariants, OBJNAME, properties);
    }

    public void createOnRemoteRepository(EnterpriseObject parent, Map properties) throws RemoteRepositoryException
    {
        // get the parent sitescope
        TreeNode ssNode = parent.getTreeNode().findAncestorByType("SSSiteScope");
        // The connection settings come from the SSSiteScope ancestor, so a group outside one
        // cannot be pushed anywhere.
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }
        String groupType = getType();

        String attached = ssNode.getProperty("attachedState");
        // A node in "nodata" mode rejects the add with a recoverable exception before any
        // connection is attempted.
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException(
                    "Cannot add group.",
                    "freshwaterexception.sitescopenodatamode",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }


        // Converts the local properties to the server's naming, using the variants stored by the
        // prepare call.
        Map groupProps = SSObjectUtils.mapToSSProperties(currentVariants, OBJNAME, properties);


        ISiteScopeManager sManager = null;
        try
        {
            // Any failure while creating the manager is rethrown as a recoverable "not attached"
            // exception that keeps the original message.
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException(
                    ex.getMessage(),
                    "freshwaterexception.sitescopenotattached",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }

        // An empty ID is sent when the parent is the SSSiteScope node itself. When the parent is a
        // group or the health node, its unique name is sent, so groupAdd("", props) creates a
        // top-level group.
        String groupID = "";
        if (parent.getType().equals("SSGroup") || parent.getType().equals("SSHealth"))
        {
            groupID = parent.getUniqueName();
        }

        SSMRtn rtn = sManager.groupAdd(groupID, groupProps);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            // Translates the server error into the local exception form, using the locale of the
            // current user token.
            SSObjectUtils.mapSSErrorToESException(groupType, "add", groupProps, rtn, currentVariants, tokenWrapper.getLocale());
        }

        // Use the data we just got back
        groupProps = (Map) rtn.getValue();
        properties = SSObjectUtils.mapToESProperties(currentVariants, OBJNAME, groupProps);

        if (myTemplateIDRef != null)
        {
            properties.put("templateIDRef", myTemplateIDRef);
        }
        setProperties(properties);


        // The server-assigned pid becomes the unique name, which updateOnRemoteRepository later
        // sends as the group ID.
        String groupId = (String) properties.get("pid");
        String groupName = (String) properties.get("pname");
        setPresentationName(groupName);
        setUniqueName(groupId);

        // The audit entry records the SSSiteScope host and names both the new group and its parent
        // node.
        String host = ssNode.getProperty("host");
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CREATE, host, getUserTokenWrapper(),
                                             "sitescope.group.created", new Object[]{groupName, parent.getTreeNode().getName()});
    }

    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException
    {
        // get the parent sitescope
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }
        String groupType = getType();

        String attached = ssNode.getProperty("attachedState");
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException(
                    "Cannot edit " + getPresentationName() + ".",
                    "freshwaterexception.sitescopenodatamode",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }


        // Uses the variant set stored by prepareAndValidatePropertiesForUpdate.
        Map groupProps = SSObjectUtils.mapToSSProperties(currentVariants, OBJNAME, properties);

        ISiteScopeManager sManager = null;
        try
        {
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException(
                    ex.getMessage(),
                    "freshwaterexception.sitescopenotattached",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }

        // The unique name set from pid at creation identifies the group on the server.
        String groupId = getUniqueName();

        SSMRtn rtn = sManager.groupUpdate(groupId, groupProps);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(groupType, "update", groupProps, rtn, currentVariants, tokenWrapper.getLocale());
        }
        // The stored properties are rebuilt from the reply, as in creation. The unique name is
        // left unchanged and only the presentation name is refreshed.
        groupProps = (Map) rtn.getValue();

        properties = SSObjectUtils.mapToESProperties(currentVariants, OBJNAME, groupProps);

        // Restore the template ID
        if (myTemplateIDRef != null)
        {
            properties.put("templateIDRef", myTemplateIDRef);
        }
        setProperties(properties);

        String groupName = (String) properties.get("pname");
        setPresentationName(groupName);

        String host = ssNode.getProperty("host");
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CHANGE, host, getUserTokenWrapper(),
                                             "sitescope.group.updated", new Object[]{groupName, getTreeNode().getParent().getName()});
    }

    public void deleteOnRemoteRepository() throws RemoteRepositoryException
    {
        // get the parent sitescope
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }
        String groupType = getType();

        String attached = ssNode.getProperty("attachedState");
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException(
                    "Cannot delete " + getPresentationName() + ".",
                    "freshwaterexception.sitescopenodatamode",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }

        String host = ssNode.getProperty("host");

        ISiteScopeManager sManager = null;
        try
        {
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(ssNode));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException(
                    ex.getMessage(),
                    "freshwaterexception.sitescopenotattached",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }

        // Delete identifies the group by the tree node's RID, whereas update uses the unique name.
        String groupID = getTreeNode().getRID();

        SSMRtn rtn = sManager.groupDelete(groupID);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(groupType, "delete", null, rtn, currentVariants, tokenWrapper.getLocale());
            // Returning here skips the audit entry when the server reports an error.
            return;
        }
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_DELETE, host, getUserTokenWrapper(),
                                             "sitescope.group.deleted", new Object[]{getPresentationName(), getTreeNode().getParent().getName()});

    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation, String objectiveType) throws EnterpriseObjectException
    {
        // Starts from the per-operation query data, then overrides the objective type with
        // "SSGroup" when the objective is a configuration template or a solution configuration
        // template.
        AuthorizationQueryData authorizationQueryData = getAuthorizationQueryData(operation);
        if ("ConfigurationTemplate".equals(objectiveType) ||
                "SolutionConfigurationTemplate".equals(objectiveType))
            // additional logic for configuration templates
        {
            ((AuthorizationQueryDataBean) authorizationQueryData).setOperationObjectiveType("SSGroup");
        }

        return authorizationQueryData;
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException
    {
        try
        {
            // The resource item is built from the user token's customer ID and this node's tree
            // ID. Any exception on the way is wrapped in an EnterpriseObjectException.
            TasResourceItem tasResourceItem =
                    SiteScopeGroup.getSiteScopeGroup(getUserTokenWrapper().getCustomerID(),
                                                     getTreeNode().getID());
            return new AuthorizationQueryDataBean(tasResourceItem, operation);

        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    /**
     * Authorization object type reported for group nodes.
     */
    public String getAuthorizationObjectType()
    {
        return "SiteScopeGroup";
    }
}
