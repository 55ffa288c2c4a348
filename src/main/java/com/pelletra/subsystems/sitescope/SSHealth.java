/*
 * Represents the health node under an SSSiteScope node. This class refuses to create or delete it,
 * and an update pushes only the health logging flag into the server's master default preferences.
 * prepareAndValidatePropertiesForUpdate stores the variant set in a field, and
 * updateOnRemoteRepository uses it to map properties in both directions. Authorization data is
 * built from a group resource item for this node's ID, with "SSGroup" as the objective type.
 */
package com.pelletra.subsystems.sitescope;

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

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SSHealth extends EnterpriseObject
{
    public final static String healthGroupName = "__Health__";
    final static String OBJNAME = "SSHealth";
    static final String[] externableProperties = {"pname", "pclass", "pid"};
    /**
     * Set by prepareAndValidatePropertiesForUpdate, so it stays null unless that runs before
     * updateOnRemoteRepository.
     */
    private Set currentVariants = null;

    public SSHealth()
    {
        super(OBJNAME);
    }

    /**
     * Lets a caller give a type name other than OBJNAME to the base class.
     */
    public SSHealth(String type)
    {
        super(type);
    }

    public String[] getExternableProperties()
    {
        return externableProperties;
    }

    public String getNameTag()
    {
        return "hlth";
    }


    public boolean isTypeValidParent(String type)
    {
        return "SSSiteScope".equals(type);
    }

    /**
     * Reports that this node handles deletion of its children itself. isTypeValidChild below
     * rejects every child type.
     */
    public boolean isHandlingDeleteOfChildren()
    {
        return true;
    }

    public boolean isTypeValidChild(String type)
    {
        return false;
    }


    /**
     * Properties pass through unchanged, because createOnRemoteRepository refuses every creation.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject eo, Map properties)
    {
        return properties;
    }

    public Map prepareAndValidatePropertiesForUpdate(Map properties)
    {
        // Get the variants property
        currentVariants = VariantsManager.getInstance().getVariants(getTreeNode(), Operation.OPERATION_UPDATE);

        return EnterpriseObjectUtils.getESProps(currentVariants, OBJNAME, properties);
    }

    public void createOnRemoteRepository(EnterpriseObject parent, Map properties) throws RemoteRepositoryException
    {
        throw new IllegalStateException("Cannot add Health to a SiteScope node");
    }

    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException
    {
        // get the parent sitescope
        TreeNode ssNode = getTreeNode().findAncestorByType("SSSiteScope");
        if (ssNode == null)
        {
            throw new IllegalStateException("Parent SiteScope not found");
        }
        String healthType = getType();

        String attached = ssNode.getProperty("attachedState");
        // A node in "nodata" mode rejects the edit with a recoverable exception before any
        // connection is opened.
        if (attached.equals("nodata"))
        {
            throw new RemoteRepositoryException(
                    "Cannot edit " + getPresentationName() + ".",
                    "freshwaterexception.sitescopenodatamode",
                    ExceptionType.RECOVERABLE_EXCEPTION
            );
        }


        Map healthProps = SSObjectUtils.mapToSSProperties(currentVariants, OBJNAME, properties);


        ISiteScopeManager sManager = null;
        try
        {
            // Connection failures are rethrown as a recoverable "not attached" exception that
            // keeps the original message.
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

        // Only the mapped _healthDisableLogging value is sent. The other health properties are not
        // pushed to the server.
        HashMap healthLogging = new HashMap();
        healthLogging.put("_healthDisableLogging", healthProps.get("_healthDisableLogging"));

        // The flag is written as a preference update on "MasterDefaultPreferences" with two empty
        // string arguments, not as a group update.
        SSMRtn rtn = sManager.preferenceUpdate("MasterDefaultPreferences", "", "", healthLogging);
        if (rtn.isError())
        {
            UserTokenWrapper tokenWrapper = getUserTokenWrapper();
            SSObjectUtils.mapSSErrorToESException(healthType, "update", healthProps, rtn, currentVariants, tokenWrapper.getLocale());
        }
        // Unlike SSGroup, the stored properties are rebuilt from the outgoing request. Only the
        // logging flag is then taken from the server reply.
        properties = SSObjectUtils.mapToESProperties(currentVariants, OBJNAME, healthProps);

        healthLogging = (HashMap) rtn.getValue();
        // Maps the reply back to local names, so the server's _healthDisableLogging value is read
        // below under the phealthDisableLogging key.
        healthLogging = (HashMap) SSObjectUtils.mapToESProperties(currentVariants, OBJNAME, healthLogging);

        properties.put("phealthDisableLogging", healthLogging.get("phealthDisableLogging"));

        setProperties(properties);
    }

    public void deleteOnRemoteRepository() throws RemoteRepositoryException
    {
        // The health node cannot be deleted through this class.
        throw new IllegalStateException("Cannot Delete a Health node");
    }
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException
    {
        try
        {
            TasResourceItem tasResourceItem = SiteScopeGroup.getSiteScopeGroup(getUserTokenWrapper().getCustomerID(),
                                                                               getTreeNode().getID());
            // Passes "SSGroup" as the objective type, matching the override SSGroup applies for
            // template objectives.
            return new AuthorizationQueryDataBean(tasResourceItem, operation, "SSGroup");

        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }
}
