/*
 * Represents a SiteScope preference as a leaf object in the tree and sends its create, update and
 * delete to the SiteScope server found through the nearest SSSiteScope ancestor. A prepare method
 * runs first: it fetches the variants for the node, sets aside the "pdescription" value, and
 * converts the properties. Create and update then map the properties to server form, call the
 * manager, map the reply back, put the description back in, and write an audit record.
 * currentVariants and description are instance state that carries over between the two steps, so
 * each remote call depends on a matching prepare call on the same object. Authorization is
 * resolved against a preferences resource keyed by customer ID and node ID.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.security.monitoring.api.resources.SiteScopePrefrences;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;
import java.util.Set;

abstract class SSPreference extends EnterpriseObject
{
    /**
     * Keys returned by getExternableProperties; the array is static, so every instance shares it.
     */
    static final String[] externableProperties = new String[]{"pname", "pclass"};
    public static final String PARAM_GENERALDEFAULTPREFERENCES = "GeneralDefaultPreferences";
    /**
     * Value of "pdescription" captured in a prepare method. The remote calls rebuild the
     * properties from the server reply, so they add this value back when it is not null.
     */
    private Object description = null;
    /**
     * Variant set fetched in the prepare methods and passed to every property and error mapping in
     * the remote methods; it stays null if no prepare method ran first.
     */
    private Set currentVariants = null;

    /**
     * The type string goes to EnterpriseObject and comes back through getType() as the preference
     * type sent to the server.
     */
    public SSPreference(String type)
    {
        super(type);
    }

    public String[] getExternableProperties()
    {
        return  externableProperties;
    }

    public String getNameTag()
    {
        return "pref";
    }

    public boolean isHandlingDeleteOfChildren()
    {
        return true;
    }

    /**
     * No child type is accepted, so a preference is always a leaf.
     */
    public boolean isTypeValidChild(String aType)
    {
        return false;
    }

    /**
     * Runs before createOnRemoteRepository. It fetches variants for the parent object's tree node,
     * keyed by this preference type, then keeps the raw description and returns the properties
     * converted by getESProps with those variants.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject aObj,Map properties) throws IllegalPropertyValueException
    {
        String prefType = this.getType();
        this.currentVariants = com.pelletra.api.variants.VariantsManager.getInstance().getVariants(aObj.getTreeNode(),this.getType());
        description = properties.get("pdescription");
        properties = EnterpriseObjectUtils.getESProps(this.currentVariants,prefType,properties);
        return properties;
    }

    /**
     * Update counterpart of the creation method: the variants are fetched for this object's own
     * node with the update operation constant instead of the type.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map properties) throws IllegalPropertyValueException
    {
        String prefType = this.getType();
        this.currentVariants = com.pelletra.api.variants.VariantsManager.getInstance().getVariants(this.getTreeNode(),Operation.OPERATION_UPDATE);
        description = properties.get("pdescription");
        properties = EnterpriseObjectUtils.getESProps(this.currentVariants,prefType,properties);
        return properties;
    }

    public void createOnRemoteRepository(EnterpriseObject parentOfLeaf, java.util.Map properties) throws RemoteRepositoryException
    {
        // The connection comes from the nearest SSSiteScope ancestor of the parent; without one
        // there is nothing to connect to, so this is a state error rather than a recoverable
        // exception.
        TreeNode ssNode = parentOfLeaf.getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }
        // A SiteScope in "nodata" state refuses changes; this check runs before any connection is
        // attempted.
        String attached = ssNode.getProperty("attachedState");
        if( attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot add preference.", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }
        String prefType = this.getType();
        // Converts the properties to server form with the variants stored by the prepare step.
        Map prefProps = SSObjectUtils.mapToSSProperties(this.currentVariants, prefType, properties);
        ISiteScopeManager sManager = null;
        try
        {
            // Any failure while building the manager is reported as a recoverable "not attached"
            // exception that carries the original message.
            sManager = com.pelletra.api.sitescope.SiteScopeManagerFactory.createSiteScopeManager(new com.pelletra.api.sitescope.SSConnectionProperties(ssNode));
        }
        catch(Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }
        com.pelletra.api.sitescope.SSMRtn rtn = sManager.preferenceAdd(prefType,prefProps);
        // An error reply goes to mapSSErrorToESException with the operation "add", the sent
        // properties, the variants and the user's locale.
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(prefType,"add",prefProps,rtn, currentVariants,tokenWrapper.getLocale());
        }
        // The reply value holds the server's copy of the preference and replaces the properties
        // that were sent.
        prefProps = (Map)rtn.getValue();

        // The properties are rebuilt from the server reply, so the description set aside in
        // prepare is added again here.
        properties = SSObjectUtils.mapToESProperties(this.currentVariants, prefType, prefProps);
        if(this.description != null)
            properties.put("pdescription",this.description);

        this.setProperties(properties);

        // The server "pid" becomes the unique name and "pname" the presentation name; update later
        // sends the unique name as the "_id" value.
        String prefId = (String)properties.get("pid");
        String prefName = (String)properties.get("pname");
        this.setPresentationName(prefName);
        this.setUniqueName(prefId);


        String host = ssNode.getProperty("host");
        // The audit title is the parent node's name, or this node's name when the parent's name is
        // null.
        String prefTitle = parentOfLeaf.getTreeNode().getName();
        if (prefTitle == null ) {
            prefTitle = this.getTreeNode().getName();
        }
        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,AuditLogManager.OPERATION_CREATE,host, this.getUserTokenWrapper(), "sitescope.preference.created", new Object[]{prefTitle,prefName} );

    }

    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException
    {
        // Same sequence as create, but the ancestor lookup starts from this object's own node.
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }

        String attached = ssNode.getProperty("attachedState");
        if( attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot edit " + this.getPresentationName() + ".", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
        }
        String prefType = this.getType();
        Map prefProps = SSObjectUtils.mapToSSProperties(this.currentVariants, prefType,properties);
        ISiteScopeManager sManager = null;
        try
        {
            sManager = com.pelletra.api.sitescope.SiteScopeManagerFactory.createSiteScopeManager(new com.pelletra.api.sitescope.SSConnectionProperties(ssNode));
        }
        catch(Exception ex)
        {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }
        // The server finds the preference by its "_id" attribute, valued with the unique name set
        // at creation.
        String attributeName = "_id";
        String attributeValue = this.getUniqueName();
        com.pelletra.api.sitescope.SSMRtn rtn = sManager.preferenceUpdate(prefType,attributeName,attributeValue, prefProps);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(prefType,"update",prefProps,rtn, currentVariants,tokenWrapper.getLocale());
        }

        prefProps = (Map)rtn.getValue();

        properties = SSObjectUtils.mapToESProperties(this.currentVariants,prefType,prefProps);
        if(this.description != null)
            properties.put("pdescription",this.description);

        this.setProperties(properties);

        // update the tree
        String prefName = (String)properties.get("pname");
        // The presentation name changes only when the reply has a non-empty name; a missing or
        // empty name keeps the current one.
        if(prefName != null && prefName.length() > 0)
                this.setPresentationName(prefName);

        String host = ssNode.getProperty("host");
        String resourceKey = null;
        Object objs[] = null;

        // A preference whose parent node is named "Preferences" is audited as a default preference
        // under "sitescope.default.preference.updated", with only this node's name. Any other
        // parent gives "sitescope.preference.updated" with the parent name and the preference
        // name.
        String prefTitle =  getTreeNode().getParent().getName();
        if (prefTitle.equals("Preferences"))
        {
             resourceKey = "sitescope.default.preference.updated";
             objs = new Object[]{getTreeNode().getName()};
        } else {

            String prefId = (String)properties.get("pid");
            resourceKey = "sitescope.preference.updated";
            objs = new Object[]{prefTitle,prefName};
        }

        AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CHANGE, host, this.getUserTokenWrapper(), resourceKey, objs);
    }

    /**
     * Delete maps no properties and needs no prepare step, but any error mapping still uses
     * whatever currentVariants holds.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException
    {
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }

        String attached = ssNode.getProperty("attachedState");
        if( attached.equals("nodata"))
        {
            throw new RemoteRepositoryException("Cannot delete " + this.getPresentationName() + ".", "freshwaterexception.sitescopenodatamode", ExceptionType.RECOVERABLE_EXCEPTION);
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

        String prefType = this.getType();
        String attributeName = "_id";
        // The server is addressed by "_id", valued with the tree node's RID rather than the unique
        // name.
        String attributeValue = getTreeNode().getRID();
        com.pelletra.api.sitescope.SSMRtn rtn = sManager.preferenceDelete(prefType,attributeName,attributeValue);
        // An error reply is mapped with null properties because none were sent; the audit record
        // is written only in the else branch.
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(prefType,"delete",null,rtn, currentVariants,tokenWrapper.getLocale());
        }
        else
        {
            String host = ssNode.getProperty("host");
            String prefTitle  = getTreeNode().getParent().getName();
            if (prefTitle == null ) {
                prefTitle = this.getTreeNode().getName();
            }
            AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_DELETE, host, this.getUserTokenWrapper(), "sitescope.preference.deleted",new Object [] { prefTitle, getTreeNode().getName() });
        }
    }

    /**
     * Builds the authorization resource from the current user's customer ID and this node's ID;
     * any failure is wrapped in EnterpriseObjectException.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
		  try {
            TreeNode prefrenceNode = this.getTreeNode();
            int customerId = getUserTokenWrapper().getCustomerID();
            TasResourceItem tasResourceItem = SiteScopePrefrences.getSiteScopePrefrences(customerId,prefrenceNode.getID());
			return new AuthorizationQueryDataBean(tasResourceItem,operation);
		  } catch (Exception e) {
				throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		  }
	}

    public String getAuthorizationObjectType() {
		 return "SiteScopePrefrences";
	}

    public boolean isSetOwner(){
		 return false;
	}
}
