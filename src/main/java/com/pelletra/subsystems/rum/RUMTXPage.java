/*
 * Leaf node for one page of a RUM transaction, held under a RUMTransaction node, whose names and
 * properties come straight from the creation map.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;

import java.util.HashMap;
import java.util.Map;

/**
 * A Transaction Page implementation
 * Page is a property of the transaction contains net time, think time and name
 */


public class RUMTXPage extends RUM
{
     
    public static final String JNDI_NAME_TAG = "rumtxp";
    public static final String OBJNAME = RUMTXPage.class.getSimpleName();
    public static final String JNDI_TX_PAGE_ID = "rumtxpname";
    public static final String JNDI_TX_PAGE_NET_TIME = "rumtxpnettime";
    public static final String JNDI_TX_PAGE_THINK_TIME = "rumtxpthinktime";
    public static final String JNDI_TX_PAGE_PATH = "rumtxppath";

    /**
     * Default constructor.
     */
    public RUMTXPage()
    {
        super(OBJNAME);
    }

    public void createOnRemoteRepository(final EnterpriseObject parentNode,
                                         final Map properties) throws RemoteRepositoryException
    {
        // Both names come from the "globalid" entry; the whole map then becomes the properties,
        // and it must be a HashMap or the cast throws ClassCastException.
        setUniqueName((String) properties.get("globalid"));
        setPresentationName((String) properties.get("globalid"));
        setProperties((HashMap) properties);
    }    

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isOperationSupported(final Operation operation) {
        // Reference comparison: every operation except the OPERATION_VIEW instance is supported.
        return Operation.OPERATION_VIEW != operation;
    }

    public boolean isTypeValidParent(String type) {
        return type.equals("RUMTransaction");
    }
}
